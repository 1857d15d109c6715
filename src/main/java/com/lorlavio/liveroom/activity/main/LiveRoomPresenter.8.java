package com.lorlavio.liveroom.activity.main;

import android.text.TextUtils;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.bean.LittleBoardBean;
import com.lorlavio.liveroom.bean.ReportOptionBean;
import com.lorlavio.liveroom.bean.Snapshot;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.consts.Constant;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.bean.PPStarAnimResponse;
import com.lorlavio.liveroom.http.bean.PPThemeResponse;
import com.lorlavio.liveroom.http.observers.HttpBaseObserver;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.lorlavio.liveroom.socket.receive.CmdMessage8Content;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.view.ReserveVideoViewContext;
import com.lorlavio.liveroom.view.VideoViewContext;
import com.fenlarix.component.http.http.RetrofitClient;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.ResponseBody;

/**
 * Presenter for the live room. It covers the small board, the quick answer request, problem
 * tickets, theme skins and the like animation resources. Responses are delivered to mView.
 */
public class LiveRoomPresenter extends BasePresenter implements LiveRoomContract.Presenter, ILiveProviderContext {

    private final LiveRoomContract.View mView;
    /**
     * Holds -1 until the first board switch reports an id.
     */
    private long littleWhiteBoardCurrentId = -1L;
     final LiveRoomService liveRoomService;
    private ThemeColorRes themeColorRes;
    final List<VideoViewContext> videoViews;
    public ReserveVideoViewContext teacherReserveView;
    public ReserveVideoViewContext studentReserveView;
    private List<PPThemeResponse> mThemeList = new ArrayList<>();
    private List<ReportOptionBean.Options> mReportOptions = new ArrayList<>();

    public void getLittleWhiteBoard(int index, List<CmdMessage8Content> contentList) {
        String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
        liveRoomService.getLittleWhiteBoard(String.format("%s/api/v1/non-core/board/%s/info", AppConfig.GATEWAY_HOST, roomId))
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean<LittleBoardBean>>() {
                    @Override
                    public void onSuccess(PPCommonBean<LittleBoardBean> t) {
                        LittleBoardBean data = t.getData();
                        // Queued draw events are replayed with the board's timestamp before any
                        // board switch below.
                        if (contentList != null && contentList.size() != 0) {
                            for (CmdMessage8Content cmdMessage8Content : contentList) {
                                mView.handlerDrawEvent(cmdMessage8Content, data.getTimestamp());
                            }
                        }
                        if (index == 2) {
                            // For index 2, role 3 gets neither the timer nor the board switch.
                            if (LiveRoom.getInstance().getRole() != 3) {
                                int time = data.getTime();
                                mView.showLittleBoardTime(time, true);
                                mView.switchLittleWhiteBoard(data);
                            }
                        } else if (index == 3) { // 切换小黑板
                            mView.switchLittleWhiteBoard(data);
                            // Only a switch, index 3, updates the current board id.
                            littleWhiteBoardCurrentId = data.getCurrentLittleBoard();
                        }
                    }

                    @Override
                    public void onFaile(PPCommonBean<LittleBoardBean> t) {
                        LogUtils.i(t.toString());
                    }
                });

    }

    public void rushAnswerRequest(boolean isFirstRushAnswerClick) {
        String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
        Map param = new HashMap();
        param.put("userId", LiveRoom.getInstance().getUserId());
        param.put("userName", LiveRoom.getInstance().getUserName());
        liveRoomService.rushAnswerRequest(String.format("%s/api/v1/non-core/vie/answer/%s", AppConfig.GATEWAY_HOST, roomId), param)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {

                    }

                    @Override
                    public void onFaile(PPCommonBean t) {
                        // The retry passes false, so one click sends at most two requests.
                        if (isFirstRushAnswerClick) { // 如果第一次请求失败了，就再请求一次
                            rushAnswerRequest(false);
                        }
                    }
                });
    }

    ////////////////////////////////////////////////////// 以下是主题皮肤相关方法

    public void changeTheme(String themeId) {
        if (videoViews != null) {
            for (VideoViewContext videoViewContext : videoViews) {
                videoViewContext.changeTheme(themeId, themeColorRes);
            }
        }
        if (teacherReserveView != null) {
            teacherReserveView.changeTeacherTheme(themeId, themeColorRes);
        }
        if (studentReserveView != null) {
            studentReserveView.changeStudentTheme(themeId, themeColorRes);
        }
    }

    public String getSelectedResourceId() {
        // AtomicReference only lets the lambda assign the result. The lookup itself runs on one
        // thread.
        AtomicReference<String> resourceId = new AtomicReference("-1");
        if (mThemeList != null) {
            // The last entry with useStatus 1 wins. Without any, "-1" is returned. For example,
            // [-1(0), A(1)] gives "A".
            mThemeList.forEach(t -> {
                if (t.useStatus == 1) {
                    resourceId.set(t.resourceId);
                }
            });
        }
        return resourceId.get();
    }

    private void setSelectedResourceId(String selectedResourceId) {
        if (mThemeList != null) {
            // Exactly the matching entry ends up with useStatus 1. If no resourceId matches, every
            // entry is cleared to 0.
            mThemeList.forEach(t -> {
                if (t.resourceId.equals(selectedResourceId)) {
                    t.useStatus = 1;
                } else {
                    t.useStatus = 0;
                }
            });
        }
    }

    private void setThemeList(List<PPThemeResponse> list) {
        // A new list replaces the old one rather than being cleared. A list handed out earlier by
        // getThemeRespList keeps its old contents.
        mThemeList = new ArrayList();
        if (list != null) {
            // AtomicBoolean only lets the lambda record whether any theme is in use.
            AtomicBoolean isUsed = new AtomicBoolean(false);
            mThemeList.addAll(list);
            mThemeList.forEach(t -> {
                if (t.useStatus == 1) {
                    isUsed.set(true);
                }
            });

            if (!isUsed.get()) {
                // A "-1" entry is always put at index 0. It is marked in use only when no server
                // theme is. For example, [A(0), B(0)] becomes [-1(1), A(0), B(0)], and [A(1)]
                // becomes [-1(0), A(1)].
                mThemeList.add(0, new PPThemeResponse("-1", 1));
            } else {
                mThemeList.add(0, new PPThemeResponse("-1", 0));
            }
        } else {
            // A null list from the server or a failed request leaves only the "-1" entry, and it
            // is selected.
            mThemeList.add(new PPThemeResponse("-1", 1));
        }
    }

    public ThemeColorRes getThemeColorRes() {
        return themeColorRes;
    }

    public ThemeColorRes readColorJson(String resourceId) {
        BufferedReader reader = null;
        String json = null;
        try {
            // The colours come from numerical.json inside the folder named by resourceId under
            // THEME_FILE_DEST.
            File jsonFile = new File(Constant.THEME_FILE_DEST + "/" + resourceId + "/numerical.json");// 创建文件
            FileInputStream fis = new FileInputStream(jsonFile);// 创建输入流
            reader = new BufferedReader(new InputStreamReader(fis));// 创建BufferedReader对象
            StringBuffer sbf = new StringBuffer();
            String tempStr;
            while ((tempStr = reader.readLine()) != null) {
                // Each line gets "\n" back, so the text matches the file apart from a possible
                // extra trailing newline.
                sbf.append(tempStr).append("\n");
            }
            reader.close();
            json = sbf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogUtils.i("主题皮肤json: " + json);
        // An IOException leaves json null and resets themeColorRes to null. A JSONException keeps
        // the previous colours.
        if (json != null) {
            try {
                themeColorRes = JSONUtils.parseJson(json, ThemeColorRes.class);
                LogUtils.i("主题皮肤bar 颜色: " + themeColorRes.themeColor1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { //null：出错
            themeColorRes = null;
        }
        return themeColorRes;
    }

    public List<PPThemeResponse> getThemeRespList() {
        return mThemeList;
    }

    public List<ReportOptionBean.Options> getReportOptionsResp() {
        return mReportOptions;
    }

    /**
     * 问题反馈
     */
    public void submitReport(List<ReportOptionBean.Options> optionIds, String content) {
        StringBuilder typeIds = new StringBuilder();
        StringBuilder problem = new StringBuilder();
        String roomId = LiveRoom.getInstance().getRoomId();
        // Names and ids are joined in the same order, with commas between them. For example,
        // (3,"A") and (7,"B") give type "3,7" and problem "A,B". An empty list gives two empty
        // strings.
        for (int i = 0; i < optionIds.size(); i++) {
            ReportOptionBean.Options options = optionIds.get(i);
            problem.append(options.name);
            typeIds.append(options.id);
            if (i < optionIds.size() - 1) {
                problem.append(",");
                typeIds.append(",");
            }
        }
        String typeIdsStr = typeIds.toString();
        String problemStr = problem.toString();
        Map params = new HashMap<>();
        long userId = LiveRoom.getInstance().getUserId();
        String userName = LiveRoom.getInstance().getUserName();

        // roomId must be a numeric string. Integer.valueOf throws on null or on non-digits.
        params.put("roomId", Integer.valueOf(roomId));
        params.put("platformId", 0);
        params.put("problem", problemStr);
        params.put("type", typeIdsStr);
        params.put("mark", content);
        params.put("committer", userName);
        params.put("committerId", userId);
        // The same user is sent both as the committer and as the user with the problem.
        params.put("troubleUserId", userId);
        params.put("troubleUser", userName);
        params.put("ticketSource", "STUDENT");
        Snapshot.CoursewareStatus coursewareStatus = UploadSnapshotManager.getInstance().getSnapShot().courseware;
        params.put("coursewareId", coursewareStatus.coursewareId);
        params.put("coursewareType", coursewareStatus.coursewareType);
        params.put("page", coursewareStatus.currentPage);
        liveRoomService.submitReport(String.format("%s/api/v1/non-core/ticket/create", AppConfig.GATEWAY_HOST), params)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {
                        ToastUtils.showLong(R.string.refresh_complete_dialog_unresolved_tips);
                    }

                    @Override
                    public void onFaile(PPCommonBean t) {
                        // Code 70007 carries a String in data for the refresh dialog. Code -1
                        // shows the server message. Any other failure code is silent.
                        if (t.getCode() == 70007) {
                            mView.showRefreshTicketDialog((String) t.getData());
                        } else if (t.getCode() == -1) {
                            ToastUtils.showLong(t.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PPCommonBean value) {
                        super.onNext(value);
                    }
                });
    }

    public void refreshRoomTicket(String key) {
        liveRoomService.refreshRoomTicket(String.format("%s/api/v1/non-core/ticket/refresh/room", AppConfig.GATEWAY_HOST), key)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {

                    }

                    @Override
                    public void onFaile(PPCommonBean t) {

                    }
                });
    }

    public void getRoomTicketStatus() {
        String key = SPUtils.getInstance().getString("ticket_key");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        liveRoomService.getRoomTicketStatus(String.format("%s/api/v1/non-core/ticket/refresh/room/get/status", AppConfig.GATEWAY_HOST), key)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {
                        // The stored key is cleared only on a successful reply with data, so the
                        // status is checked once per ticket. The result dialog opens only when
                        // data is true.
                        if (t.isSuccess() && t.getData() != null) {
                            SPUtils.getInstance().put("ticket_key", "");
                            boolean data = (boolean) t.getData();
                            if (data) {
                                mView.showSubmitTicketResultDialog(key);
                            }
                        }

                    }

                    @Override
                    public void onFaile(PPCommonBean t) {
                        // On failure the key stays stored, so the check repeats on the next call.
                        // Here the dialog opens when data is false. The cast requires data to be a
                        // Boolean.
                        if (t.isSuccess() && t.getData() != null) {
                            boolean data = (boolean) t.getData();
                            if (!data) {
                                mView.showSubmitTicketResultDialog(key);
                            }
                        }
                    }
                });
    }

    public void submitTicketResult(String key, int status) {
       liveRoomService.submitTicketResult(String.format("%s/api/v1/non-core/ticket/refresh/room/result/submit", AppConfig.GATEWAY_HOST), key, status)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {

                    }

                    @Override
                    public void onFaile(PPCommonBean t) {

                    }
                });
        // The toast does not wait for the request. It shows as soon as status 2 is passed,
        // whatever the reply.
        if (status == 2) { // 未解决
            ToastUtils.showLong(R.string.refresh_complete_dialog_unresolved_tips);
        }
    }


    /**
     * 获取主题资源列表
     */
    public void getThemeResList() {
        Map params = new HashMap<>();
        Long userId = LiveRoom.getInstance().getUserId();
        // Without a user id no request is sent, and the theme list stays as it was.
        if (userId == null) return;
        params.put("userId", userId);
        params.put("resourceType", 1);
        liveRoomService.getThemeResList(String.format("%s/api/v1/non-core/resource/get/all", AppConfig.GATEWAY_HOST), userId, 1, params)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean<List<PPThemeResponse>>>() {
                    @Override
                    public void onSuccess(PPCommonBean<List<PPThemeResponse>> t) {
                        LogUtils.i(t.toString());
                        LogUtils.i(JSONUtils.toJson(t.getData()));
                        LogUtils.i("主题皮肤获取资源列表成功");
                        // The list is set before onThemeGet so the view reads the list with the
                        // "-1" entry already added. get(0) below is the server's first item, not
                        // that placeholder, because setThemeList copies into its own list.
                        setThemeList(t.getData());
                        // Only the first theme is downloaded. Any others in the list are not
                        // fetched.
                        if (t.getData() != null && !t.getData().isEmpty()) { // 只有第一个，要多个时遍历
                            downloadThemeRes(t.getData().get(0).path);
                        }
                        mView.onThemeGet();
                    }

                    @Override
                    public void onFaile(PPCommonBean<List<PPThemeResponse>> t) {
                        LogUtils.i(t.toString());
                        LogUtils.i("主题皮肤获取资源列表失败");
                        setThemeList(null);
                    }
                });
    }

    /**
     * 下载主题资源
     */
    public void downloadThemeRes(String path) {
        // 本地存储的主题皮肤的Url和path中的不一致的时候才会去下载，当然如果本地没有主题皮肤也会下载
        if (SPUtils.getInstance().getString("LingoThemeResUrl", "  ").equals(path)
                && new File(Constant.THEME_FILE_PATH).exists()) {
            LogUtils.i("主题皮肤已下载，无需更新");
            return;
        }

       liveRoomService.downLoadFromUrl(false, path)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.e("主题皮肤下载中...");
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        LogUtils.e("主题皮肤下载完成...");
                        // The write runs on an io thread, and the unzip runs on the main thread in
                        // onNext. The emitter only emits once progress reaches exactly 1.0 and
                        // never completes, so a partial write never triggers an unzip.
                        Observable.<String>create(emitter -> {
                            if (FileUtils.isFileExists(Constant.THEME_FILE_PATH)) {
                                FileUtils.delete(Constant.THEME_FILE_PATH);
                            }
                            FileIOUtils.writeFileFromIS(Constant.THEME_FILE_PATH, body.byteStream(), true, progress -> {
                                if (progress == 1.0)
                                    emitter.onNext("已完成");
                            });
                        }).subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(String value) {
                                        if (mView != null) {
                                            LogUtils.e("当前主题皮肤解压中...");
                                            try {
                                                if (FileUtils.isFileExists(Constant.THEME_FILE_DEST)) {
                                                    // The previous theme's folder is removed first so
                                                    // that files from an older theme cannot survive next
                                                    // to the new ones.
                                                    FileUtils.delete(Constant.THEME_FILE_DEST);
                                                }
                                                ZipUtils.unzipFile(Constant.THEME_FILE_PATH, Constant.THEME_FILE_DEST);
                                                // The URL is stored only after the unzip succeeds. A
                                                // failed write or unzip leaves the old URL in place,
                                                // so the next call downloads again instead of
                                                // skipping.
                                                SPUtils.getInstance().put("LingoThemeResUrl", path);
                                            } catch (IOException e) {
                                                LogUtils.e("当前主题皮肤解压出错..." + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtils.e("主题皮肤写文件失败： " + e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });


                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("主题皮肤下载失败 url=" + path + "  error=" + e);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.e("主题皮肤下载完成complete");
                    }
                });
    }

    /**
     * 设置主题资源
     */
    public void useThemeRes(String resourceId) {
        Map params = new HashMap<>();
        long userId = LiveRoom.getInstance().getUserId();
        params.put("userId", userId);
        // The device's language code, for example "en", is sent with the request.
        String language = Locale.getDefault().getLanguage();
        liveRoomService.useThemeRes(String.format("%s/api/v1/non-core/resource/use", AppConfig.GATEWAY_HOST), userId, resourceId, 1, language, params)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {
                        LogUtils.i(t.toString());
                        LogUtils.i(JSONUtils.toJson(t.getData()));
                        // A reply that reaches onSuccess with isSuccess false only logs. It does
                        // not update the selection or show a toast.
                        if (t.isSuccess()) {
                            LogUtils.i("主题皮肤设置成功");
                            // The view is told before the local selection changes. Anything the
                            // view reads back from the list in that callback still shows the old
                            // theme.
                            mView.onUseThemeSuccess(resourceId);
                            setSelectedResourceId(resourceId);
                        } else {
                            LogUtils.i("主题皮肤设置请求失败");
                        }
                    }

                    @Override
                    public void onFaile(PPCommonBean t) {
                        LogUtils.i("主题皮肤设置出错");
                        LogUtils.i(t.toString());
                        ToastUtils.showLong(t.getMessage());
                    }
                });
    }
    /////////////////////////////////////////////////// 以上是主题皮肤相关方法

    /////////////////////////////////////////////////// 以下是点赞特效动画相关方法
    public void getStarAnimList() {
        Map params = new HashMap<>();
        String roomId = LiveRoom.getInstance().getRoomId();
        params.put("roomId", roomId);
        params.put("resourceType", 3);
        liveRoomService.getStarAnimResList(String.format("%s/api/v1/non-core/resource/all", AppConfig.GATEWAY_HOST), roomId, 3)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean<List<PPStarAnimResponse>>>() {
                    @Override
                    public void onSuccess(PPCommonBean<List<PPStarAnimResponse>> t) {
                        LogUtils.i(t.toString());
                        LogUtils.i(JSONUtils.toJson(t.getData()));
                        LogUtils.i("点赞特效资源列表获取成功");
                        List<PPStarAnimResponse> starAnimResponses = t.getData();
                        // Only the first resource of the first group reaches downloadAnimRes.
                        // Empty or null groups send nothing.
                        if (starAnimResponses != null && starAnimResponses.size() > 0 && starAnimResponses.get(0) != null) {// 只取第一个资源
                            List<PPThemeResponse> responses = starAnimResponses.get(0).resourceList;
                            if (responses != null && responses.size() > 0)
                                downloadAnimRes(responses.get(0).path);
                        }
                    }

                    @Override
                    public void onFaile(PPCommonBean<List<PPStarAnimResponse>> t) {
                        LogUtils.i(t.toString());
                        LogUtils.i("点赞特效资源列表失败");
                    }
                });
    }
    /////////////////////////////////////////////////// 以上是点赞特效动画相关方法
}
