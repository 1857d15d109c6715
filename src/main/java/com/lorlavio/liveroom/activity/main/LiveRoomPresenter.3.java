package com.lorlavio.liveroom.activity.main;

import android.text.TextUtils;
import android.view.Gravity;

import cn.jiguang.imui.commons.models.IMessage;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.HistoryMessage;
import com.lorlavio.liveroom.chat.MyMessage;
import com.lorlavio.liveroom.chat.MyUser;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.bean.ppCCRoomResponse;
import com.lorlavio.liveroom.http.observers.PPHttpObserver;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.lorlavio.liveroom.socket.SocketService;
import com.lorlavio.liveroom.socket.entity.SocketEndpoint;
import com.lorlavio.liveroom.socket.receive.CmdMessage1;
import com.lorlavio.liveroom.socket.receive.CmdMessage10Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage13Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage1Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage2;
import com.lorlavio.liveroom.socket.receive.CmdMessage2Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage3;
import com.lorlavio.liveroom.socket.receive.CmdMessage3Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage8Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.stream.LiveProviderDelegate;
import com.lorlavio.liveroom.utils.CoursewareUtils;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.view.ReserveVideoViewContext;
import com.lorlavio.liveroom.view.VideoViewContext;
import com.fenlarix.component.http.http.RetrofitClient;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class LiveRoomPresenter extends BasePresenter implements LiveRoomContract.Presenter, ILiveProviderContext {
    private final LiveRoomContract.View mView;
    final List<VideoViewContext> videoViews;
    final LiveRoomService liveRoomService;
    LiveProviderDelegate liveProvider;
    SocketService socketService;
    public boolean dealUnityResultByHistory = false;
    public String historyCmdContent10;
    public CoursewareInfo coursewareInfo;
    /**
     * Current page, starting at 1, compared against each message's page index.
     */
    int currPage = 1;
    public CmdMessage13Content mediaContent;
    public int littleBoard;
    public ReserveVideoViewContext studentReserveView;
    private Integer muteAllChat;
    private CmdMessage9Content cmdMessage9Content;
    private List<CmdMessage8Content> littleCmd8contentLis;
    private List<CmdMessage10Content> cmdMessage10ContentArrayList;
    private List<CmdMessage13Content> cmdMessage13ContentsList;
    private VideoViewContext teacherVideoViewContext;

    /**
     * Rebuilds room state from the message history. The per-replay lists and draw data are cleared
     * first so a second replay does not duplicate strokes, commands or media.
     */
    private void addHistoryMessage(HistoryMessage historyMessage) {
        littleCmd8contentLis.clear();
        cmdMessage13ContentsList.clear();
        cmdMessage10ContentArrayList.clear();
        mView.getDrawDataMaps().clear();
        if (historyMessage != null && historyMessage.getMessages() != null) {

            for (String message : historyMessage.getMessages()) {

                // Each history entry must be a JSON object carrying "cmd" and "content". Entries
                // with blank content are skipped.
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(message);

                int cmd = object.getIntValue("cmd");
                String content = object.getString("content");

                if (StringUtils.isTrimEmpty(content)) {
                    continue;
                }

                if (cmd == 1) {
                    addMessage(JSON.parseObject(content, CmdMessage1Content.class));

                } else if (cmd == 8) {
                    long timestamp = 0;
                    try {
                        timestamp = object.getLongValue("timestamp");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    CmdMessage8Content cmdMessage8Content = JSONUtils.parseJson(content, CmdMessage8Content.class);

                    // A timestamp of 0 means the envelope had none or it failed to read, so the
                    // timestamp parsed from the content is kept.
                    if (timestamp != 0)
                        cmdMessage8Content.setTimestamp(timestamp);

                    // littleBoard 0 or 1 draws each stroke straight away. Any other value buffers
                    // the strokes and hands them to getLittleWhiteBoard once the loop ends.
                    if (littleBoard == 0 || littleBoard == 1) {
                        mView.handlerDrawEvent(cmdMessage8Content, -1);
                        if (coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() != null) {
                            // Only type 0 strokes on the current course index and current page are
                            // painted onto the canvas. handlerDrawEvent above still receives every
                            // stroke.
                            if (cmdMessage8Content.getType() == 0 && cmdMessage8Content.getCourseIndex() == coursewareInfo.getCurrentCourseIndex() && cmdMessage8Content.getPageIndex() == currPage) {
                                mView.drawReceiveData(cmdMessage8Content.getAnnotations(), cmdMessage8Content.getUserName(), false);
                            }
                        }
                    } else {
                        littleCmd8contentLis.add(cmdMessage8Content);
                    }
                } else if (cmd == 9) {
                    CmdMessage9Content cmdMessage9Content = JSON.parseObject(content, CmdMessage9Content.class);

                    // A null type or any type other than "1" counts as a courseware switch. It is
                    // recorded, and any remembered media is dropped, only when the courseware
                    // resolves to one with a type.
                    if (cmdMessage9Content.getType() == null || !StringUtils.equals(cmdMessage9Content.getType(), "1")) {
                        Courseware coursewre = CoursewareUtils.getCoursewre(coursewareInfo, cmdMessage9Content.getCourseIndex());
                        if (coursewre != null && coursewre.getType() != null) {
                            this.cmdMessage9Content = cmdMessage9Content;
                            mediaContent = null;
                        }
                    }
                    // Every course switch discards the cmd 10 messages collected so far, so only
                    // courseware commands sent after the last switch are replayed below.
                    cmdMessage10ContentArrayList.clear();
                } else if (cmd == 10) {

                    final CmdMessage10Content cmdMessage10Content = JSON.parseObject(content, CmdMessage10Content.class);

                    // The sender id comes from the envelope, not from the content.
                    cmdMessage10Content.setFromId(object.getLongValue("fromId"));

                    cmdMessage10ContentArrayList.add(cmdMessage10Content);

                } else if (cmd == 13) {

                    CmdMessage13Content cmdMessage13Content = JSON.parseObject(content, CmdMessage13Content.class);
                    cmdMessage13ContentsList.add(cmdMessage13Content);

                    LogUtils.e("zzzzzz  addHistoryMessage " + cmdMessage13Content.toString());
                }
            }

            if (littleCmd8contentLis != null && littleCmd8contentLis.size() > 0) {
                getLittleWhiteBoard(littleBoard, littleCmd8contentLis);
            }


            CmdMessage10Content preLoadContent = null;
            CmdMessage10Content fileContent = null;
            // Non-unity commands for the current course and page are executed in arrival order.
            // fileContent keeps the first onFileMessage and preLoadContent the last.
            for (CmdMessage10Content cmdMessage10Content : cmdMessage10ContentArrayList) {
                if (cmdMessage10Content != null && coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() == cmdMessage10Content.getCourseIndex() && currPage == cmdMessage10Content.getPageIndex()) {
                    com.alibaba.fastjson.JSONObject parse = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(cmdMessage10Content.getContent());
                    String method = parse.getString("method");

                    if (!method.contains("unity")) {

                        if (TextUtils.equals("onFileMessage", method)) {
                            if (fileContent == null) {
                                fileContent = cmdMessage10Content;
                            }
                            preLoadContent = cmdMessage10Content;
                        }


                        mView.execute(cmdMessage10Content.getContent());
                    }

                }
            }

            // Re-send the first file message after 2s and after 3s
            if (fileContent != null) {
                CmdMessage10Content cmdMessage10Content = fileContent;
                for (int i = 1; i <= 2; i++) {
                    int finalI = i;
                    mView.getContentView().postDelayed(() -> {
                        // Course and page are checked again when the delayed task runs, because
                        // the user may have turned the page since the replay.
                        if (coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() == cmdMessage10Content.getCourseIndex() && currPage == cmdMessage10Content.getPageIndex()) {
                            mView.execute(cmdMessage10Content.getContent());
                        }
                    }, (finalI + 1) * 1000L);
                }
            }


            // The last onFileMessage is sent again at 3000 ms. With a single file message it is
            // both first and last, so it runs at once, at 2000 ms, and twice at 3000 ms.
            if (preLoadContent != null) {
                CmdMessage10Content cmdMessage10Content = preLoadContent;
                mView.getContentView().postDelayed(() -> {
                    if (coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() == cmdMessage10Content.getCourseIndex() && currPage == cmdMessage10Content.getPageIndex()) {
                        mView.execute(cmdMessage10Content.getContent());
                    }
                }, 3000);
            }


            // Only the newest cmd 10 decides the unity state. If it is unity_onClassLiveMessage it
            // is used directly. Otherwise the list is searched backwards for the latest
            // unity_onClassLiveMessage on the same course and page.
            if (cmdMessage10ContentArrayList.size() > 0) {
                CmdMessage10Content cmdMessage10Content = cmdMessage10ContentArrayList.get(cmdMessage10ContentArrayList.size() - 1);
                if (cmdMessage10Content != null && coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() == cmdMessage10Content.getCourseIndex() && currPage == cmdMessage10Content.getPageIndex()) {
                    com.alibaba.fastjson.JSONObject parse = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(cmdMessage10Content.getContent());
                    String method = parse.getString("method");
                    if (method.contains("unity")) {

                        if (method.equals("unity_onClassLiveMessage")) {

                            String s = cmdMessage10Content.getContent();

                            historyCmdContent10 = s.replace("unity_onClassLiveMessage", "unity_sync");


                        } else {

                            if (cmdMessage10ContentArrayList.size() > 1) {

                                for (int i = cmdMessage10ContentArrayList.size() - 2; i >= 0; i--) {

                                    CmdMessage10Content historyCmd10 = cmdMessage10ContentArrayList.get(i);

                                    if (historyCmd10 != null && coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() == historyCmd10.getCourseIndex() && currPage == historyCmd10.getPageIndex()) {

                                        com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(historyCmd10.getContent());
                                        String method_ = obj.getString("method");
                                        if (method_.equals("unity_onClassLiveMessage")) {

                                            String s = historyCmd10.getContent();

                                            historyCmdContent10 = s.replace("unity_onClassLiveMessage", "unity_sync");

                                            break;
                                        }
                                    }
                                }
                            }

                        }

                        // The rebuilt unity state is executed only when the room has a nonzero
                        // answer time. dealUnityResultByHistory tells later handling that this
                        // result came from history.
                        if (LiveRoom.getInstance().getRoomInfo().getRoom().getAnswerTime() != 0) {
                            dealUnityResultByHistory = true;
                            LogUtils.e("=====ppt loadJs historyCmdContent10=  " + historyCmdContent10);
                            mView.execute(historyCmdContent10);
                        }
                        LogUtils.e("=====ppt history    CmdContent10=  " + historyCmdContent10);
                    }

                }
            }

            // The list is emptied once the replay is done, so no history lingers for the next
            // call.
            cmdMessage10ContentArrayList.clear();

            // Only the newest cmd 13 matters. An id of 0 means no media is playing, and
            // fromHistory marks it as replayed rather than live.
            if (cmdMessage13ContentsList.size() > 0) {
                CmdMessage13Content cmdMessage13Content = cmdMessage13ContentsList.get(cmdMessage13ContentsList.size() - 1);
                if (cmdMessage13Content != null && cmdMessage13Content.getId() != 0) {
                    cmdMessage13Content.setFromHistory(true);
                    mediaContent = cmdMessage13Content;
                    mView.setMeida(cmdMessage13Content);
                }
            }

        }

    }

    private long netInterval;
    private float netLoss;

    /**
     * The response content is the ping id. The round trip is now minus the stored send time, and
     * the id is removed so each reply is counted once. For example, sent at 1000 and received at
     * 1180 gives 180 ms.
     */
    private void statisticsNetworkState(JSONObject response) {

        String contentId = response.optString("content");
        if (!StringUtils.isEmpty(contentId) && LiveRoom.getInstance().getPingTimeMap() != null) {
            if (LiveRoom.getInstance().getPingTimeMap().containsKey(contentId)) {
                long sendPingTimestamp = (Long) LiveRoom.getInstance().getPingTimeMap().get(contentId);
                netInterval = System.currentTimeMillis() - sendPingTimestamp;
                mView.setNetworkState(netInterval);
                LiveRoom.getInstance().getPingTimeMap().remove(contentId);
            }
        }

        mView.setSocketNetworkInfo(getNetInfo(), socketService.isLoginSuccess());

        // While the socket is not logged in, 2000 is reported as the network delay.
        if (!socketService.isLoginSuccess()) {
            mView.setNetworkState(2000);
        }

        // sd keeps the last measured round trip when this response matched no pending ping.
        Map<String, Object> ext = new HashMap<>();
        ext.put("sd", netInterval);
        ext.put("sl", netLoss);

        SocketEndpoint socketEndpoint = socketService.getEndpoint();

        if (socketEndpoint != null)
            ext.put("surl", socketEndpoint.address);

        if (liveProvider != null) {
            ext.putAll(liveProvider.getStreamData());
            if (!liveProvider.getFrozenData().isEmpty())
                ext.put("remoteFrozen", liveProvider.getFrozenData());
        }

        DataTracker.offer("COLLECTING_QOE", Collections.singletonMap("eventFlag", 4), ext);
    }

    private void addMessage(CmdMessage1Content cmdMessage1Content) {

        if (cmdMessage1Content.getAccount() == null
                || cmdMessage1Content.getText() == null
                || cmdMessage1Content.getAccount() == null) {
            return;
        }

        MyMessage message;
        // Messages from this user's own account are shown as sent bubbles under the name "我". All
        // others appear as received messages.
        if (cmdMessage1Content.getAccount().equals(LiveRoom.getInstance().getUserName())) {
            MyUser myUser = new MyUser("我", cmdMessage1Content.getAccount());
            message = new MyMessage(cmdMessage1Content.getText(), IMessage.MessageType.SEND_TEXT.ordinal(),
                    myUser, IMessage.MessageStatus.SEND_SUCCEED);
        } else {
            MyUser myUser = new MyUser(cmdMessage1Content.getAccount(), cmdMessage1Content.getAccount());
            message = new MyMessage(cmdMessage1Content.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal(),
                    myUser, IMessage.MessageStatus.SEND_SUCCEED);
        }

        mView.addMesssage(message, true);
    }

    private void addJoinUserMessage(CmdMessage2Content cmdMessage2Content) {
        if (cmdMessage2Content == null) {
            return;
        }
        // Only roles 0 and 1 are announced. Role 2 just opens the chat view.
        if (cmdMessage2Content.getRole() != 0 && cmdMessage2Content.getRole() != 1) {
            if (cmdMessage2Content.getRole() == 2) {
                mView.showChatView();
            }
            return;
        }

        Date date = new Date();
        String role = cmdMessage2Content.getRole() == 0 ? "老师" : "学生";
        // The announcement uses local time, formatted as in "09:05".
        String message = new SimpleDateFormat("HH:mm").format(date) + " " + cmdMessage2Content.getName() + " (" + role + ") 加入教室";


        if (cmdMessage2Content.getRole() == 0 || cmdMessage2Content.getRole() == 1) {
            ToastUtils.make().setGravity(Gravity.TOP, 0, 10).show(mView.getActivity().getString(R.string.join_classroom, cmdMessage2Content.getName()));
        }
        mView.sendSystemMessage(message);
    }

    /**
     * Runs only when the current courseware is cocos. Type 1 maps to "join" and anything else to
     * "leave".
     */
    private void cocosUserChange(CmdMessage2Content cmdMessage2Content) {
        if (cmdMessage2Content == null || mView.getCurrentCourseWare() == null || !StringUtils.equals(mView.getCurrentCourseWare().getType(), "cocos")) {
            return;
        }
        String type = cmdMessage2Content.getType() == 1 ? "join" : "leave";

        List<Map<String, Object>> users = new ArrayList<>();

        Map<String, Object> userMap = new HashMap<>();
        userMap.put("id", cmdMessage2Content.getUid());
        userMap.put("nickname", cmdMessage2Content.getName());
        userMap.put("role", LiveRoomUtils.getCocosRole(cmdMessage2Content.getRole()));
        users.add(userMap);


        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("type", type);
        dataMap.put("users", users);


        Map<String, Object> objMap = new HashMap<>();
        objMap.put("method", "onUserChange");
        objMap.put("data", dataMap);

        // Produces, for example,
        // {"method":"onUserChange","data":{"type":"join","users":[{"id":..,"nickname":..,"role":..}]}}.
        String cocosLiveData = JSON.toJSONString(objMap);

        mView.execute(cocosLiveData);


    }

    public void handleCmd(CmdMessage1 cmdMessage1) {
        if (cmdMessage1 == null || StringUtils.isTrimEmpty(cmdMessage1.getContent())) {
            return;
        }

        CmdMessage1Content cmdMessage1Content = JSON.parseObject(cmdMessage1.getContent(), CmdMessage1Content.class);

        addMessage(cmdMessage1Content);

        // The unread marker is shown only while the chat panel is hidden.
        if (!mView.isChatViewShow()) {
            mView.setUnReadViewVisible(true);
        }
    }

    public void handleCmd(CmdMessage2 cmdMessage2) {

        if (cmdMessage2 == null || StringUtils.isTrimEmpty(cmdMessage2.getContent())) {
            return;
        }

        CmdMessage2Content cmdMessage2Content = JSON.parseObject(cmdMessage2.getContent(), CmdMessage2Content.class);

        // Type 0 is not announced, but the medal refresh and the cocos notification still run.
        if (cmdMessage2Content.getType() != 0) {
            addJoinUserMessage(cmdMessage2Content);
        }

        getMedal();


        cocosUserChange(cmdMessage2Content);


    }

    public void handleCmd(CmdMessage3 cmdMessage3) {
        if (cmdMessage3 == null || StringUtils.isTrimEmpty(cmdMessage3.getContent())) {
            return;
        }

        CmdMessage3Content cmdMessage3Content = JSON.parseObject(cmdMessage3.getContent(), CmdMessage3Content.class);


        // The flag is stored inverted: "1" gives 0 and "0" gives 1. Any other value keeps the
        // previous setting.
        if (cmdMessage3Content.getMuteAllChat() != null) {
            if (cmdMessage3Content.getMuteAllChat().equals("1")) {
                muteAllChat = 0;
            } else if (cmdMessage3Content.getMuteAllChat().equals("0")) {
                muteAllChat = 1;
            }
        }

        if (cmdMessage3Content.getLittleBoard() != null) {
            littleBoard = cmdMessage3Content.getLittleBoard();
            dealLittleBoardCmd(0);
        }

        // -1 means the message carries no course state.
        if (cmdMessage3Content.getCourseState() != -1) {
            updateCourseState(cmdMessage3Content.getCourseState(), 0);
        }

        if (cmdMessage3Content.getAvSubscribe() != null) {
            // Students are hidden only when avSubscribe is 1 and this client has role 1.
            LiveRoom.getInstance().setStudentsInvisible(cmdMessage3Content.getAvSubscribe() == 1 && LiveRoom.getInstance().getRole() == 1);
            setAllStudentMute();
            updateLayoutByStudentsVisible();
        }


    }

    /**
     * Refreshes this user's own widgets, the video sizes and the reserve view name after student
     * visibility changes.
     */
    void updateLayoutByStudentsVisible() {
        VideoViewContext videoViewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
        if (videoViewContext != null) {
            videoViewContext.updateWidgetsVisible();
        }
        mView.updateVideoSize();

        if (studentReserveView != null) {
            studentReserveView.updateStudentNameVisible();
        }
    }

    void updateCourseState(int state, long time) {

        if (state == 1) {
            // The room timer starts from time only when class begins while the stored state is
            // still 0.
            if (LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 0) {
                mView.setRoomTime(time);
            }

            setAgoraEnableVideoByCMD4(teacherVideoViewContext, false);

        }


        // Nothing beyond the timer and teacher video step runs unless the state actually changes.
        // Video and audio are enabled only for state 1.
        if (state != LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState()) {

            // For state 2 the server is asked first. Null data applies the state locally, and data
            // triggers a rejoin with the new room info. On failure it is only logged and the local
            // state stays unchanged.
            if (state == 2) {

                Map<String, Object> params = new HashMap<>();
                params.put("roomId", LiveRoom.getInstance().getRoomId());
                params.put("role", LiveRoom.getInstance().getRole());

                liveRoomService.getCurrentRoomInfo(params).compose(RetrofitClient.getInstance().scheduleThread())
                        .subscribe(new PPHttpObserver<ppCCRoomResponse>("/eduroom/manage/get/cc/room/account/info") {
                            @Override
                            public void onSuccess(PPCommonBean<ppCCRoomResponse> resultJsonBean) {
                                if (resultJsonBean.getData() == null) {

                                    setRoomState(state);

                                    VideoViewContext videoViewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
                                    if (videoViewContext != null) {
                                        setAgoraEnableVideoByCMD4(videoViewContext, state == 1);
                                        setAgoraEnableAudioByCMD4(videoViewContext, state == 1);
                                    }

                                } else if (resultJsonBean.getData() != null) {

                                    updateRoomInfoAndRejoin(resultJsonBean.getData());
                                }
                            }

                            @Override
                            public void onFailure(PPCommonBean<ppCCRoomResponse> resultJsonBean) {
                                LogUtils.e("getCurrentRoomInfo failed: " + resultJsonBean.toString());
                            }
                        });
            } else {
                setRoomState(state);

                VideoViewContext videoViewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
                if (videoViewContext != null) {
                    setAgoraEnableVideoByCMD4(videoViewContext, state == 1);
                    setAgoraEnableAudioByCMD4(videoViewContext, state == 1);
                }
            }
        }


        // This runs on every state 1, even one that did not change the stored state.
        if (!LiveRoomUtils.isRoomTypeByPara(0) && state == 1) {
            mView.refreshVideoList(videoViews);
        }
    }




}
