/*
 * Builds and drives one participant tile in the live-class video grid: it inflates
 * item_video_view, keeps references to its child views, and updates them from a VideoUser and from
 * room-wide state read from the LiveRoom singleton. setVideoViewUserInfo is the main entry point.
 * It copies the user's fields, shows permission-change toasts when the tile is the local user,
 * then calls updateOnline and updateWidgetsVisible. Those methods decide what each widget shows
 * from the role, the stage fields, the room type, the tablet flag and the students-invisible
 * setting. Other methods run short-lived effects: Lottie reward animations, a volume alpha fade, a
 * mirror-mode toast and timed text toasts. On phones, onUpStage and onDownStage move a remote
 * video view into and out of the tile. Equality and hashing depend only on userId.
 */
package com.lorlavio.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.ThemeColorRes;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.consts.Constant;
import com.lorlavio.liveroom.extension.DataEventClickListener;
import com.lorlavio.liveroom.socket.entity.PlatformPoint;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Objects;

public class VideoViewContext {

    private Activity mContext;

    private RelativeLayout agoravideoView;
    private TextView tvName;
    private ImageView ivMedal;
    private View volView;
    private ImageView imgCap;
    private TextView tvMedalNum, tvStarNum;//激励数量
    private TextView tvTeacherNotInRoom;
    private LinearLayout layoutStar, layoutPrise;
    private ImageView imgBtnVideoOlynteacher;
    private LottieAnimationView animationView;
    private TextView tvToast;
    private ImageView imgVideoHeader;
    private ImageView imgSign;
    private ImageView imgAnser;
    private TextView tvMirror;
    private ImageView ivHandUp;
    private ImageView ivVideoWallMic;


    /**
     * Identity of the tile: hashCode and equals use only this value, so tiles with the same
     * userId, or both null, compare equal.
     */
    private Long userId;

    private ViewGroup rootView;
    private View layoutContent;

    public boolean isOnline;

    private String username;

    /**
     * Numeric stream id parsed from VideoUser.getUuid(); onUpStage uses it as the key into the map
     * of rendering views.
     */
    private int uuid;

    private int role;

    /**
     * Last permission values stored for a student tile. setVideoViewUserInfo compares incoming
     * values against these before overwriting them, so a toast appears only on a change. A null
     * value, as before the first update, never triggers a toast.
     */
    private Integer grantAudio;

    private Integer grantVideo;

    private int medalNum;

    private OnVideoClickListener onVideoClickListener;

    /**
     * Alpha the volume indicator last reached. Each new fade starts from here, so interrupted
     * fades continue without a jump.
     */
    private float lastVoice;

    private ObjectAnimator volAnimator;


    private int starCount;//星星数量

    /**
     * Together with platformType, this drives most visibility rules. The combination platformType
     * 4 with platformState 1 hides stars, medals and the wall mic.
     */
    private int platformState;//1为上台 0为下台

    private int platformCount;//上台人数

    private int platformType;

    private PlatformPoint platformPoint;//平台配置

    /**
     * Set by setMedal and read only by updateMedalsVisible; once set to true, nothing in this
     * class clears them.
     */
    public boolean showSignMedal, showAnswerMedal;

    private View phoneDefaultView;

    private TextView phoneTvName;
    private TextView phoneTvStar;
    private TextView phoneTvPraise;

    private VideoUser videoUser;

    /**
     * The layout is inflated with no parent, so the caller must attach getView() to a container
     * itself. The click handlers and the animation listener are wired once here and read fields
     * such as videoUser and onVideoClickListener when they fire, so those can be set later.
     */
    public VideoViewContext(Activity context) {
        this.mContext = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_video_view, null, false);
        layoutContent = rootView.findViewById(R.id.layoutContent);
        agoravideoView = rootView.findViewById(R.id.agoravideoView);
        tvName = rootView.findViewById(R.id.tvName);
        tvMedalNum = rootView.findViewById(R.id.tvMedalNum);
        ivMedal = rootView.findViewById(R.id.ivMedal);
        volView = rootView.findViewById(R.id.volView);
        imgCap = rootView.findViewById(R.id.imgCap);
        tvStarNum = rootView.findViewById(R.id.tvStarNum);
        tvTeacherNotInRoom = rootView.findViewById(R.id.tvTeacherNotInRoom);
        layoutStar = rootView.findViewById(R.id.layoutStar);
        layoutPrise = rootView.findViewById(R.id.layoutPrise);
        imgBtnVideoOlynteacher = rootView.findViewById(R.id.imgBtnVideoOlynteacher);
        animationView = rootView.findViewById(R.id.animationView);
        tvToast = rootView.findViewById(R.id.tvToast);
        imgVideoHeader = rootView.findViewById(R.id.imgVideoHeader);
        imgSign = rootView.findViewById(R.id.imgSign);
        imgAnser = rootView.findViewById(R.id.imgAnser);
        tvMirror = rootView.findViewById(R.id.tvMirror);
        ivHandUp = rootView.findViewById(R.id.ivHandUp);
        ivVideoWallMic = rootView.findViewById(R.id.ivVideoWallMic);

        phoneDefaultView = rootView.findViewById(R.id.phoneDefaultLayout);
        phoneTvName = rootView.findViewById(R.id.phoneTvName);
        phoneTvStar = rootView.findViewById(R.id.phoneTvStarNum);
        phoneTvPraise = rootView.findViewById(R.id.phoneTvPraiseNum);

        // The listener is notified first. The view then shows a selected state for 500 ms and is
        // disabled at once; a second post re-enables it at 4500 ms, so the hand-up button ignores
        // taps for about 4.5 seconds after each raise.
        ivHandUp.setOnClickListener(new DataEventClickListener() {
            @Override
            public void onValidClick(View v) {
                if (onVideoClickListener != null) {
                    onVideoClickListener.onHandUp();
                }
                ivHandUp.setSelected(true);
                ivHandUp.postDelayed(() -> {
                    ivHandUp.setSelected(false);
                    ivHandUp.setEnabled(false);
                }, 500);
                ivHandUp.setEnabled(false);
                ivHandUp.postDelayed(() -> {
                    ivHandUp.setEnabled(true);
                }, 4500);
            }
        });

        imgBtnVideoOlynteacher.setOnClickListener(new DataEventClickListener() {
            @Override
            public void onValidClick(View v) {
                if (onVideoClickListener != null) {
                    onVideoClickListener.onVideoOlynTeacherBtnClick();
                }
                // The message follows enableSecrecy as held at click time: a non-zero value shows
                // the everyone-can-see text, zero shows the teacher-only text, and the label is
                // cleared after 3 s.
                if (videoUser == null) return;
                if (videoUser.getEnableSecrecy() != 0) {
                    tvToast.setText(R.string.Everyone_can_see_me);
                } else {
                    tvToast.setText(R.string.Only_teacher_can_see_me);
                }
                tvToast.postDelayed(() -> {
                    // The delayed clear runs after 3 s, so it checks first that the activity still
                    // exists before touching the view.
                    if (!ActivityUtils.isActivityAlive(mContext)) {
                        return;
                    }
                    tvToast.setText("");
                }, 3000);
            }
        });
        // Global debouncing drops further taps within 1000 ms. The badge label stays for 1 s, and
        // the sign badge below behaves the same way.
        ClickUtils.applyGlobalDebouncing(imgAnser, 1000, view -> {
            tvToast.setText(R.string.Answeringbadge);
            tvToast.postDelayed(() -> {
                if (!ActivityUtils.isActivityAlive(mContext)) {
                    return;
                }
                tvToast.setText("");
            }, 1000);
        });
        ClickUtils.applyGlobalDebouncing(imgSign, 1000, view -> {
            tvToast.setText(R.string.signbadge);
            tvToast.postDelayed(() -> {
                if (!ActivityUtils.isActivityAlive(mContext)) {
                    return;
                }
                tvToast.setText("");
            }, 1000);
        });
        // Visibility follows the animation: the Lottie view appears on start and is hidden again
        // on end or pause, so a finished reward leaves nothing on top of the video.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                LViewUtils.setViewVisiblity(animationView, View.VISIBLE);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
                animationView.setVisibility(View.GONE);
            }
        });
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getPlatformState() {
        return platformState;
    }

    public void setPlatformState(int platformState) {
        this.platformState = platformState;
    }

    public int getPlatformCount() {
        return platformCount;
    }

    public void setPlatformCount(int platformCount) {
        this.platformCount = platformCount;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public PlatformPoint getPlatformPoint() {
        return platformPoint;
    }

    public void setPlatformPoint(PlatformPoint platformPoint) {
        this.platformPoint = platformPoint;
    }

    /**
     * Plays an asset animation named filePath plus ".json". When students are invisible, a tile
     * that is off stage and not the local user plays nothing.
     */
    public void playLottieAnimation(String filePath) {
        //学生隐藏
        if(LiveRoom.getInstance().isStudentsInvisible()
                && platformState==0 && !LiveRoomUtils.isMySelf(this)){
            return;
        }
        LViewUtils.setViewVisiblity(animationView, View.VISIBLE);
        // Any running animation is cancelled before the new composition is set, so rapid rewards
        // replace each other rather than overlap.
        animationView.cancelAnimation();

        animationView.setAnimation(filePath + ".json");
        Log.e("88888888888888", "playLottieAnimation: ");
        animationView.playAnimation();
    }

    /**
     * Prefers a downloaded animation at ANIM_FILE_DEST/<id>.json, loaded from a stream with the id
     * as cache key. For example, id 7 reads ".../7.json" if that file exists; otherwise the asset
     * filePath + ".json" is used. The same students-invisible gate applies.
     */
    public void playLottieAnimation( String filePath,int id) {
        //学生隐藏
        if(LiveRoom.getInstance().isStudentsInvisible()
                && platformState==0 && !LiveRoomUtils.isMySelf(this)){
            return;
        }
        LViewUtils.setViewVisiblity(animationView, View.VISIBLE);
        animationView.cancelAnimation();
        String path= Constant.ANIM_FILE_DEST+"/"+id+".json";
        Log.i("VideoViewContext", "playLottieAnimation: "+path);
        Log.i("VideoViewContext", "playLottieAnimation:Id: "+id);

        File file = new File(path);
        if (file.exists()){
            try {
                FileInputStream inputStream = new FileInputStream(path);
            animationView.setAnimation(inputStream,""+id);
            } catch (FileNotFoundException e) {
                // The file was just found to exist, so a missing-file error is wrapped and
                // rethrown unchecked.
                throw new RuntimeException(e);
            }

        }else {
            animationView.setAnimation(filePath + ".json");
        }
        animationView.playAnimation();
    }

    //设置勋章
    public void setMedal(int medelType, String value) {
        if (medelType == 1) {
            showSignMedal = true;
        } else if (medelType == 2) {
            showAnswerMedal = true;
            if (!StringUtils.isTrimEmpty(value)) {
                switch (value) {
                    case "99":
                        imgAnser.setImageResource(R.mipmap.icon_allright);
                        break;
                    case "40":
                        imgAnser.setImageResource(R.mipmap.icon_seralright);
                        break;
                    case "30":
                        imgAnser.setImageResource(R.mipmap.icon_golden);
                        break;
                    case "20":
                        imgAnser.setImageResource(R.mipmap.icon_silver);
                        break;
                    case "10":
                        imgAnser.setImageResource(R.mipmap.icon_bronze);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The label shows the value formatted by LiveRoomUtils.formatStar, while medalNum keeps the
     * raw count for getMedalNum.
     */
    public void setMedalNum(int num) { //奖牌数量
        tvMedalNum.setText(LiveRoomUtils.formatStar(num));
        medalNum = num;
    }

    public void setStarNum(int num) {//星星数量
        tvStarNum.setText(String.valueOf(num));
        starCount = num;
    }

    public RelativeLayout getAgoraVideoView() {
        return agoravideoView;
    }

    public ViewGroup getView() {
        return rootView;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * A blank or whitespace name falls back to a role label: "老师" when videoUser has role 0,
     * otherwise "学生". A missing videoUser or role also gives "学生". setVideoViewUserInfo assigns
     * videoUser before calling this, which lets the fallback see the role.
     */
    public void setUsername(String name) {
        this.username = name;
        if (StringUtils.isTrimEmpty(name)) {
            if (videoUser != null && videoUser.getRole() != null && videoUser.getRole() == 0) {
                this.username = "老师";
            } else {
                this.username = "学生";
            }
        }
        tvName.setText(this.username);
    }

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public Integer getGrantAudio() {
        return grantAudio;
    }

    public void setGrantAudio(Integer grantAudio) {
        this.grantAudio = grantAudio;
    }

    public Integer getGrantVideo() {
        return grantVideo;
    }

    public void setGrantVideo(Integer grantVideo) {
        this.grantVideo = grantVideo;
    }

    /**
     * Returns the medal icon's screen position as {x, y}, for example as the target point for an
     * effect flying to the tile.
     */
    public int[] getCupLocation() {
        int[] location = new int[2];
        ivMedal.getLocationOnScreen(location);
        return location;
    }

    public int getMedalNum() {
        return medalNum;
    }

    private ValueAnimator toastAnimator;

    /**
     * Fades the mirror label from alpha 1 to 0 over 500 ms, then hides it and clears its text. It
     * is kept in a field so showMirrorToast can remove it from the queue before it runs.
     */
    private final Runnable hideMirrorToast = () -> {
        toastAnimator = ValueAnimator.ofFloat(1, 0);
        toastAnimator.setDuration(500);
        toastAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tvMirror.setVisibility(View.GONE);
                tvMirror.setText("");
            }
        });

        toastAnimator.addUpdateListener(animation -> tvMirror.setAlpha((Float) animation.getAnimatedValue()));
        toastAnimator.start();
    };

    public VideoUser getVideoUser() {
        return videoUser;
    }

    /**
     * Only a tile whose videoUser has role 0 can show the teacher placeholder, and only for state
     * 0 or 2. Any other state, a non-teacher or a null videoUser gets the student placeholder.
     */
    public void setTeacherState(int state) {
        if (videoUser != null && videoUser.getRole() == 0) {
            if (state == 0) {
                imgVideoHeader.setImageResource(R.mipmap.icon_teacher_reserve);//默认头像
            } else if (state == 2) {
                imgVideoHeader.setImageResource(R.mipmap.icon_teacher_reserve);//默认头像
            } else {
                imgVideoHeader.setImageResource(R.mipmap.icon_student_reserve);//学生
            }
        } else {
            imgVideoHeader.setImageResource(R.mipmap.icon_student_reserve);//学生
        }
    }

    /**
     * A null argument is ignored and leaves the previous user in place. A non-null uuid must be a
     * numeric string, or parseInt throws NumberFormatException.
     */
    public void setVideoViewUserInfo(VideoUser videoUser) {
        if (videoUser == null) return;
        this.videoUser = videoUser;
        setUserId(videoUser.getUserId());
        setUsername(videoUser.getUserName());
        setRole(videoUser.getRole());
        if (videoUser.getUuid() != null) {
            setUuid(Integer.parseInt(videoUser.getUuid()));
        }
        imgCap.setVisibility(videoUser.getGrantHat() == 1 ? View.VISIBLE : View.GONE);
        if (videoUser.getGrantHat() == 1) {
            Glide.with(mContext).load(R.mipmap.doctorcap).into(imgCap);
        }

        // Toasts go only to the local user's own tile. The incoming grant values are compared with
        // the stored ones before setGrantVideo and setGrantAudio overwrite them further down. For
        // example, stored grantVideo 1 and incoming 0 shows the camera-closed toast for 3 s, while
        // a first update with the stored value still null shows nothing.
        if (videoUser.getUserId() != null && videoUser.getUserId().longValue() == LiveRoom.getInstance().getUserId().longValue()) {
            if (getVideoUser().getGrantVideo() == 0) {//关闭摄像头
                if (this.grantVideo != null && getVideoUser().getGrantVideo().intValue() != this.grantVideo.intValue()) {
                    tvToast.setText(R.string.Teacher_closed_camera);
                    tvToast.postDelayed(() -> {
                        if (!ActivityUtils.isActivityAlive(mContext)) {
                            return;
                        }
                        tvToast.setText("");
                    }, 3000);
                }
            } else if (getVideoUser().getGrantVideo() == 1) {//开启摄像头
                if (this.grantVideo != null && getVideoUser().getGrantVideo().intValue() != this.grantVideo.intValue()) {
                    tvToast.setText("你被老师打开摄像头");
                    tvToast.postDelayed(() -> {
                        if (!ActivityUtils.isActivityAlive(mContext)) {
                            return;
                        }
                        tvToast.setText("");
                    }, 3000);
                }
            }

            if (getVideoUser().getGrantAudio() == 0) {//关闭麦克风
                if (this.grantAudio != null && getVideoUser().getGrantAudio().intValue() != this.grantAudio.intValue()) {
                    tvToast.setText(R.string.You_are_muted_by_teacher);
                    tvToast.postDelayed(() -> {
                        if (!ActivityUtils.isActivityAlive(mContext)) {
                            return;
                        }
                        tvToast.setText("");
                    }, 3000);
                }
            } else if (getVideoUser().getGrantAudio() == 1) {//开启麦克风
                if (this.grantAudio != null && getVideoUser().getGrantAudio().intValue() != this.grantAudio.intValue()) {
                    tvToast.setText(R.string.You_are_unmuted_by_teacher);
                    tvToast.postDelayed(() -> {
                        if (!ActivityUtils.isActivityAlive(mContext)) {
                            return;
                        }
                        tvToast.setText("");
                    }, 3000);
                }
            }
        }
        // Online state and widget visibility read the room type and related fields from the room
        // info, so they are refreshed only once the room info has loaded.
        if (LiveRoom.getInstance().getRoomInfo() != null && LiveRoom.getInstance().getRoomInfo().getRoom() != null) {
            updateOnline();
        }

        // Only student tiles, role 1, keep the grant values and get the per-widget visibility
        // rules. For the local student, the secrecy button icon reflects whether enableSecrecy is
        // 0.
        if (videoUser.getRole() == 1) {//学生显示互动道具
            setGrantVideo(videoUser.getGrantVideo());
            setGrantAudio(videoUser.getGrantAudio());
            if (LiveRoom.getInstance().getRoomInfo() != null && LiveRoom.getInstance().getRoomInfo().getRoom() != null) {
                updateWidgetsVisible();
            }
            if (LiveRoom.getInstance().getRoomInfo() != null && LiveRoom.getInstance().getRoomInfo().getRoom() != null && videoUser.getUserId() != null && videoUser.getUserId().longValue() == LiveRoom.getInstance().getUserId().longValue()) {
                imgBtnVideoOlynteacher.setImageResource(videoUser.getEnableSecrecy() == 0 ? R.mipmap.icon_video_olyn_toteacher : R.mipmap.icon_video_olyn_toteachered);
            }
        } else {//非学生不显示
            // Teacher and other non-student tiles hide the secrecy button, stars and praise
            // outright.
            LViewUtils.setViewVisiblity(imgBtnVideoOlynteacher, View.GONE);
            LViewUtils.setViewVisiblity(layoutStar, View.GONE);
            LViewUtils.setViewVisiblity(layoutPrise, View.GONE);
        }
    }

    /**
     * Requires videoUser to be set. Online tiles show video only when videoEnabled is 1, so the
     * initial -1 keeps it hidden. An online teacher tile with enableVideo 0 shows the camera-off
     * text. Offline tiles hide the video, fade the volume to 0, and for a teacher show the
     * before-class placeholder and the offline text.
     */
    public void updateOnline() {
        if (isOnline) {//在线
            LViewUtils.setViewVisiblity(agoravideoView, videoEnabled == 1 ? View.VISIBLE : View.GONE);
            tvTeacherNotInRoom.setText("");
            if (videoUser.getRole() == 0) {
                if (videoUser.getEnableVideo() == 0) {//关闭了摄像头
                    tvTeacherNotInRoom.setText(R.string.Teacher_turnedoff_camera);
                } else {
                    tvTeacherNotInRoom.setText("");
                }
            }
        } else {
            LViewUtils.setViewVisiblity(agoravideoView, View.GONE);
            setVolume(0);
            if (videoUser.getRole() == 0) {
                imgVideoHeader.setImageResource(R.mipmap.icon_teacher_reserve_before_class);//老师
                tvTeacherNotInRoom.setText(R.string.teacher_offline);
            } else {
                tvTeacherNotInRoom.setText("");
            }
        }
    }

    /**
     * Posted to the view's queue so it can be called from a non-UI thread; it also forces the
     * status label visible.
     */
    public void setDeviceDetecting() {
        imgVideoHeader.post(() -> {
            tvTeacherNotInRoom.setVisibility(View.VISIBLE);
            imgVideoHeader.setImageResource(R.mipmap.icon_teacher_reserve_before_class);//老师
            tvTeacherNotInRoom.setText(R.string.device_detecting_classroom_desc);
        });
    }

    public void setTeacherEntering() {
        imgVideoHeader.post(() -> {
            imgVideoHeader.setImageResource(R.mipmap.icon_teacher_reserve_before_class);//老师
            tvTeacherNotInRoom.setText(R.string.entering_classroom_desc);
        });
    }

    /**
     * Clears the entering text but keeps the teacher-not-in-class message if that is what the
     * label currently shows.
     */
    public void setTeacherEnteringFinish() {
        tvTeacherNotInRoom.post(() -> {
            if (!mContext.getString(R.string.Teacher_is_not_in_class).equals(tvTeacherNotInRoom.getText())) {
                tvTeacherNotInRoom.setText("");
            }
        });
    }

    public void setVolumeState(int status) {
        volView.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stars and praise are hidden for the teacher tile and for a platformType 4 tile on stage. On
     * a tablet in a room type other than 0 with students invisible, a tile that would otherwise
     * show them shows them only while on stage. For example, type 2, tablet, invisible and
     * platformState 0 gives GONE.
     */
    private void updateStarPraiseVisible() {
        boolean isTeeacher = LiveRoomUtils.isTeacher(this);
        boolean visible = true;
        boolean noNeedNotify = platformType == 4 && platformState == 1;
        if (noNeedNotify || isTeeacher) {
            visible = false;
        }
        //当前是否可见
        boolean isVisible = visible;
        int roomType = LiveRoom.getInstance().getRoomInfo().getRoom().getType();
        //学生隐藏时只有上台才可见
        boolean studentsHidden = roomType != 0
                && LiveRoom.getInstance().isStudentsInvisible()
                && rootView.getResources().getBoolean(R.bool.isTablet)
                && isVisible;
        if (studentsHidden && platformState == 1) {
            isVisible = true;
        } else if (studentsHidden) {
            isVisible = false;
        }
        LViewUtils.setViewVisiblity(layoutPrise, isVisible ? View.VISIBLE : View.GONE);
        LViewUtils.setViewVisiblity(layoutStar, isVisible ? View.VISIBLE : View.GONE);

    }

    /**
     * Hand-up shows only on the local user's tile, in a room type other than 0, while off stage
     * and while the room's course state is 1.
     */
    private void updateHandUpVisible() {
        int roomType = LiveRoom.getInstance().getRoomInfo().getRoom().getType();
        boolean isVisible = roomType != 0
                && platformState != 1
                && LiveRoomUtils.isMySelf(this)
                && LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 1;
        LViewUtils.setViewVisiblity(ivHandUp, isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The secrecy button follows the same room-type, off-stage and local-user conditions as
     * hand-up, but is hidden whenever students are invisible instead of depending on course state.
     */
    private void updateOnlyTeacherVisible() {
        int roomType = LiveRoom.getInstance().getRoomInfo().getRoom().getType();
        boolean isVisible = roomType != 0
                && platformState != 1
                && LiveRoomUtils.isMySelf(this)
                && !LiveRoom.getInstance().isStudentsInvisible();
        LViewUtils.setViewVisiblity(imgBtnVideoOlynteacher, isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The name is hidden only on the local user's own tile on a tablet, in a room type other than
     * 0, off stage, with students invisible; every other case shows it.
     */
    private void updateNameVisible() {
        int roomType = LiveRoom.getInstance().getRoomInfo().getRoom().getType();
        boolean oneToOneRoom = roomType == 0;
        boolean onStage = platformState == 1;
        boolean hideName = !oneToOneRoom && !onStage && LiveRoom.getInstance().isStudentsInvisible() && rootView.getResources().getBoolean(R.bool.isTablet)
                && LiveRoomUtils.isMySelf(this);
        LViewUtils.setViewVisiblity(tvName, hideName ? View.GONE : View.VISIBLE);
    }

    /**
     * On a tablet every tile can show medals; on a phone only the local user and on-stage tiles
     * can. A platformType 4 tile on stage, or an off-stage tile on a tablet group room with
     * students invisible, hides them. Otherwise each badge follows the flag set by setMedal.
     */
    public void updateMedalsVisible() {
        boolean isTablet = rootView.getResources().getBoolean(R.bool.isTablet);
        if (isTablet || platformState == 1 || LiveRoomUtils.isMySelf(this)) {
            //平板显示 手机只有自己和上台的人显示
            if (platformType == 4 && platformState == 1) {
                imgSign.setVisibility(View.GONE);
                imgAnser.setVisibility(View.GONE);
            } else {
                int roomType = LiveRoom.getInstance().getRoomInfo().getRoom().getType();
                boolean groupRoom = roomType != 0;
                if (LiveRoom.getInstance().isStudentsInvisible() && isTablet && groupRoom && platformState == 0) {
                    imgSign.setVisibility(View.GONE);
                    imgAnser.setVisibility(View.GONE);
                } else {
                    imgSign.setVisibility(showSignMedal ? View.VISIBLE : View.GONE);
                    imgAnser.setVisibility(showAnswerMedal ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            imgSign.setVisibility(View.GONE);
            imgAnser.setVisibility(View.GONE);
        }
    }

    //互动道理是否显示
    public void updateWidgetsVisible() {
        updateStarPraiseVisible();
        updateHandUpVisible();
        updateOnlyTeacherVisible();
        updateNameVisible();
        updateMedalsVisible();
    }

    /**
     * Waits 1 s, then fades the volume indicator to zero.
     */
    public void cancelVoiceView() {
        volView.postDelayed(() -> setVolume(0), 1000);
    }

    /**
     * Maps a volume level to alpha as volume*2/255, capped at 1. For example, 100 gives 200/255 ≈
     * 0.78, and 128 or more gives 1. The previous animator is cancelled so only one fade runs, and
     * each fade goes from lastVoice to the new value over 500 ms.
     */
    public void setVolume(int volume) {
        volView.post(() -> {
            float b = Math.min(volume * 2 / 255.0f, 1);
            volView.clearAnimation();
            if (volAnimator != null) {
                volAnimator.cancel();
            }
            //从上次音量渐变到当前音量
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(volView, "alpha", lastVoice, b);
            objectAnimator.setDuration(500);
            objectAnimator.addUpdateListener(valueAnimator -> lastVoice = (float) valueAnimator.getAnimatedValue());
            objectAnimator.start();
            volAnimator = objectAnimator;
        });
    }

    public void showMirrorToast(boolean isMirror) {
        // Removing the queued hide first and then cancelling restarts the 2.5 s window on every
        // call. Cancelling a fade-out already in progress fires its end callback, which hides and
        // clears the label, so the new text and visibility are set afterwards.
        tvMirror.removeCallbacks(hideMirrorToast);
        if (toastAnimator != null) {
            toastAnimator.cancel();
        }
        tvMirror.setText(isMirror ? R.string.switch_mirror_mode : R.string.switch_not_mirror_mode);
        tvMirror.setVisibility(View.VISIBLE);

        toastAnimator = ValueAnimator.ofFloat(0, 1);
        toastAnimator.setDuration(500);
        toastAnimator.addUpdateListener(animation -> tvMirror.setAlpha((Float) animation.getAnimatedValue()));
        // The label fades in over 500 ms; the queued hideMirrorToast starts the fade-out 2500 ms
        // after this call.
        tvMirror.postDelayed(hideMirrorToast, 2500);

        toastAnimator.start();
    }

    /**
     * Media state flags, starting at -1 so nothing shows until a value arrives. A value of 1 shows
     * the wall mic in updateVideoWall and the video container in updateOnline.
     */
    public int audioEnabled = -1;
    public int videoEnabled = -1;


    /**
     * Refreshes every widget rule. Then, only for role 1 tiles, it shows the wall mic when audio
     * is enabled and the tile is not a platformType 4 tile on stage. Other roles return early and
     * leave the mic view as it was.
     */
    public void updateVideoWall() {
        boolean stage = true;
        if (platformType == 4 && platformState == 1) {
            stage = false;
        }
        updateWidgetsVisible();

        if (role != 1) {
            return;
        }

        if (audioEnabled == 1 && stage) {
            ivVideoWallMic.setVisibility(View.VISIBLE);
        } else {
            ivVideoWallMic.setVisibility(View.GONE);
        }

    }

    /**
     * Acts only on a phone where the local user is a student (role 1) and the tile belongs to
     * another non-teacher user. The rendering view for this uuid is detached from its current
     * parent before being added, because a view may have only one parent. The phone placeholder is
     * then hidden.
     */
    public void onUpStage(Map<Integer, View> agoraVideoMap) {
        boolean isTablet = rootView.getResources().getBoolean(R.bool.isTablet);
        if (LiveRoomUtils.isMySelf(this)) {
            return;
        }
        if (LiveRoomUtils.isTeacher(this)) {
            return;
        }
        //平板
        if (isTablet) {
            return;
        }
        //老师
        if (LiveRoom.getInstance().getRole() != 1) {
            return;
        }

        View view = agoraVideoMap.get(uuid);
        if (view != null && view.getParent() != agoravideoView) {
            LViewUtils.removeViewParentViewGroup(view);
            agoravideoView.addView(view);
        }

        phoneDefaultView.setVisibility(View.GONE);
    }

    /**
     * Same guards as onUpStage. The video container is emptied and the phone placeholder is shown,
     * copying the current name, star and medal label texts so it matches the full tile.
     */
    public void onDownStage() {
        boolean isTablet = rootView.getResources().getBoolean(R.bool.isTablet);
        if (LiveRoomUtils.isMySelf(this)) return;
        if (LiveRoomUtils.isTeacher(this)) return;
        //平板
        if (isTablet) return;
        //老师
        if (LiveRoom.getInstance().getRole() != 1) return;
        agoravideoView.removeAllViews();
        phoneDefaultView.setVisibility(View.VISIBLE);
        phoneTvName.setText(tvName.getText());
        phoneTvStar.setText(tvStarNum.getText());
        phoneTvPraise.setText(tvMedalNum.getText());
    }

    public void setOnItemClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    public interface OnVideoClickListener {
        void onHandUp();

        void onVideoOlynTeacherBtnClick();
    }

    /**
     * A theme id of "-1" uses one fixed color; any other id takes color k_23 from the theme. Both
     * backgrounds must be GradientDrawable instances, or the cast throws ClassCastException.
     */
    public void changeTheme(String platformThemeId, ThemeColorRes platformColorRes) {
        if ("-1".equals(platformThemeId)) {
            ((GradientDrawable) layoutContent.getBackground()).setColor(Color.parseColor("#2D2861"));
            ((GradientDrawable) phoneDefaultView.getBackground()).setColor(Color.parseColor("#2D2861"));
        } else {
            ((GradientDrawable) layoutContent.getBackground()).setColor(Color.parseColor(platformColorRes.k_23));
            ((GradientDrawable) phoneDefaultView.getBackground()).setColor(Color.parseColor(platformColorRes.k_23));
        }
    }

    @Override
    public String toString() {
        return "VideoViewContext{" +
                "username='" + username + '\'' +
                ", grantVideo=" + grantVideo +
                '}';
    }

    /**
     * Matches equals: the hash is that of userId, or 0 when userId is null.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(userId);
    }

    @Override
    public boolean equals(Object obj) {
        // Objects.hashCode(obj) calls the other tile's hashCode, so two tiles are equal exactly
        // when their userId hashes match.
        if (obj instanceof VideoViewContext) {
            return hashCode() == Objects.hashCode(obj);
        }
        return false;
    }
}
