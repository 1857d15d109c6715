package com.lorlavio.liveroom.activity.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorlavio.android.courseware.config.CoursewareType;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.bean.AgoraPPtLoadBean;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding;
import com.lorlavio.liveroom.glide.GlideApp;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.utils.CoursewareUtils;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.view.TimerView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomActivity extends AppCompatActivity implements LiveRoomContract.View, TimerView.KeyTimePointCallback {
    private LiveRoomPresenter liveRoomPresenter;

    private VideoUser copyMyVideoUser;

    private Courseware currentCourseWare;

    ActivityLiveroomBinding binding;

    private String totalLastCocosPage;//上一个cocos课件的总页码


    private boolean isSetMouseFlag;

    private boolean isShowLoadingLayout = false;

    /**
     * Shows the loading overlay only if the activity is still alive and the load has not finished
     * yet. Both Glide callbacks clear isShowLoadingLayout and remove this runnable, so a fast load
     * never shows it.
     */
    private final Runnable loadingRunable = () -> {
        if (ActivityUtils.isActivityAlive(LiveRoomActivity.this)) {
            if (isShowLoadingLayout) {
                LViewUtils.setViewVisiblity(binding.layoutLoading, View.VISIBLE);
            }
        }
    };

    @Override
    public void unityAnserResultCallBack(String result) {
        // Does nothing without config or with a blank unityRemark.
        if (liveRoomPresenter.configBean == null || StringUtils.isTrimEmpty(liveRoomPresenter.unityRemark)) {
            return;
        }
        // Role 3 and results replayed from history get no overlay.
        if (LiveRoom.getInstance().getRole() != 3 && !liveRoomPresenter.dealUnityResultByHistory) {
            ConfigBean.AnswerBean answer = liveRoomPresenter.configBean.getAnswer();
            if (answer == null) {
                return;
            }
            // result must contain a TemplateData object. Missing int fields read as 0, so a
            // missing qStatus is treated as unanswered.
            JSONObject resultJson = (JSONObject) JSONObject.parse(result);
            JSONObject templateData = resultJson.getJSONObject("TemplateData");
            int qID = templateData.getIntValue("qId");
            String qName = templateData.getString("qName");
            int qStatus = templateData.getIntValue("qStatus");
            // Everything is hidden first so only the views for this status show. An unknown status
            // leaves all of them hidden.
            binding.layoutUnityAnser.setVisibility(View.GONE);
            LViewUtils.setViewVisiblity(binding.tvUnityUnanserd, View.GONE);
            binding.layoutUnityAnsered.setVisibility(View.GONE);
            switch (qStatus) {
                case 0: //未回答
                    binding.layoutUnityAnser.setVisibility(View.VISIBLE);
                    LViewUtils.setViewVisiblity(binding.tvUnityUnanserd, View.VISIBLE);
                    binding.imgUnityAnserBg.setImageResource(R.mipmap.imgunity_unanserbg);
                    ConfigBean.AnswerBean.DetailAnswerBean noAnswer = answer.getNoAnswer();
                    List<String> targetLangues = liveRoomPresenter.configBean.getListByLangue(noAnswer);
                    // Needs two strings: the result text and then the unanswered label.
                    if (targetLangues != null && targetLangues.size() > 1) {
                        binding.tvUnityAnserResult.setText(targetLangues.get(0));
                        binding.tvUnityUnanserd.setText(targetLangues.get(1));
                    }
                    break;
                case 1://回答正确
                    binding.layoutUnityAnser.setVisibility(View.VISIBLE);
                    binding.layoutUnityAnsered.setVisibility(View.VISIBLE);
                    binding.imgUnityAnserBg.setImageResource(R.mipmap.imgunity_anserrightbg);
                    ConfigBean.AnswerBean.DetailAnswerBean rightAnswer = answer.getRight();
                    List<String> rightLangues = liveRoomPresenter.configBean.getListByLangue(rightAnswer);
                    if (rightLangues != null && rightLangues.size() > 0) {
                        binding.tvUnityAnserResult.setText(rightLangues.get(0));
                        binding.tvStarUnityAnserNum.setText(String.valueOf(rightAnswer.getStarCount()));
                    }
                    break;
                case 2: //回答错误
                    binding.layoutUnityAnser.setVisibility(View.VISIBLE);
                    binding.layoutUnityAnsered.setVisibility(View.VISIBLE);
                    binding.imgUnityAnserBg.setImageResource(R.mipmap.imgunity_ansererrorbg);
                    ConfigBean.AnswerBean.DetailAnswerBean errorAnswer = answer.getRight();
                    List<String> errorLangues = liveRoomPresenter.configBean.getListByLangue(errorAnswer);
                    if (errorLangues != null && errorLangues.size() > 0) {
                        binding.tvUnityAnserResult.setText(errorLangues.get(0));
                        binding.tvStarUnityAnserNum.setText(String.valueOf(errorAnswer.getStarCount()));
                    }
                    break;
            }
            // The overlay hides itself 3000 ms after any status.
            binding.layoutUnityAnser.postDelayed(() -> {
                if (binding.layoutUnityAnser != null) {
                    binding.layoutUnityAnser.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Only ppt courseware is reloaded. Any other type just hides the refresh layout and restores
     * the tools.
     */
    private void reLoadPPt() {
        if (currentCourseWare != null && currentCourseWare.getType() != null && currentCourseWare.getType().equals("ppt")) {
            Map<String, Object> property = new HashMap<>();
            property.put("type", "ppt");
            if (currentCourseWare.getIndexUrl() != null) property.put("url", currentCourseWare.getIndexUrl());
            DataTracker.log("COURSEWARE_RELOAD_MANUAL", null, property);
            zegoLoadPPt(currentCourseWare, true);
        } else {
            binding.layoutRefreshZegoView.setVisibility(View.GONE);
            resetMytoolstate();
        }
    }

    private void resetMytoolstate() {
        VideoUser myVideoUser = liveRoomPresenter.getMyVideoUser();
        if (myVideoUser != null) {
            // Tool state and the flag are changed together on the UI thread, restoring the real
            // user's grants.
            runOnUiThread(() -> {
                setWhiteboardToolState(myVideoUser, true);
                isSetMouseFlag = false;
            });
        }
    }

    private void setTouchMousePermission() {
        isSetMouseFlag = true;
        VideoUser myVideoUser = liveRoomPresenter.getMyVideoUser();
        if (myVideoUser == null) return;
        // Works on a copy so the presenter's user keeps its real grants. The copy allows the mouse
        // and removes the board. isSetMouseFlag stays true until resetMytoolstate clears it.
        copyMyVideoUser = myVideoUser.copy();
        if (copyMyVideoUser == null) return;
        copyMyVideoUser.setGrantMouse(1);
        copyMyVideoUser.setGrantBoard(0);
        runOnUiThread(() -> setWhiteboardToolState(copyMyVideoUser, true));
    }

    @Override
    public void agoraPPrResultCallBack(AgoraPPtLoadBean.DataBean dataBean) {
        Map<String, Object> property = new HashMap<>();
        property.put("type", "agoraPpt");
        property.put("id", dataBean.getData().getCourseIndex());
        // Duration is measured from the presenter's coursewareLoadStartTime, so that time must be
        // set before the load starts.
        property.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
        // Status 1 is logged as a load failure and status 2 as a success. Any other status logs
        // nothing and leaves the process mark unchanged.
        if (dataBean.getStatus() == 1) {
            LogUtils.e("agoraPPrResultCallBack");
            setTouchMousePermission();
            String errorMsg = StringUtils.isTrimEmpty(dataBean.getData().getErrorMsg()) ? "agoraPpt 加载失败" : "agoraPpt 加载失败  错误信息：" + dataBean.getData().getErrorMsg();

            Map<String, Object> reason = new HashMap<>();
            reason.put("code", dataBean.getData().getErrorType());
            reason.put("msg", errorMsg);
            property.put("reason", reason);
            DataTracker.log("COURSEWARE_LOAD_FAIL", null, property);
            UploadSnapshotManager.getInstance().setCoursewareLastError(JSONUtils.toJson(reason));

            liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
        } else if (dataBean.getStatus() == 2) {
            resetMytoolstate();
            DataTracker.log("COURSEWARE_LOAD_OK", null, property);
            liveRoomPresenter.initProcessor.markProcess(4, 1, 3401);
        }
    }

    private void zegoLoadPPt(Courseware courseWare, boolean playPPTAnimation) {
        // Hiding the refresh layout also undoes the mouse-only tools set after a failed load.
        if (binding.layoutRefreshZegoView.getVisibility() == View.VISIBLE) {
            binding.layoutRefreshZegoView.setVisibility(View.GONE);
            resetMytoolstate();
        }
        //加载讲义之前先把zegoView变成可见的
        LViewUtils.setViewVisiblity(binding.zegoView, View.VISIBLE);
        // Posted so loading starts after zegoView has become visible. The activity may be gone by
        // the time it runs.
        binding.zegoView.post(() -> {
            if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) {
                return;
            }
            Map<String, Object> property = new HashMap<>();
            property.put("type", "ppt");
            DataTracker.log("COURSEWARE_LOAD", null, property);
            String zegoAppId = LiveRoom.getInstance().getRoomInfo().getZego().getZegoAppId();
            binding.zegoDocsView.loadFile(courseWare.getIndexUrl(), zegoAppId, i -> {
                // The load callback can arrive after the activity has finished.
                if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) {
                    return;
                }
                //调整页面大小
                LogUtils.dTag("课件调试", "width*height: " + binding.zegoDocsView.getVisibleSize().toString());
                // Aspect ratio of the loaded document, e.g. 1600x900 gives about 1.78. Float
                // division, so a zero height gives Infinity instead of throwing.
                float zegoScale = (float) binding.zegoDocsView.getVisibleSize().getWidth() / binding.zegoDocsView.getVisibleSize().getHeight();
                LogUtils.dTag("课件调试", "zegoScale: " + zegoScale);
                setCourseSizeByScale(binding.zegoDocsView, 0, 0, zegoScale);
                setCourseSizeByScale(binding.courseDrawView, 0, 0, zegoScale);
                property.put("id", courseWare.getCoursewareId());
                property.put("url", courseWare.getIndexUrl());
                property.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                if (i == 0) {//没有出现错误
                    DataTracker.log("COURSEWARE_LOAD_OK", null, property);
                    liveRoomPresenter.initProcessor.markProcess(4, 1);
                    zegoLoadSuccess(courseWare);
                    if (playPPTAnimation) {
                        // Animations replay only when playPPTAnimation is true, 3000 ms after a
                        // successful load. Empty entries are skipped.
                        binding.zegoView.postDelayed(() -> {
                            if (courseWare.getPptAnimation() != null && courseWare.getPptAnimation().size() > 0) {
                                for (String pptAnamation : courseWare.getPptAnimation()) {
                                    if (!StringUtils.isEmpty(pptAnamation)) {
                                        LogUtils.e("binding.zegoView---" + " pptAnamation" + pptAnamation);
                                        binding.zegoDocsView.playAnimation(pptAnamation);
                                    }
                                }
                            }
                        }, 3000);
                    }

                } else {//出现错误
                    Map<String, Object> reason = new HashMap<>();
                    reason.put("code", i);
                    reason.put("msg", "ppt 加载失败");
                    property.put("reason", reason);
                    DataTracker.log("COURSEWARE_LOAD_FAIL", null, property);
                    UploadSnapshotManager.getInstance().setCoursewareLastError(JSONUtils.toJson(reason));

                    // Only these two codes show the refresh layout, unload the file, clear the
                    // cache and switch to mouse-only tools. Other codes are only logged and
                    // marked.
                    if (i == 2000003 || i == 2000004) {
                        binding.layoutRefreshZegoView.setVisibility(View.VISIBLE);
                        binding.zegoDocsView.unloadFile();
                        binding.zegoDocsView.clearCache();
                        setTouchMousePermission();
                    }
                    liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
                }
            });

        });
    }

    private void zegoLoadSuccess(Courseware courseware) {
        LogUtils.d("zegoLoadSuccess courseware: " + courseware);
        // A page count of 0 leaves the previous total page text in place.
        if (binding.zegoDocsView.getPageCount() != 0) {
            binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(binding.zegoDocsView.getPageCount()));
        }
        String[] strings = new String[]{};
        if (courseware.getPptAction() != null && courseware.getPptAction().contains("|")) {
            strings = courseware.getPptAction().split("\\|");
        }
        // Step comes from the second "|" field of pptAction, e.g. "a|3" gives 3. A null action,
        // one without "|", or "a|" (split drops the trailing empty field) gives 1. A non-numeric
        // second field throws NumberFormatException.
        int step = strings.length < 2 ? 1 : Integer.parseInt(strings[1]);//strings.Length>=2时,step = int(strings[1])
        zegoDocsViewFilpPage(courseware.getCurrentPage(), step, courseware.getCoursewareId(), LiveRoomUtils.getPPtCocosRemark(courseware));
        binding.zegoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the resize runs once, on the first pre-draw after loading.
                // Returning true lets that frame draw.
                binding.zegoView.getViewTreeObserver().removeOnPreDrawListener(this);
                int h = binding.zegoView.getMeasuredHeight();
                int w = binding.zegoView.getMeasuredWidth();
                setCourseSizeByScale(binding.zegoView, w, h, null);
                return true;
            }
        });
    }

    private void zegoDocsViewFilpPage(int pageIndex, int step, int coursewareId, String curPageCocosName) {
        if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) {//判断激活状态
            return;
        }

        String logStr = "=========ppt " + "onScrollComplete 翻页 page=" + pageIndex + " 翻页step=" + step;
        if (curPageCocosName != null) {
            logStr += " remark=" + curPageCocosName;
        } else {
            logStr += " remark=";
        }
        LogUtils.e(logStr);

        // Runs before the flip, with the remark of the target page.
        handleZegoUnity(curPageCocosName);

        // The callback logs the same success event whatever errorCode it gets.
        binding.zegoDocsView.flipPage(pageIndex, step, errorCode -> {
            LogUtils.e("zegodoceview flipPage " + errorCode);
            Map<String, Object> property = new HashMap<>();
            property.put("id", coursewareId);
            property.put("type", "ppt");
            property.put("page", pageIndex);
            property.put("callback", "当前ppt课件翻页成功");
            DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, property);
        });
        // The whiteboard switches right away, without waiting for the flip callback.
        swithWhiteboard(coursewareId, pageIndex, false);
    }

    private void loadCocosWare(Courseware courseWare, CmdMessage9Content cmdMessage9Content, String localCocosUrl) {
        binding.courseware.changeTo(CoursewareType.Cocos);
        // Only a new courseware rebuilds the URL and reloads the web content. Otherwise only the
        // page switch below runs.
        if (isNeedSwitchNewCourse()) {
            //总页码恢复为上一个cocos课件的总页码
            if (!StringUtils.isTrimEmpty(totalLastCocosPage) && !StringUtils.equals(totalLastCocosPage, "0")) {
                if (binding.includeItemPageTool.tvTotalPage.getText() != null) {
                    if (!totalLastCocosPage.equals(binding.includeItemPageTool.tvTotalPage.getText().toString())) {
                        binding.includeItemPageTool.tvTotalPage.setText(totalLastCocosPage);//回到上一个cocos页总页码
                    }
                }
            }
            String startUrl = StringUtils.isTrimEmpty(localCocosUrl) ? courseWare.getIndexUrl() : localCocosUrl;
            // The query is always appended with "?", so the local or index URL must not already
            // carry one.
            startUrl += "?" + "name=" + LiveRoom.getInstance().getUserName() + "&role=" + LiveRoomUtils.getCocosRole(LiveRoom.getInstance().getRole()) + "&serial=" + LiveRoom.getInstance().getRoomId() + "&userid=" + LiveRoom.getInstance().getUserId();
            Map<String, Object> property = new HashMap<>();
            property.put("type", "cocos");
            DataTracker.log("COURSEWARE_LOAD", null, property);
            Map<String, Object> map = new HashMap<>();
            map.put("type", "cocos");
            map.put("payload", startUrl);
            String payload = JSON.toJSONString(map);
            binding.courseware.load(payload);
        }
        if (cmdMessage9Content != null) {
            LogUtils.e("======ppt " + "正常cocos课件" + " cmd9" + " 切页" +
                    " cmd9" + cmdMessage9Content.toString());
            // Page comes from presenter.currPage and is stored on the courseware before the cocos
            // view and whiteboard switch to it.
            courseWare.setCurrentPage(liveRoomPresenter.currPage);
            //cocos跳转特定页码
            cocosSwitchPage(cmdMessage9Content.getPageIndex());
            //画板切换当前课件页
            swithWhiteboard(courseWare.getCoursewareId(), liveRoomPresenter.currPage, false);
        } else {
            LogUtils.e("======ppt " + "正常cocos课件" + "第一次加载这个cocos课件后翻页 不通过cmd9 切页");
            if (courseWare != null) {
                swithWhiteboard(courseWare.getCoursewareId(), courseWare.getCurrentPage(), false);
            }
        }
    }


    private void setCocosCourseWare(CoursewareInfo coursewareInfo, Courseware courseWare, CmdMessage9Content cmdMessage9Content) {
        if (!StringUtils.isTrimEmpty(courseWare.getIndexUrl())) {
            //获取cocos文件路径
            if (cmdMessage9Content == null && !StringUtils.isTrimEmpty(courseWare.getOriginUrl()) && courseWare.getOriginUrl().contains("/") && courseWare.getOriginUrl().contains(".")) {
                // Local copy path is built from the last "/" up to the last "." of originUrl. For
                // example "a/b/lesson1.zip" gives external files dir + "/cocos/lesson1". It is
                // only tried on first load (no cmd9), and only used when index.html exists there.
                String originUrl = PathUtils.getExternalAppFilesPath() + "/cocos" + courseWare.getOriginUrl().substring(courseWare.getOriginUrl().lastIndexOf("/"), courseWare.getOriginUrl().lastIndexOf("."));
                if (FileUtils.isFileExists(originUrl) && FileUtils.isFileExists(originUrl + "/index.html")) {
                    loadCocosWare(courseWare, cmdMessage9Content, "file://" + originUrl + "/index.html");
                } else {
                    loadCocosWare(courseWare, cmdMessage9Content, null);
                }
            } else {
                loadCocosWare(courseWare, cmdMessage9Content, null);
            }
        }
    }

    //加载pdf和jpg
    private void setPDFCourseWare(Courseware courseWare, CmdMessage9Content cmdMessage9Content) {

        //直接单独用glide加载pdf
        binding.cwImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        binding.cwImageView.setVisibility(View.VISIBLE);
        String url;
        if (cmdMessage9Content == null) {
            // Page image URL is indexUrl plus page number plus ".jpg", e.g. indexUrl ".../p/" and
            // page 3 give ".../p/3.jpg". indexUrl must therefore end with its separator.
            url = courseWare.getIndexUrl() + courseWare.getCurrentPage() + ".jpg";
        } else {
            url = courseWare.getIndexUrl() + cmdMessage9Content.getPageIndex() + ".jpg";
        }
        LogUtils.d("课件调试", "pdf:" + "url " + url);
        Map<String, Object> property = new HashMap<>();
        property.put("type", "pdf");
        DataTracker.log("COURSEWARE_LOAD", null, property);
        property.put("id", courseWare.getCoursewareId());
        property.put("url", courseWare.getIndexUrl());
        isShowLoadingLayout = true;
        // The 500 ms delay keeps the overlay from flashing when the page image loads quickly.
        binding.layoutLoading.postDelayed(loadingRunable, 500);
        GlideApp.with(LiveRoomActivity.this).load(url).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                isShowLoadingLayout = false;
                binding.layoutLoading.removeCallbacks(loadingRunable);
                LViewUtils.setViewVisiblity(binding.layoutLoading, View.GONE);
                property.put("reason", "glide加载图片失败");
                property.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                DataTracker.log("COURSEWARE_LOAD_FAIL", null, property);
                UploadSnapshotManager.getInstance().setCoursewareLastError(JSONUtils.toJson(property));
                liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
                // Returning false lets Glide run its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                isShowLoadingLayout = false;
                binding.layoutLoading.removeCallbacks(loadingRunable);
                LViewUtils.setViewVisiblity(binding.layoutLoading, View.GONE);
                property.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                DataTracker.log("COURSEWARE_LOAD_OK", null, property);
                liveRoomPresenter.initProcessor.markProcess(4, 1);
                // Returning false lets Glide still set the drawable into cwImageView.
                return false;
            }
        }).into(binding.cwImageView);
        // The whiteboard page comes only from cmd9. Without it the whiteboard opens on page 0.
        int currpage = 0;
        if (cmdMessage9Content != null) {
            currpage = cmdMessage9Content.getPageIndex();
        }
        if (courseWare.getTotalPage() != 0) {
            binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(courseWare.getTotalPage()));
        }
        swithWhiteboard(courseWare.getCoursewareId(), currpage, false);
    }

    //画板课件
    private void setWhiteBoardCourseWare(Courseware courseWare) {
        LViewUtils.setViewVisiblity(binding.courseDrawView, View.VISIBLE);
        String imgUrl = courseWare.getIndexUrl();
        if (!StringUtils.isTrimEmpty(imgUrl)) {
            binding.courseDrawView.getDrawViewBackGroundImg().setVisibility(View.VISIBLE);
            // 获取背景图实际宽度用来动态修改大小
            GlideApp.with(LiveRoomActivity.this).asBitmap().load(imgUrl).addListener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Sizes the background view to the bitmap's own width and height before
                    // showing it.
                    setCourseSizeByScale(binding.courseDrawView.getDrawViewBackGroundImg(), resource.getWidth(), resource.getHeight(), null);
                    binding.courseDrawView.getDrawViewBackGroundImg().setImageBitmap(resource);
                    return false;
                }
            }).into(binding.courseDrawView.getDrawViewBackGroundImg());
            //设置画布背景为透明
            binding.courseDrawView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            //如果加载空白课件 那么隐藏背景图并将背景变白色
            binding.courseDrawView.getDrawViewBackGroundImg().setVisibility(View.GONE);
            binding.courseDrawView.setBackgroundColor(Color.WHITE);
        }
        //判断是否空白课件 空白课件总页码显示为1

        binding.includeItemPageTool.tvTotalPage.setText(courseWare.getTotalPage() == 0 ? "1" : String.valueOf(courseWare.getTotalPage()));
        // A null current page opens the whiteboard on page 1.
        swithWhiteboard(CoursewareUtils.getCourseWareId(courseWare), courseWare.getCurrentPage() == null ? 1 : courseWare.getCurrentPage(), false);
    }
}
