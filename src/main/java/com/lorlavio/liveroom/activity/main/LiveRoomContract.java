/*
 * Defines the contract between the live room screen and its presenter. Presenter receives
 * lifecycle callbacks and outgoing actions: text, annotation and home-press messages, and a mirror
 * setting. View exposes what the presenter can drive on screen, such as dialogs, chat, timers,
 * video lists, courseware loading, whiteboard drawing and direct access to layout containers. View
 * is typed as IBaseView<Presenter>, which ties each view to this Presenter type. Neither interface
 * holds state or requires a call order of its own.
 */
package com.lorlavio.liveroom.activity.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.models.IMessage;

import com.lorlavio.android.courseware.config.CoursewareType;
import com.lorlavio.liveroom.activity.main.init.ProgressItem;
import com.lorlavio.liveroom.base.IBasePresenter;
import com.lorlavio.liveroom.base.IBaseView;
import com.lorlavio.liveroom.bean.AgoraPPtLoadBean;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.LittleBoardBean;
import com.lorlavio.liveroom.bean.MedalBean;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.bean.Zego;
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage;
import com.lorlavio.liveroom.socket.receive.CmdMessage13Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage20Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage8Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.view.VideoViewContext;

import java.util.List;
import java.util.Map;

/**
 * Only a container, so both sides are referred to as LiveRoomContract.Presenter and
 * LiveRoomContract.View.
 */
public class LiveRoomContract {

    /**
     * Calls that go from the screen to the presenter: three lifecycle callbacks, then the outgoing
     * messages and a mirror setting.
     */
    public interface Presenter extends IBasePresenter {
        void onDestroy();

        void onResume();

        void onStop();

        void sendTextMessage(String text);

        /**
         * sendCMD8Message and sendCMD18Message both take an Annotations object; in this contract
         * the name is the only thing that tells them apart.
         */
        void sendCMD8Message(Annotations annotations);

        void sendCMD18Message(Annotations annotations);

        void sendPressHomeMessage();

        /**
         * The same front-camera flag comes back to the view as isHasFront in updateMirrorUI,
         * alongside isMirror.
         */
        void updateMirrorMode(boolean hasFront);
    }

    public interface View extends IBaseView<Presenter> {

        /**
         * roomInfo is an untyped String-to-Object map, so implementations must know the key names
         * and cast each value themselves.
         */
        void setSocketNetworkInfo(Map<String, Object> roomInfo, boolean isReplay);

        void showError(int stringId);

        /**
         * Richer overload of showError that takes message text, a string resource id and an int
         * tipFlag; the one above takes only the resource id.
         */
        void showError(String error, int stringId, int tipFlag);

        /**
         * The two showDialog overloads differ only in content, which is a ready String here and a
         * string resource id in the next; title, p and n are ints in both.
         */
        void showDialog(int title, String content, int p, int n, boolean isLogout, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener);

        void showDialog(int title, int content, int p, int n, boolean isLogout, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener);

        void addMesssage(final IMessage message, boolean isSelf);

        void onThemeGet();

        void refreshVideoList(List<VideoViewContext> data);

        void setHelpVisibility(boolean b);

        void unityAnserResultCallBack(String anser);

        void agoraPPrResultCallBack(AgoraPPtLoadBean.DataBean dataBean);

        void loadCourseWare(CoursewareInfo coursewareInfo, Long uid, CmdMessage9Content message9Content);

        boolean isChatViewShow();

        void dealWithMedal(MedalBean cmdMessage4Content);

        void setUnReadViewVisible(boolean isVisible);

        void setRoomTime(long time);

        void setRoomState(int state);

        void setRoomInfo(RoomInfo roomInfo);

        void updateStudentMedal();

        void updateVideoShot(boolean isSuccess, String path);

        void updateMirrorUI(boolean isMirror, boolean isHasFront);

        void setMeida(CmdMessage13Content message13Content);

        void onReceiveMessage(BaseReceiveMessage message);

        void initZegoView(Zego zego);

        void setChatEnable(Integer userId, Integer sendButtonState);

        /**
         * execute is overloaded: this form takes only the JavaScript method string, and the next
         * one adds a CoursewareType.
         */
        void execute(String jsMethod);

        void execute(String jsMethod, CoursewareType type);

        void loadLocalCocos(boolean contain, Courseware courseware, CmdMessage9Content content, String fileMd5);

        void showVideoWallImage(String imgPath, Runnable runnable);

        void setCurrentPage(int page);

        void setCourseSizeByScale(android.view.View view, int width, int height, Float scaleValue);

        void turnVideoList();

        void updateVideoItem(VideoViewContext videoViewContext);

        void cocosSwitchPage(int page);

        void setTotalPage(String docId, int page);

        void onUseThemeSuccess(String themeId);

        void showLoading(boolean isShow,String loading);

        void onInitFinish(boolean bool);

        void resetCourseware();

        void sendSystemMessage(String message);

        void handleTeacherLateDialog(ConfigBean.TeacherLate teacherLate);

        void setNetworkState(long level);

        void configCallBack(ConfigBean configBean);

        /**
         * Values are raw Lists keyed by String, so the compiler does not check element types;
         * getLittleDrawDataMaps returns the same shape.
         */
        Map<String, List> getDrawDataMaps();

        /**
         * Full showTimer overload with description and color strings; the shorter overload below
         * takes only type, minutes and seconds, and moveTimer takes the timer type as a String
         * rather than an int.
         */
        void showTimer(int timerType, int minInt, int secInt, String timerDesc, String timeColor);

        void showTimer(int timerType, int minInt, int secInt);

        void hideTimer(int timerType);

        void moveTimer(String timerType, String timeVal);

        void locationTimer();

        Courseware getCurrentCourseWare();

        void handlerDrawEvent(CmdMessage8Content message8Content, long l);

        void drawReceiveData(Annotations annotations, String pageId, boolean status);

        void drawReceiveTempData(Annotations annotations, String pageId, boolean status);

        void switchLittleWhiteBoard(LittleBoardBean boardId);

        void setAnamation(CmdMessage20Content content);

        void reFreshActivity();

        int getDrawViewHeight();

        int getDrawViewWidth();

        Map<String, List> getLittleDrawDataMaps();

        void updateVideoSize();

        void showInitErrorDialog(int stringId, int progress);

        void netWorkChanged(boolean wifiConnected);

        void showRefreshTicketDialog(String url);

        void showSubmitTicketResultDialog(String msg);

        void switchLittleWhiteBoardByCmd(long id);

        void showLittleBoardTime(int time, boolean isShow);

        void setLittleWhiteBoardViewState(int state);

        boolean isDestroyedOrFinishing();

        void updateInitProcessState(List<ProgressItem> list, int result);

        void setWhiteboardToolState(VideoUser videoUser, boolean isAllowDown);

        void updateVideoWallState();

        /**
         * The getters from here on hand raw Android objects (the Activity, view groups, a
         * RecyclerView and an ImageView) to the caller, which can then change the layout directly.
         */
        Activity getActivity();

        ViewGroup getRootView();

        ViewGroup getContentView();

        ViewGroup getVideoContentView();

        RecyclerView getRecyclerView();

        ImageView getLaserPointer();

        ViewGroup getWhiteBoardVideo();

        ViewGroup getLayoutStudentView();

        ViewGroup getLayoutStudentViewBox();

        ViewGroup getLayoutTeacherView();

        ViewGroup getShareView();

        void showChatView();
    }
}
