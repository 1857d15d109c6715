package com.lorlavio.liveroom.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MsgListAdapter;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.adapter.FeedbackAdapter;
import com.lorlavio.liveroom.adapter.VideoListAdapter;
import com.lorlavio.liveroom.base.FaceAdapter;
import com.lorlavio.liveroom.bean.ReportOptionBean;
import com.lorlavio.liveroom.chat.MyMessage;
import com.lorlavio.liveroom.chat.MyUser;
import com.lorlavio.liveroom.consts.Constant;
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding;
import com.lorlavio.liveroom.extension.GridSpacingItemDecoration;
import com.lorlavio.liveroom.glide.GlideApp;
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage;
import com.lorlavio.liveroom.utils.ColorUtils;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LConstraintSetUtils;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.view.TimerView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomActivity extends AppCompatActivity implements LiveRoomContract.View, TimerView.KeyTimePointCallback {
    ActivityLiveroomBinding binding;
    private LiveRoomPresenter liveRoomPresenter;
    /**是否初始化护眼*/
    private boolean initCareEyeFlag = false;
    /**是否初始化显示网络数据信息*/
    private boolean initNetInfoFlag = false;

    private String lastSystemMsg;
    private ThemeGridViewAdapter mThemeAdapter;
    private MsgListAdapter<IMessage> msgListAdapter;
    VideoListAdapter videoListAdapter;
    private final Runnable hideTitleBar;

    /**
     * "-1" means the built-in look from app resources. Any other id loads images from
     * THEME_FILE_DEST/<resId>/ and colors from the presenter's theme data.
     */
    private void setTheme(String resId){
        if ("-1".equals(resId)) {
            binding.includeLayoutTileBar.imgBtnBack.setImageResource(R.mipmap.back);
            binding.includeLayoutTileBar.ivLogo.setImageResource(R.mipmap.logo);
            binding.includeLayoutTileBar.roomStateView.setBackgroundResource(R.drawable.bg_title_bar_state);
            binding.includeLayoutTileBar.btnTheme.setImageResource(R.drawable.ic_title_bar_theme);
            // Clears the tint a custom theme put on the help button, so it doesn't carry over to
            // the built-in icon.
            binding.includeLayoutTileBar.btnHelp.clearColorFilter();
            binding.includeLayoutTileBar.btnHelp.setImageResource(R.drawable.ic_title_bar_help);
            binding.includeLayoutTileBar.ivMirror.setImageResource(R.drawable.ic_title_bar_mirror);
            binding.includeLayoutTileBar.btnChat.setImageResource(R.drawable.ic_title_bar_chat);
            binding.includeLayoutTileBar.ivQuality.setImageResource(R.drawable.ic_title_bar_net);
            binding.includeLayoutTileBar.imgBtnRefresh.setImageResource(R.drawable.ic_title_bar_refresh);
            binding.includeLayoutTileBar.btnEey.setImageResource(R.drawable.ic_title_bar_eye);
            getRootView().setBackgroundResource(R.drawable.bg_classroom);
            liveRoomPresenter.changeTheme(resId);
            binding.includeLayoutTileBar.titleBarLayout.setBackgroundColor(Color.parseColor("#2B2960"));
            getLayoutStudentViewBox().setBackground(getDrawable(R.drawable.bg_video));
            ((GradientDrawable) binding.layoutStarBottom.getBackground()).setColor(Color.parseColor("#413B7A"));
            ((GradientDrawable) binding.layoutPraiseBottom.getBackground()).setColor(Color.parseColor("#413B7A"));
            ((GradientDrawable) getLayoutStudentViewBox().getBackground()).setColor(Color.parseColor("#2D2861"));
        } else {
            // If the theme's color data can't be read, the method returns before any view changes.
            // The current look stays as it is, and videoListAdapter is not told about the theme.
            if (liveRoomPresenter.readColorJson(resId) == null) {
                Toast.makeText(this.getActivity(), "选择出现点问题，请稍后再试～", Toast.LENGTH_LONG).show();
                return;
            }
            binding.includeLayoutTileBar.titleBarLayout.setBackgroundColor(Color.parseColor(liveRoomPresenter.getThemeColorRes().k_1));
            ((GradientDrawable) getLayoutStudentViewBox().getBackground()).setColor(Color.parseColor(liveRoomPresenter.getThemeColorRes().k_23));
            ((GradientDrawable) binding.layoutStarBottom.getBackground()).setColor(Color.parseColor(liveRoomPresenter.getThemeColorRes().k_24));
            ((GradientDrawable) binding.layoutPraiseBottom.getBackground()).setColor(Color.parseColor(liveRoomPresenter.getThemeColorRes().k_25));
            String k35_3 = Constant.THEME_FILE_DEST + "/" + resId + "/k_35_3.png";
            getRootView().setBackground(new BitmapDrawable(getResources(), k35_3));
            String k2 = Constant.THEME_FILE_DEST + "/" + resId + "/k_2.png";
            binding.includeLayoutTileBar.imgBtnBack.setImageDrawable(new BitmapDrawable(getResources(), k2));
            String k3 = Constant.THEME_FILE_DEST + "/" + resId + "/k_3.png";
            binding.includeLayoutTileBar.ivLogo.setImageDrawable(new BitmapDrawable(getResources(), k3));
            String k4 = Constant.THEME_FILE_DEST + "/" + resId + "/k_4.png";
            binding.includeLayoutTileBar.roomStateView.setBackground(new BitmapDrawable(getResources(), k4));
            binding.includeLayoutTileBar.btnTheme.setImageDrawable(getIcon(resId, "k_7.png", "k_8.png"));
            binding.includeLayoutTileBar.ivMirror.setImageDrawable(getIcon(resId, "k_9.png", "k_10.png"));
            binding.includeLayoutTileBar.btnChat.setImageDrawable(getIcon(resId, "k_11.png", "k_12.png"));
            binding.includeLayoutTileBar.ivQuality.setImageDrawable(getIcon(resId, "k_13.png", "k_14.png"));
            binding.includeLayoutTileBar.imgBtnRefresh.setImageDrawable(getIcon(resId, "k_17.png", "k_18.png"));
            binding.includeLayoutTileBar.btnEey.setImageDrawable(getIcon(resId, "k_15.png", "k_16.png"));
            //设置帮助按钮的颜色
            String rgb = ColorUtils.adjustRGBFactor(liveRoomPresenter.getThemeColorRes().k_1, 1.5f, 1.4f, 1.5f);
            // The adjusted value goes through Color.parseColor, which throws on a string it can't
            // parse, so adjustRGBFactor must return a valid color string.
            binding.includeLayoutTileBar.btnHelp.setColorFilter(Color.parseColor(rgb));
            liveRoomPresenter.changeTheme(resId);
        }
        // This runs for "-1" and for any custom theme whose color data was read.
        videoListAdapter.changeTheme(resId, liveRoomPresenter.getThemeColorRes());
    }

    /**
     * Builds a two-state icon from the theme folder. When the view is selected it shows the file
     * passed as disable; in every other state it shows the file passed as enable. The views that
     * use it switch by calling setSelected.
     */
    private StateListDrawable getIcon(String resId, String enable, String disable) {
        String disable_white = Constant.THEME_FILE_DEST + "/" + resId + "/" + disable;
        String eye_out_enable_k16 = Constant.THEME_FILE_DEST + "/" + resId + "/" + enable;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), disable_white);
        BitmapDrawable bitmapDrawableBlue = new BitmapDrawable(getResources(), eye_out_enable_k16);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The selected entry must be added before the empty state set. A StateListDrawable uses
        // the first entry that matches, and the empty set matches every state, so adding it first
        // would hide the selected image.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, bitmapDrawable);
        stateListDrawable.addState(new int[]{}, bitmapDrawableBlue);
        return stateListDrawable;
    }


    /**
     * 展示主题切换列表弹窗
     */
    private void showThemeWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View vv = inflater.inflate(R.layout.layout_theme_select, null);
        GridView gridView = vv.findViewById(R.id.gridView);
        // A new adapter is built each time the window opens, so it always reflects the presenter's
        // current theme list.
        mThemeAdapter = new ThemeGridViewAdapter(this);
        mThemeAdapter.setThemeList(liveRoomPresenter.getThemeRespList());
        mThemeAdapter.setItemClickListener(new ThemeGridViewAdapter.OnThemeItemClickListener() {
            @Override
            public void onClickTheme(String resId) {
                // A custom theme is applied only when its k_35.png exists. The built-in "-1" skips
                // the check. The click is logged whether or not the theme was applied.
                if (!new File(Constant.THEME_FILE_DEST + "/" + resId + "/k_35.png").exists() && !"-1".equals(resId)) {
                    Toast.makeText(LiveRoomActivity.this.getActivity(), LiveRoomActivity.this.getString(R.string.theme_select_problem), Toast.LENGTH_LONG).show();
                } else {
                    liveRoomPresenter.useThemeRes(resId);
                }
                //užívání konkrétního vzhledu
                Map<String, Object> map = new HashMap<>();
                // The built-in theme is logged as state "1", not "-1".
                if ("-1".equals(resId)) {
                    map.put("state", "1");
                } else {
                    map.put("state", resId);
                }
                DataTracker.log("CLICK_THEME_SKINS_STYLE", null, map);
            }
        });
        gridView.setAdapter(mThemeAdapter);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        PopupWindow mpop = new PopupWindow(
                vv);
        mpop.setOutsideTouchable(true);
        mpop.setBackgroundDrawable(getDrawable(R.drawable.bg_theme_dialog));
        // Heights and width are raw pixels: 230 when there are fewer than 3 themes, otherwise 450,
        // with a width of 582.
        if (liveRoomPresenter.getThemeRespList().size() < 3) {
            mpop.setHeight(230);
        } else {
            mpop.setHeight(450);
        }
        mpop.setWidth(582);
        // Focusable plus outside touchable with a background lets a tap outside or the back key
        // close the window.
        mpop.setFocusable(true);
        mpop.showAsDropDown(binding.includeLayoutTileBar.btnTheme, 0, 0, 0);
    }

    private void showFeedbackPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_feedback, null);

        // Šířka obrazovky bez 60dp okrajů
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int marginTotal = SizeUtils.dp2px(60);  // 60dp okraje celkem
        int maxWidth = SizeUtils.dp2px(750);    // Maximální šířka 750dp

        // Screen width minus 60dp, capped at 750dp. For example, at density 2 on a 1920px screen:
        // 1920 - 120 = 1800, capped to 1500. On a 1000px screen: 1000 - 120 = 880.
        int width = screenWidth - marginTotal;

        // Omezení šířky na maximální hodnotu
        if (width > maxWidth) {
            width = maxWidth;
        }

        PopupWindow mPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A transparent background lets the layout draw its own shape, while a set background
        // still lets outside touches close the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rv = contentView.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        int spacing = SizeUtils.dp2px(12);
        // The first argument is the column count and must stay equal to the GridLayoutManager span
        // of 3.
        rv.addItemDecoration(new GridSpacingItemDecoration(3, spacing, true));

        FeedbackAdapter adapter = new FeedbackAdapter();
        rv.setAdapter(adapter);
        adapter.setItems(liveRoomPresenter.getReportOptionsResp());

        EditText et = contentView.findViewById(R.id.etFeedback);
        TextView tvCount = contentView.findViewById(R.id.tvWordCount);
        TextView btnSubmit = contentView.findViewById(R.id.btnSubmit);
        View iv_close = contentView.findViewById(R.id.iv_close);

        //зависимость кликов и обработчик текстовых изменений
        final Runnable updateSubmitState = () -> {
            boolean scalesOk = adapter.hasSelection();
            boolean textOk = !TextUtils.isEmpty(et.getText());
            // Only the option selection decides whether submit is enabled; typed text does not
            // change it. This runs on selection changes only, so until the first change the button
            // keeps the state set in its layout.
            btnSubmit.setEnabled(scalesOk);
        };

        adapter.setOnSelectionChangeListener(hasAny -> updateSubmitState.run());

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 100, e.g. "37/100".
                tvCount.setText(s.length() + "/100");
            }
        });

        // обработчик клика, зависит от enabled
        btnSubmit.setOnClickListener(v -> {
            // Guards the click so a disabled button never submits.
            if (!btnSubmit.isEnabled()) return;

            List<ReportOptionBean.Options> selected = adapter.getSelectedItems();
            String text = et.getText().toString();

            // Sends the options and text as they are at the moment of the click; the text may be
            // empty. The popup closes right after.
            liveRoomPresenter.submitReport(selected, text);
            mPopupWindow.dismiss();
        });

        iv_close.setOnClickListener(v -> mPopupWindow.dismiss());

        mPopupWindow.showAtLocation(binding.getRoot(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void setNetworkState(long ping) {
        // Quality icons change only under the built-in theme "-1". Custom themes set their own
        // state-list icon in setTheme, and a resource set here would replace it. Thresholds: below
        // 100 is good, 100 to 299 is normal, 300 and above is poor. For example, a ping of 150
        // shows the normal icon.
        if (!"-1".equals(liveRoomPresenter.getSelectedResourceId())) {
            return;
        }
        if (ping < 100) {
            binding.includeLayoutTileBar.ivQuality.setImageResource(R.drawable.ic_title_bar_net);
        } else if (ping < 300) {
            binding.includeLayoutTileBar.ivQuality.setImageResource(R.drawable.ic_title_bar_net_normal);
        } else {
            binding.includeLayoutTileBar.ivQuality.setImageResource(R.drawable.ic_title_bar_net_poor);
        }
    }


    private void hideTitleBar() {
        // This also hides the guide and net info views; showTitleBar does not show them again.
        binding.includeLayoutTileBar.titleBarLayout.setVisibility(View.GONE);
        binding.titleBarToggle.setImageResource(R.mipmap.ic_title_bar_expand);
        binding.titleBarMask.setVisibility(View.GONE);
        binding.titleBarGuide.setVisibility(View.GONE);
        binding.tvNetInfo.setVisibility(View.GONE);
    }

    /**
     * показать границу заголовка
     */
    private void showTitleBar() {
        View titleBarLayout = binding.includeLayoutTileBar.titleBarLayout;
        titleBarLayout.setVisibility(View.VISIBLE);
        binding.titleBarToggle.setImageResource(R.mipmap.ic_title_bar_collapse);
        binding.titleBarMask.setVisibility(View.VISIBLE);
        // The title bar hides itself 5000 ms after it is shown.
        titleBarLayout.postDelayed(hideTitleBar, 5000);
    }

    /**
     * управление видео содержимым
     */
    public void setConentViewSize(ImageView btnAll, boolean isFullScreen) {
        if (isFullScreen) {
            binding.includeLayoutTileBar.titleBarLayout.setVisibility(View.GONE);

            btnAll.setImageResource(R.mipmap.all_close);
            binding.videoContentView.setVisibility(View.GONE);
            LConstraintSetUtils.setConentViewSizeAllWindows(binding.contentView, binding.rootView);
        } else {
            binding.includeLayoutTileBar.titleBarLayout.setVisibility(View.VISIBLE);
            btnAll.setImageResource(R.mipmap.all);
            binding.videoContentView.setVisibility(View.VISIBLE);
            LConstraintSetUtils.setConentViewSizeNormal(binding.contentView);
        }
        // The whiteboard video reset is posted so it runs after the new constraints are laid out.
        // It is skipped if the activity is finishing or destroyed by then.
        locationTimer();
        getWhiteBoardVideo().post(() -> {
            if (!LiveRoomActivity.this.isDestroyedOrFinishing()) {
                liveRoomPresenter.resetWhiteBoardVideoViewBybtnAll();
            }
        });
    }


    private void exitClassRoom() {
        // The presenter is torn down before finish(). The null check covers an exit before the
        // presenter exists.
        if (liveRoomPresenter != null) {
            liveRoomPresenter.onDestroy();
        }
        //Opuštění třídy
        Map<String, Object> map = new HashMap<>();
        map.put("action", 1);
        DataTracker.log("EXIT_CLASS", null, map);
        finish();
    }

    private void showFaceView(boolean isShow) {
        if (isShow) {
            binding.includeChatView.faceBg.setVisibility(View.VISIBLE);
            binding.includeChatView.btnFace.setImageResource(R.mipmap.face_s);
        } else {
            binding.includeChatView.faceBg.setVisibility(View.GONE);
            binding.includeChatView.btnFace.setImageResource(R.mipmap.face);
        }
    }

    /**
     * отправить сообщение
     */
    private void sendMessage() {
        String string = binding.includeChatView.eTtext.getText().toString();
        if (!StringUtils.isEmpty(string)) {
            liveRoomPresenter.sendTextMessage(string.trim());
            binding.includeChatView.eTtext.setText("");
        }
    }

    private void setTitleBarButtonBgView(View view, boolean selected) {
        if (selected) {
            view.setBackgroundResource(R.drawable.sp_ff7580e5_solid_15);
        } else {
            view.setBackgroundResource(R.drawable.sp_ffe4e6fa_stroke_15);
        }
    }

    /**
     * Выберите режим отображения данных о сети
     */
    private void setNetinfoChange() {
        // Only the selected state flips, which swaps the icon through its state list.
        initNetInfoFlag = !initNetInfoFlag;
        binding.includeLayoutTileBar.ivQuality.setSelected(initNetInfoFlag);
    }

    /**
     * Защита зрения войти в защиту глаз
     */
    private void setCareEyeMode() {
        // The overlay's visibility and the button's selected state follow the same flag.
        initCareEyeFlag = !initCareEyeFlag;
        if (initCareEyeFlag) {
            binding.careEye.setVisibility(View.VISIBLE);
        } else {
            binding.careEye.setVisibility(View.GONE);
        }
        binding.includeLayoutTileBar.btnEey.setSelected(initCareEyeFlag);
    }
    //открыть окно чата
    private void showMessageList() {
        if (binding.includeChatView.chatView.getVisibility() == View.GONE) {
            LViewUtils.setVisibleAnimation(binding.includeChatView.chatView, View.VISIBLE, 1, 0, 0, 0, 500L);
            // addToStart puts the newest message at position 0, so this shows the latest message
            // on open.
            if (msgListAdapter != null && msgListAdapter.getItemCount() > 0) {
                binding.includeChatView.msgList.scrollToPosition(0);
            }
        } else {
            LViewUtils.setVisibleAnimation(binding.includeChatView.chatView, View.GONE, 0, 1, 0, 0, 500L);
        }
    }

    /**
     * Инициализация текстового поля чата
     */
    private void initChatView() {
        ImageLoader imageLoader = new ImageLoader() {

            @Override
            public void loadAvatarImage(ImageView avatarImageView, String string) {
                if (!StringUtils.isEmpty(string)) {
                    GlideApp.with(LiveRoomActivity.this)
                            .load(string)
                            .into(avatarImageView);
                }
            }

            @Override
            public void loadImage(ImageView imageView, String string) {
                if (!StringUtils.isEmpty(string)) {
                    GlideApp.with(LiveRoomActivity.this)
                            .load(string)
                            .into(imageView);
                }
            }

            @Override
            public void loadVideo(ImageView imageCover, String uri) {

            }
        };

        MsgListAdapter.HoldersConfig holdersConfig = new MsgListAdapter.HoldersConfig();
        holdersConfig.setSenderLayout(R.layout.item_msg_send_text);
        holdersConfig.setReceiverLayout(R.layout.item_msg_receive_txt);

        msgListAdapter = new MsgListAdapter<>("0", holdersConfig, imageLoader);
        binding.includeChatView.msgList.setAdapter(msgListAdapter);
        binding.includeChatView.msgList.setDisplayNameEmsNumber(10);

        // Called after the adapter is set, because sendSystemMessage uses msgListAdapter without a
        // null check.
        sendSystemMessage("现在可以开始聊天了");

        FaceAdapter faceAdapter = new FaceAdapter(this);
        // The string is split on single spaces, one emoji per entry. Grid positions index this
        // array, so it must match what FaceAdapter shows.
        final String[] faces = ("\uD83D\uDE00 \uD83D\uDE06 \uD83D\uDE05 \uD83D\uDE02 \uD83D\uDE42 "
                + "\uD83D\uDE0A \uD83E\uDD23 \uD83D\uDE09 \uD83D\uDE0C \uD83D\uDE0D \uD83D\uDE18 \uD83D\uDE17 "
                + "\uD83D\uDE1C \uD83D\uDE0B \uD83D\uDE1A \uD83D\uDE0E \uD83D\uDE0F "
                + "\u2639\uFE0F \uD83D\uDE41 \uD83D\uDE14 \uD83D\uDE16 \uD83D\uDE2D \uD83D\uDE33 "
                + "\uD83D\uDE20 \uD83D\uDE25 \uD83D\uDE13 "
                + "\uD83E\uDD17 \uD83D\uDE10 \uD83D\uDE36 \uD83D\uDE2C \uD83D\uDE44 \uD83D\uDE2F "
                + "\uD83D\uDE27 \uD83D\uDE32 \uD83E\uDD20 "
                + "\u2764\uFE0F \u270C\uFE0F \uD83D\uDC4F \uD83D\uDC4D \uD83D\uDCAA").split(" ");
        faceAdapter.setDatas(faces);
        binding.includeChatView.faceGridView.setAdapter(faceAdapter);
        binding.includeChatView.faceGridView.setOnItemClickListener((parent, view, position, id) -> {
            // The emoji is appended at the end of the text, not at the cursor, and the cursor is
            // then moved to the end.
            binding.includeChatView.eTtext.setText(binding.includeChatView.eTtext.getText().toString() + faces[position]);
            binding.includeChatView.eTtext.setSelection(binding.includeChatView.eTtext.getText().length());
            showFaceView(false);
        });
    }
    //отправить системное сообщение
    @Override
    public void sendSystemMessage(String string) {
        // Empty text and a repeat of the last system message are dropped. Only the last message is
        // remembered, so the sequence A, B, A shows all three.
        if (!StringUtils.isEmpty(string) && !TextUtils.equals(lastSystemMsg, string)) {
            lastSystemMsg = string;
            MyUser myUser = new MyUser("system", "system");
            MyMessage message = new MyMessage(string, IMessage.MessageType.EVENT.ordinal(), myUser, IMessage.MessageStatus.SEND_SUCCEED);
            // msgListAdapter must already exist, so initChatView has to run before any call here.
            msgListAdapter.addToStart(message, true);
        }
    }

    @Override
    public void addMesssage(IMessage myMessage, boolean b) {
        if (msgListAdapter != null) {
            msgListAdapter.addToStart(myMessage, b);
        }
    }

    @Override
    public void setUnReadViewVisible(boolean isVisible) {
        binding.includeLayoutTileBar.viewUnread.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isChatViewShow() {
        return binding.includeChatView.chatView.getVisibility() == View.VISIBLE;
    }

    /**
     * Нажмите на кнопку "Чат", чтобы открыть окно ввода.
     */
    @Override
    public void showChatView() {
        // Only role 1 can open the chat. If the chat is already open, nothing happens.
        if (LiveRoom.getInstance().getRole() == 1) {
            if (!isChatViewShow()) {
                binding.includeChatView.btnSend.setEnabled(true);
                showMessageList();
            }
        }
    }

    @Override
    public void onReceiveMessage(BaseReceiveMessage baseEntityMessager) {
        // Incoming messages are passed to the courseware page as JSON.
        binding.courseware.sendMessageToWeb(JSONUtils.toJson(baseEntityMessager));
    }

    /**
     * Отображает или скрывает кнопку помощи
     */
    @Override
    public void setHelpVisibility(boolean visible) {
        // INVISIBLE keeps the button's space, so the other title bar items don't shift.
        binding.includeLayoutTileBar.btnHelp.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showRefreshTicketDialog(String text) {
        // Posted to the UI thread so the dialog can be requested from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRefreshDialog(text);
            }
        });
    }

    @Override
    public void showSubmitTicketResultDialog(String result) {
        // Posted to the UI thread so the result dialog can be requested from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRefreshCompleteDialog(result);
            }
        });
    }
}
