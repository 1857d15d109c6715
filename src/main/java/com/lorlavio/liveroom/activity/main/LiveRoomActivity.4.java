package com.lorlavio.liveroom.activity.main;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorlavio.android.courseware.config.CoursewareType;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.tkCourseWare.TkLoadChangeListener;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.bean.CocosMediaBean;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.courseware.CoursewareHelper;
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding;
import com.lorlavio.liveroom.glide.GlideApp;
import com.lorlavio.liveroom.manager.PlayerManager;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.socket.receive.CmdMessage13Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.MapUtils;
import com.lorlavio.liveroom.view.TimerView;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LiveRoomActivity extends AppCompatActivity implements LiveRoomContract.View, TimerView.KeyTimePointCallback {

    ActivityLiveroomBinding binding;
    private LiveRoomPresenter liveRoomPresenter;
    private PlayerManager playerManager;

    private CocosMediaBean lastCocosMediaBean;
    private String lastPPtType;

    private Courseware lastCourseWare;
    private int isActivityStopTkWbVideoPlayState;
    private boolean initZegoFlag = false;
    boolean isActivityStop = false;
    TkLoadChangeListener tkLoadChangeListener;

    /**
     * Beans without data or with a blank url are ignored and do not replace lastCocosMediaBean. A
     * stop only closes media when the previous bean was playing.
     */
    public void handleCocosMedia(CocosMediaBean bean) {
        if (bean == null) return;
        if (bean.getData() == null) return;
        if (StringUtils.isTrimEmpty(bean.getData().getUrl())) return;
        String mCurrentVideoUrl = bean.getData().getUrl();
        boolean isPlay = bean.getData().isPlay();
        String id = bean.getMethod();
        if (isPlay) {
            playerManager.playCourseWareMedia(mCurrentVideoUrl, id);
        } else {
            if (lastCocosMediaBean != null
                    && lastCocosMediaBean.getData() != null
                    && lastCocosMediaBean.getData().isPlay()) {
                playerManager.closeMedia();
            }
        }
        lastCocosMediaBean = bean;
    }

    private void loadMediaUrl(final CmdMessage13Content mediaContent) {
        final String url = mediaContent.getUrl();
        if (url == null) return;
        LViewUtils.setViewVisiblity(binding.mediaView, View.VISIBLE);
        LViewUtils.setViewVisiblity(binding.mediaToolsView, View.VISIBLE);
        // An .mp3 url hides the video view but keeps the tools visible.
        if(url.endsWith(".mp3")){
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
        }
        try {
            playerManager.prepareUrl(url);
            if (mediaContent.isFromHistory()) {
                // A history item that is no longer the presenter's current media stops here, after
                // prepareUrl has already run.
                if (!ObjectUtils.equals(mediaContent, liveRoomPresenter.mediaContent)) return;
                playerManager.dealWithHistoryMedia(mediaContent);
                // For history items, littleBoard 2 or 3 hides both media views.
                if (liveRoomPresenter.littleBoard == 2 || liveRoomPresenter.littleBoard == 3) {
                    LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
                    LViewUtils.setViewVisiblity(binding.mediaToolsView, View.GONE);
                }
            }
            playerManager.loadMediaUrl(mediaContent);
        } catch (Exception e) {
            // Player failures are only printed; views made visible above stay visible.
            e.printStackTrace();
        }
    }

    private void playRinbonAnimation() {
        LViewUtils.setViewVisiblity(binding.animationView, View.VISIBLE);
        binding.animationView.setAnimation("ribbon-and-confetti.json");
        // The sound is requested before the animation starts.
        liveRoomPresenter.playSound("ribbonVoiceId");
        binding.animationView.playAnimation();
    }

    // 显示图片课件
    private void setImageCourseWare(Courseware courseware, CmdMessage9Content cmd9Content) {
        binding.cwImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        binding.cwImageView.setVisibility(View.VISIBLE);
        final String fileUrl = courseware.getOriginUrl();
        if (StringUtils.isTrimEmpty(fileUrl)) return;
        // A total of 0 is shown as "1".
        binding.includeItemPageTool.tvTotalPage.setText(courseware.getTotalPage() != 0 ? String.valueOf(courseware.getTotalPage()) : "1");
        final Map extras = new HashMap();
        extras.put("type", "other");
        // COURSEWARE_LOAD carries only the type. The id and url are added afterwards, so only the
        // fail and ok events include them, along with the duration since coursewareLoadStartTime.
        DataTracker.log("COURSEWARE_LOAD", null, extras);
        extras.put("id", courseware.getCoursewareId());
        extras.put("url", fileUrl);
        if (fileUrl.endsWith(".gif")) {
            GlideApp.with(this)
                    .asGif()
                    .load(fileUrl)
                    .addListener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            extras.put("reason", "glide加载图片失败");
                            extras.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                            DataTracker.log("COURSEWARE_LOAD_FAIL", null, extras);
                            liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
                            // Returning false lets Glide go on to the target's own failure
                            // handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            binding.cwImageView.setImageDrawable(resource);
                            setCourseSizeByScale(binding.cwImageView, 0, 0, null);
                            extras.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                            DataTracker.log("COURSEWARE_LOAD_OK", null, extras);
                            liveRoomPresenter.initProcessor.markProcess(4, 1);
                            // Returning false lets Glide also deliver the resource to the target.
                            return false;
                        }
                    })
                    .into(binding.cwImageView);

        } else {
            GlideApp.with(this)
                    .asBitmap()
                    .load(fileUrl)
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            extras.put("reason", "glide加载图片失败");
                            extras.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                            DataTracker.log("COURSEWARE_LOAD_FAIL", null, extras);
                            liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            binding.cwImageView.setImageBitmap(resource);
                            extras.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                            DataTracker.log("COURSEWARE_LOAD_OK", null, extras);
                            liveRoomPresenter.initProcessor.markProcess(4, 1);
                            return false;
                        }
                    })
                    .into(binding.cwImageView);

        }
        // Glide loads asynchronously, so the whiteboard switches to page 1 before either callback
        // runs.
        swithWhiteboard(courseware.getCoursewareId(), 1 , false);
    }

    private void loadLearnoisty(CoursewareInfo coursewareInfo, Courseware courseware, CmdMessage9Content cmd9Content) {
        binding.zegoView.setVisibility(View.GONE);
        binding.tkView.setTkVisibility(View.GONE);
        binding.layoutRefreshZegoView.setVisibility(View.GONE);
        binding.courseware.changeTo(CoursewareType.Learnosity);
        String learnosityUrl = getLearnosityUrl(courseware.getIndexUrl());
        LogUtils.e("learnosityUrl: " + learnosityUrl);
        binding.courseware.loadUrl(learnosityUrl);
        // Marked done as soon as loading is requested, not when the page finishes.
        liveRoomPresenter.initProcessor.markProcess(4, 1);
        // INVISIBLE hides the draw view but keeps its layout space.
        binding.courseDrawView.setVisibility(View.INVISIBLE);
    }

    private String getLearnosityUrl(String baseUrl) {
        String lang = Locale.getDefault().getLanguage();
        Long uerId = LiveRoom.getInstance().getUserId();
        int role = LiveRoom.getInstance().getRole();
        String userName = LiveRoom.getInstance().getUserName();
        String roomId = LiveRoom.getInstance().getRoomId();
        String token = LiveRoom.getInstance().getUserToken();
        String url = "";
        // Parameters always start with '&', so a base without '?' becomes "index?&userId=…".
        if (!baseUrl.contains("?")) {
            url = baseUrl + "?";
        } else {
            url = baseUrl;
        }
        int isPreview = 1 == role ? 0 : 1;
        url += "&userId=" + uerId;
        // 课堂id
        url += "&bizId=" + roomId;
        url += "&from=app_classroom";
        url += "&bizType=2";
        // 语言
        url += "&xlng=" + lang;
        // 验证使用
        url += "&token=" + token;
        // 角色
        url += "&role=" + role;
        // 角色为1时为0，否则为1
        url += "&isPreview=" + isPreview;
        // 名字
        url += "&userName=" + userName;
        // 课堂类型
        url += "&roomType=" + LiveRoom.getInstance().getRoomInfo().getRoom().getType();
        return url;
    }

    // 设置ppt课件显示
    private void setPPTCourseWare(CoursewareInfo coursewareInfo, Courseware courseware, CmdMessage9Content cmd9Content) {
        LogUtils.eTag("课件调试", "setPPTCourseWare "+ courseware.toString() + "   cmd9content " + (cmd9Content != null ? cmd9Content.toString() : "null"));
        // SDK dispatch covers "zego" and "tkCloud"; any other value falls into the Agora branch.
        if (StringUtils.equals(coursewareInfo.getCurrentSDK(), "zego")) {
            binding.zegoView.setVisibility(View.VISIBLE);
            binding.tkView.setTkVisibility(View.GONE);
            LogUtils.eTag("课件调试", "setPPTCourseWare initZegoPPtFlag");
            UploadSnapshotManager.getInstance().setCoursewareThirdId(courseware.getIndexUrl());
            // Incremental path for the same course and the same SDK as the previous call. Only
            // page, step and animation changes from the command are applied.
            if (!isNeedSwitchNewCourse() && StringUtils.equals(lastPPtType, coursewareInfo.getCurrentSDK())) {
                if (cmd9Content != null) {
                    // A page change drops the recorded animations and clears the action before the
                    // new one is applied.
                    if (courseware.getLastPage() != courseware.getCurrentPage()) {
                        if (courseware.getPptAnimation() != null) {
                            courseware.getPptAnimation().clear();
                        }
                        courseware.setPptAction("");
                    }
                    if (!StringUtils.isEmpty(cmd9Content.getPptAction())) {
                        String[] pptActionStrs = cmd9Content.getPptAction().split("\\|");
                        int pptStep_ = 1;
                        if (pptActionStrs.length >= 2) {
                            pptStep_ = Integer.parseInt(pptActionStrs[1]);
                        }
                        courseware.setCurrentPage(cmd9Content.getPageIndex());
                        courseware.setPptAction(cmd9Content.getPptAction());
                        LogUtils.eTag("LiveRoomActivity", "PPT翻页 " + courseware.toString());
                        zegoDocsViewFilpPage(cmd9Content.getPageIndex(), pptStep_, courseware.getCoursewareId(), cmd9Content.getRemark());

                        UploadSnapshotManager.getInstance().setCoursewareStep(pptStep_);

                    }
                    if (!StringUtils.isEmpty(cmd9Content.getPptAnimation())) {
                        // getPptAnimation() must be non-null here, unlike the guarded clear above.
                        courseware.getPptAnimation().add(cmd9Content.getPptAnimation());
                        binding.zegoDocsView.playAnimation(cmd9Content.getPptAnimation());
                    }
                }
            } else {
                // The remark map is keyed by page number as text, so page 3 looks up "3". A
                // non-Map remark or an empty unity remark gives null and skips this step.
                Map<String, String> unityRemadrMap = preloadUnityCourseware(courseware.getRemark());
                Integer currentPage = courseware.getCurrentPage();
                if (unityRemadrMap != null && currentPage != null) {
                    String unityRemarkNew = unityRemadrMap.get(currentPage.toString());
                    handleZegoUnity(unityRemarkNew);
                }

                // A refreshed course list makes the zego document load as a first load again.
                if (liveRoomPresenter.isRefreshCourseList){
                    initZegoFlag = false;
                }
                // The second argument is true on the first zego load and after a list refresh;
                // initZegoFlag is set right after.
                zegoLoadPPt(courseware, !initZegoFlag);
            }
            if (!initZegoFlag) {
                initZegoFlag = true;
            }
        } else if (!StringUtils.equals(coursewareInfo.getCurrentSDK(), "tkCloud")) {

            UploadSnapshotManager.getInstance().setCoursewareThirdId(courseware.getAgoraId());

            setCourseSizeByScale(binding.cwImageView, 0, 0, null);
            setCourseSizeByScale(binding.layoutLoading, 0, 0, null);
            setCourseSizeByScale(binding.courseDrawView, 0, 0, null);
            LogUtils.eTag("课件调试", "setPPTCourseWare initAgoraPPtFlag" + courseware.toString());
            String agoraPrefixUrl = "";
            // The first CDN entry whose key equals the current SDK name supplies the prefix.
            for (CoursewareInfo.CdnListBean cdnList : coursewareInfo.getCdnList()) {
                if (cdnList.getKey().equals(coursewareInfo.getCurrentSDK())) {
                    agoraPrefixUrl = cdnList.getValue();
                    break;
                }
            }
            // Returning here also skips the whiteboard switch and the lastPPtType update below, so
            // the next call still sees an SDK change and reloads.
            if (StringUtils.isTrimEmpty(agoraPrefixUrl)) return;
            if (courseware.getTotalPage() != 0) {
                binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(courseware.getTotalPage()));
            }
            LogUtils.eTag("课件调试", "isNeedSwitchNewCourse " + isNeedSwitchNewCourse());
            if (!isNeedSwitchNewCourse() && StringUtils.equals(lastPPtType, coursewareInfo.getCurrentSDK())) {
                if (cmd9Content != null) {
                    // The total page is only rewritten when the command reports a non-zero count
                    // that differs from the one shown.
                    if (cmd9Content.getTotalPage() != 0 && !ObjectUtils.equals(binding.includeItemPageTool.tvTotalPage.getText().toString(), String.valueOf(cmd9Content.getTotalPage()))) {
                        binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(cmd9Content.getTotalPage()));
                    }
                    binding.courseware.execute(JSONUtils.toJson(cmd9Content), binding.courseware.getType(), result -> {
                        LogUtils.eTag("课件调试", "翻页： " + result);
                    });

                    handleAgoraUnity(cmd9Content.getRemark());
                }

            } else {
                LogUtils.eTag("课件调试", "lastPPtType " + lastPPtType);
                binding.zegoView.setVisibility(View.GONE);
                binding.tkView.setTkVisibility(View.GONE);
                binding.layoutRefreshZegoView.setVisibility(View.GONE);
                binding.courseware.changeTo(CoursewareType.Agora);
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("type", "agoraPpt");
                DataTracker.log("COURSEWARE_LOAD", null, extraMap);
                Map processParam = new HashMap();
                processParam.put("data", courseware);
                processParam.put("fileId", courseware.getCoursewareId());
                processParam.put("type", "ppt");
                processParam.put("agoraId", courseware.getAgoraId());
                processParam.put("agoraPrefixUrl", agoraPrefixUrl);
                processParam.put("sdk", "agora");
                Map processData = new HashMap();
                processData.put("type", "ppt");
                // The inner map goes in as a JSON string, so the loaded payload is JSON nested
                // inside a string field.
                processData.put("payload", JSONUtils.toJson(processParam));
                String payload = JSONUtils.toJson(processData);
                binding.courseware.load(payload);
                Map<String, String> unityRemadrMap = preloadUnityCourseware(courseware.getRemark());
                Integer currentPage = courseware.getCurrentPage();
                if (unityRemadrMap != null && currentPage != null) {
                    String unityRemarkNew = unityRemadrMap.get(currentPage.toString());
                    handleAgoraUnity(unityRemarkNew);
                }
            }
        } else {
            binding.zegoView.setVisibility(View.GONE);
            binding.tkView.setTkVisibility(View.VISIBLE);
            UploadSnapshotManager.getInstance().setCoursewareThirdId(courseware.getTkCourseWareId());
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("type", "ppt");
            extraMap.put("id", courseware.getCoursewareId());
            extraMap.put("tkFileId", courseware.getTkCourseWareId());
            extraMap.put("url", courseware.getIndexUrl());
            // The listener is attached once; its data is replaced on every call.
            if (binding.tkView.getTkLoadChangeListener() == null) {
                binding.tkView.setTkLoadChangeListener(tkLoadChangeListener);
            }
            tkLoadChangeListener.setData(extraMap, courseware);
            // True only when the SDK changed since the previous call and tkView still holds this
            // courseware as its last loaded file; then only the page is sent instead of reloading.
            // getLoadScuccessFileId() must not be null here.
            boolean isSameFile =  !StringUtils.equals(lastPPtType, coursewareInfo.getCurrentSDK()) && binding.tkView.getLoadScuccessFileId().equals(courseware.getCoursewareId());
            // A full reload runs when the file is not already loaded and either the course
            // switched or the SDK differs from the previous call.
            if (!isSameFile && (isNeedSwitchNewCourse() || !StringUtils.equals(lastPPtType, coursewareInfo.getCurrentSDK()))) {
                binding.cwImageView.setVisibility(View.VISIBLE);
                binding.layoutLoading.setVisibility(View.VISIBLE);
                if (cmd9Content != null) {
                    courseware.setCurrentPage(cmd9Content.getPageIndex());
                }
                // Animations are cleared when the previous courseware had no tk id or a different
                // one.
                if (lastCourseWare != null && (lastCourseWare.getTkCourseWareId() == null || !lastCourseWare.getTkCourseWareId().equals(courseware.getTkCourseWareId()))) {
                    courseware.getPptAnimation().clear();
                }
                // 切换课件或切换sdk时重新加载
                binding.tkView.setDomain(coursewareInfo.getTkCloudHost());
                binding.tkView.setUserId(String.valueOf(LiveRoom.getInstance().getUserId()));
                binding.tkView.onGetCourseInfo(courseware.getTkCourseWareId(), liveRoomPresenter.getMyVideoUser() != null && liveRoomPresenter.getMyVideoUser().getGrantMouse() == 1);
            } else if (isSameFile) {
                // pptAction reads "page|step"; "5|3" gives step 3, which is sent to tk as 2.
                // Without a second part, as with an empty action, the step stays 1. The second
                // part must parse as an integer.
                String[] pptActionStrs = courseware.getPptAction().split("\\|");
                int pptStep_ = 1;
                if (pptActionStrs.length >= 2) {
                    pptStep_ = Integer.parseInt(pptActionStrs[1]);
                }
                UploadSnapshotManager.getInstance().setCoursewareStep(pptStep_);
                // 传给tk的步数比pptAction中的步数少1
                int pptStep = pptStep_ - 1;
                binding.tkView.onChangePage(courseware.getCurrentPage(),pptStep);

            } else {
                // On a page change the recorded animations are dropped and the action is reset to
                // step 0, so page 4 becomes "4|0".
                if (courseware.getLastPage() != courseware.getCurrentPage()) {
                    if (courseware.getPptAnimation() != null) {
                        courseware.getPptAnimation().clear();
                    }
                    courseware.setPptAction(courseware.getCurrentPage()+"|0");
                }
                if (cmd9Content!=null){
                    // Actions whose signal id equals tkView's own are neither stored nor forwarded
                    // to it.
                    if (!StringUtils.isEmpty(cmd9Content.getPptAction()) && !cmd9Content.getSignalId().equals(binding.tkView.getSignalId())) {
                        String[] pptActionStrs = cmd9Content.getPptAction().split("\\|");
                        int pptStep_ = 1;
                        if (pptActionStrs.length >= 2) {
                            pptStep_ = Integer.parseInt(pptActionStrs[1]);
                        }

                        courseware.setCurrentPage(cmd9Content.getPageIndex());
                        courseware.setPptAction(cmd9Content.getPptAction());
                        // Step 0, as set by the reset above, is stored but not forwarded, so tk
                        // never receives -1.
                        if (pptStep_ > 0) {
                            UploadSnapshotManager.getInstance().setCoursewareStep(pptStep_);
                            // 传给tk的步数比pptAction中的步数少1
                            int pptStep = pptStep_ - 1;
                            binding.tkView.onChangePage(cmd9Content.getPageIndex(),pptStep);
                        }
                    }
                    // Animations are recorded even when they are not forwarded, so handleTkWbVideo
                    // can replay them later.
                    if (!StringUtils.isEmpty(cmd9Content.getPptAnimation())) {
                        courseware.getPptAnimation().add(cmd9Content.getPptAnimation());
                        if (!cmd9Content.getSignalId().equals(binding.tkView.getSignalId())) {

                            if (cmd9Content.getPptAnimation().contains("pptMediaPlayProgress")) {
                                // While the activity is stopped, media progress is not pushed to
                                // tk; the state field is set to 2 instead.
                                if (!isActivityStop){
                                    binding.tkView.nativeToIframe(cmd9Content.getPptAnimation());
                                }else{
                                    isActivityStopTkWbVideoPlayState = 2;
                                }

                            } else {
                                binding.tkView.setActionMsg(cmd9Content.getPptAnimation());
                            }

                        }
                    }
                }

            }

        }
        swithWhiteboard(courseware.getCoursewareId(), liveRoomPresenter.currPage, false);
        // Stored last so the next call can compare against it; every branch above reads the
        // previous value.
        lastPPtType = coursewareInfo.getCurrentSDK();
    }

    private void handleTkWbVideo(Courseware courseware) {
        if (StringUtils.equals(liveRoomPresenter.coursewareInfo.getCurrentSDK(), "tkCloud")) {
            String tkWbPptAnimation = "";
            if (courseware.getPptAnimation() != null && courseware.getPptAnimation().size() > 0) {
                // Walks from newest to oldest. Plain actions are replayed through setActionMsg in
                // reverse order until the newest pptMediaPlayProgress entry is reached. That entry
                // is sent last, and anything older than it is not replayed.
                for (int i = courseware.getPptAnimation().size() - 1; i >= 0; i--) {
                    String animationTemp = courseware.getPptAnimation().get(i);
                    if (!StringUtils.isEmpty(animationTemp)) {
                        if (animationTemp.contains("pptMediaPlayProgress")) {
                            tkWbPptAnimation = animationTemp;
                            break;
                        } else {
                            binding.tkView.setActionMsg(animationTemp);
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(tkWbPptAnimation)) {
                binding.tkView.nativeToIframe(tkWbPptAnimation);
            }
        }

    }

    // 更新一下unity课件的数据
    private void handleAgoraUnity(String unityRemark) {
        // Switching to Unity and preloading happen only on a type change; the page update runs
        // every time. An empty remark reverts to Agora.
        if (!TextUtils.isEmpty(unityRemark)) {
            if (binding.courseware.getType() != CoursewareType.Unity) {
                binding.courseware.changeTo(CoursewareType.Unity);
                CoursewareHelper.preloadUnity(binding.courseware, unityRemark);
            }
            liveRoomPresenter.unityRemark = unityRemark;
            CoursewareHelper.updateUnityPage(binding.courseware, unityRemark, liveRoomPresenter.currPage);
        } else {
            binding.courseware.changeTo(CoursewareType.Agora);
        }

    }

    // 预加载unity
    private Map<String, String> preloadUnityCourseware(Object remark){
        // Returns the map only when it holds a non-empty unity remark, preloading that remark as a
        // side effect; otherwise returns null.
        if(remark instanceof Map) {
            Map<String, String> remarkMap = (Map<String, String>) remark;
            String unityRemark = MapUtils.getStringByMapWithDot(remarkMap);
            if (!TextUtils.isEmpty(unityRemark)) {
                // 如果要变成Unity，预加载
                CoursewareHelper.preloadUnity(binding.courseware, unityRemark);
                return remarkMap;
            }
        }
        return null;

    }


    // 更新一下unity课件的数据
    private void handleZegoUnity(String unityRemark) {
        if (!TextUtils.isEmpty(unityRemark)) {
            liveRoomPresenter.unityRemark = unityRemark;
            if (binding.courseware.getType() != CoursewareType.Unity) {
                binding.courseware.changeTo(CoursewareType.Unity);
                CoursewareHelper.preloadUnity(binding.courseware, unityRemark);
            }
            // unity课件翻页
            CoursewareHelper.updateUnityPage(binding.courseware,  unityRemark, liveRoomPresenter.currPage);
            binding.zegoView.setVisibility(View.INVISIBLE);
        } else {
            // Without a unity remark the courseware view resets to None and the zego view shows
            // again. With one, zego is hidden behind Unity.
            binding.courseware.changeTo(CoursewareType.None);
            binding.zegoView.setVisibility(View.VISIBLE);
        }
    }
}
