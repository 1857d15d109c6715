/*
 * Shows a placeholder tile for a video seat, with an avatar image, a name and a status line for a
 * student or teacher. The constructor inflates the tile once. Callers copy identity in through
 * setInfo or the setters and drive the avatar through updateStudentState and setTeacherState,
 * which remember the last state given. selectedResourceId chooses between built-in images and
 * theme files under Constant.THEME_FILE_DEST. The theme methods store the id, recolour the
 * background and replay the remembered state so the avatar follows the new theme.
 */
package com.lorlavio.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.ThemeColorRes;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.consts.Constant;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;

import java.util.Locale;

public class ReserveVideoViewContext {

    private ImageView imgHead;
    private TextView tvStudentName;
    private TextView tvTeacherNotInRoom;
    private Long userId;
    private String username;
    private int role;
    private int uuid;

    /**
     * These hold the last states passed in, which the theme methods replay; both start at 0.
     */
    private int studentState;
    private int teacherState;

    /**
     * The value "-1" selects the built-in colour and images; any other value names a theme folder.
     */
    private String selectedResourceId = "-1";

    private View mBgView;

    private VideoUser videoUser;

    private Context mContext;

    private ViewGroup rootView;

    public ReserveVideoViewContext(Context context) {
        mContext = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_reserve_video_view, null, false);
        tvStudentName = rootView.findViewById(R.id.tvStudentName);
        tvTeacherNotInRoom = rootView.findViewById(R.id.tvTeacherNotInRoom);
        imgHead = rootView.findViewById(R.id.imgHead);
        mBgView = rootView.findViewById(R.id.bg_video);
    }

    /**
     * 设置用户所使用的皮肤
     */
    public void changeStudentTheme(String selectedResourceId, ThemeColorRes themeColorRes) {
        this.selectedResourceId = selectedResourceId;
        LogUtils.i("主题皮肤set : " + selectedResourceId);
        // Requires the bg_video background to be a GradientDrawable; the themed colour string goes
        // through Color.parseColor, which throws IllegalArgumentException if it cannot be parsed.
        if ("-1".equals(selectedResourceId)) {
            ((GradientDrawable) mBgView.getBackground()).setColor(Color.parseColor("#2D2861"));
        } else {
            ((GradientDrawable) mBgView.getBackground()).setColor(Color.parseColor(themeColorRes.k_23));
        }
        // Replays the remembered state so the avatar switches to this theme's images.
        updateStudentState(studentState);
    }

    /**
     * 设置用户所使用的皮肤
     */
    public void changeTeacherTheme(String selectedResourceId, ThemeColorRes themeColorRes) {
        this.selectedResourceId = selectedResourceId;
        LogUtils.i("主题皮肤set : " + selectedResourceId);
        if ("-1".equals(selectedResourceId)) {
            ((GradientDrawable) mBgView.getBackground()).setColor(Color.parseColor("#2D2861"));
        } else {
            ((GradientDrawable) mBgView.getBackground()).setColor(Color.parseColor(themeColorRes.k_23));
        }
        setTeacherState(teacherState);
    }

    /**
     * 按学生状态更新头像
     */
    public void updateStudentState(int state) {
        studentState = state;
        // Only state 1 gets the online avatar; every other value shows the reserve image. The
        // themed file name depends on the locale: theme "12" with language zh gives
        // THEME_FILE_DEST/12/k_27.png, and any other language gives k_27_1.png.
        if (state == 1) {
            if ("-1".equals(selectedResourceId)) {
                imgHead.setImageResource(R.mipmap.icon_onwhite);
            } else {
                // 判断当前语言
                if ("zh".equals(Locale.getDefault().getLanguage())) { // 中文
                    String path = Constant.THEME_FILE_DEST + "/" + selectedResourceId + "/k_27.png";
                    imgHead.setImageDrawable(new BitmapDrawable(getView().getResources(), path));
                } else { // 英文
                    String path = Constant.THEME_FILE_DEST + "/" + selectedResourceId + "/k_27_1.png";
                    imgHead.setImageDrawable(new BitmapDrawable(getView().getResources(), path));
                }

            }
        } else {
            imgHead.setImageResource(R.mipmap.icon_student_reserve);
        }
    }

    /**
     * 设置设备正在检测的描述
     */
    public void setDeviceDetecting() {
        // Posting runs the change on imgHead's UI thread, so callers on other threads can use it;
        // it also makes the status line visible, which setTeacherEntering does not do.
        imgHead.post(() -> {
            tvTeacherNotInRoom.setVisibility(View.VISIBLE);
            imgHead.setImageResource(R.mipmap.icon_teacher_reserve_before_class);
            //设备检测中
            tvTeacherNotInRoom.setText(R.string.device_detecting_classroom_desc);
        });
    }

    /**
     * 设置老师进行房间的描述
     */
    public void setTeacherEntering() {
        imgHead.post(() -> {
            imgHead.setImageResource(R.mipmap.icon_teacher_reserve_before_class);
            tvTeacherNotInRoom.setText(R.string.entering_classroom_desc);
        });
    }

    /**
     * 设置老师进入房间完成的描述
     */
    public void setTeacherEnteringFinish() {
        tvTeacherNotInRoom.post(() -> {
            // The status line is cleared unless it holds the teacher-absent text, so finishing
            // entry does not wipe an absence notice set by setTeacherState.
            if (!mContext.getString(R.string.Teacher_is_not_in_class).equals(tvTeacherNotInRoom.getText())) {
                tvTeacherNotInRoom.setText("");
            }
        });
    }

    public void setTeacherState(int state) {
        teacherState = state;
        // The avatar is made visible for every state before the switch picks the image.
        LViewUtils.setViewVisiblity(imgHead, View.VISIBLE);
        switch (state) {
            // States 0 and 2 both show the absence text and reset the name to the teacher label;
            // only state 2 uses a themed image, k_32.png, which has no language variant.
            case 0:
                imgHead.setImageResource(R.mipmap.icon_teacher_reserve);
                LViewUtils.setViewVisiblity(tvTeacherNotInRoom, View.VISIBLE);
                tvTeacherNotInRoom.setText(R.string.Teacher_is_not_in_class);
                tvStudentName.setText(R.string.teacher);
                break;
            // State 1 keeps the status line visible but empty; its themed image follows the same
            // locale rule as the student avatar, using k_34.png or k_34_1.png.
            case 1:
                if ("-1".equals(selectedResourceId)) {
                    imgHead.setImageResource(R.mipmap.icon_onwhite_teacher);
                } else {
                    // 判断当前语言
                    if ("zh".equals(Locale.getDefault().getLanguage())) { // 中文
                        String path = Constant.THEME_FILE_DEST + "/" + selectedResourceId + "/k_34.png";
                        imgHead.setImageDrawable(new BitmapDrawable(getView().getResources(), path));
                    } else { // 英文
                        String path = Constant.THEME_FILE_DEST + "/" + selectedResourceId + "/k_34_1.png";
                        imgHead.setImageDrawable(new BitmapDrawable(getView().getResources(), path));
                    }
                }
                LViewUtils.setViewVisiblity(tvTeacherNotInRoom, View.VISIBLE);
                tvTeacherNotInRoom.setText("");
                break;
            case 2:
                if ("-1".equals(selectedResourceId)) {
                    imgHead.setImageResource(R.mipmap.icon_teacher_reserve_before_class);
                } else {
                    String path = Constant.THEME_FILE_DEST + "/" + selectedResourceId + "/k_32.png";
                    imgHead.setImageDrawable(new BitmapDrawable(getView().getResources(), path));
                }

                LViewUtils.setViewVisiblity(tvTeacherNotInRoom, View.VISIBLE);
                tvTeacherNotInRoom.setText(R.string.Teacher_is_not_in_class);
                tvStudentName.setText(R.string.teacher);
                break;
            // Unknown states set the absence text but hide the status line.
            default:
                imgHead.setImageResource(R.mipmap.icon_teacher_reserve);
                tvTeacherNotInRoom.setText(R.string.Teacher_is_not_in_class);
                LViewUtils.setViewVisiblity(tvTeacherNotInRoom, View.GONE);
                break;
        }
    }

    public View getView() {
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

    public void setUsername(String username) {
        this.username = username;
        // A null, empty or whitespace-only name falls back to a label chosen from videoUser's
        // role, not from the role field: role 0 gives 老师, and any other role, or no videoUser,
        // gives 学生.
        if (StringUtils.isTrimEmpty(username)) {
            if (videoUser != null && videoUser.getRole() != null && videoUser.getRole() == 0) {
                this.username = "老师";
            } else {
                this.username = "学生";
            }
        }
        tvStudentName.setText(this.username);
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

    public VideoUser getVideoUser() {
        return videoUser;
    }

    public void setStudentDefaultInfo() {
        // Resets only the visible name and avatar; studentState is kept, so a later
        // changeStudentTheme replays the earlier state.
        tvStudentName.setText("学生");
        imgHead.setImageResource(R.mipmap.icon_student_reserve);
    }

    /**
     * Copies identity from a live tile; null is ignored. setUsername runs after videoUser is
     * taken from the tile, so its role fallback sees the tile's VideoUser when one is given.
     */
    public void setInfo(VideoViewContext videoViewContext) {
        if (videoViewContext != null) {
            setRole(videoViewContext.getRole());
            setUserId(videoViewContext.getUserId());
            //隐藏下方文字
            LViewUtils.setViewVisiblity(tvTeacherNotInRoom, View.GONE);
            // Any earlier videoUser is kept when the tile has none; a blank uuid leaves the stored
            // uuid unchanged, and a non-numeric one makes Integer.valueOf throw
            // NumberFormatException.
            if (videoViewContext.getVideoUser() != null) {
                videoUser = videoViewContext.getVideoUser();
                String uu = videoUser.getUuid();
                if (!StringUtils.isTrimEmpty(uu)) {
                    setUuid(Integer.valueOf(uu));
                }
            }
            setUsername(videoViewContext.getUsername());
            // Only non-teacher tiles push a platform state into the student avatar.
            if (!LiveRoomUtils.isTeacher(videoViewContext)) {
                updateStudentState(videoViewContext.getPlatformState());
            }
        }
    }

    /**
     * 按房间类型和学生隐身设置显示或隐藏学生名字
     */
    public void updateStudentNameVisible() {
        // The name is hidden only when the room type is not 0 and students are invisible; the call
        // chain expects LiveRoom to already hold room info.
        if (LiveRoom.getInstance().getRoomInfo().getRoom().getType() == 0 || !LiveRoom.getInstance().isStudentsInvisible()) {
            tvStudentName.setVisibility(View.VISIBLE);
        } else {
            tvStudentName.setVisibility(View.GONE);
        }
    }
}
