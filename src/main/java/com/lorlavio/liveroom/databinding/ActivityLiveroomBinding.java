/*
 * Holds typed references to every view of the activity_liveroom layout that the live room screen
 * uses, so callers reach them without repeated id lookups. The inflate methods build the view tree
 * from that layout and hand its root to bind. bind looks up each required child by id in a fixed
 * order, binds the three included sub-layouts through their own binding classes, and passes
 * everything to the private constructor. If any required view is absent, bind stops at the first
 * one in its order and throws a NullPointerException that names that id's resource. An instance
 * never changes after construction, and both getRoot and the public rootView field return the same
 * ConstraintLayout that bind received.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.lorlavio.android.courseware.CoursewareView;
import com.lorlavio.android.tkCourseWare.TkWebView;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.view.DrawViewLayout;
import com.lorlavio.liveroom.view.RushAnswerView;
import com.lorlavio.liveroom.view.SignView;
import com.lorlavio.liveroom.view.TimerView;

import im.zego.zegodocs.ZegoDocsView;

public final class ActivityLiveroomBinding implements ViewBinding {
  /**
   * Root view handed to bind and returned by getRoot. The trailing underscore keeps it apart from
   * the public rootView field, which bind fills with the very same object by casting the root
   * rather than looking it up by id.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final RelativeLayout careEye;

  @NonNull
  public final CardView contentView;

  /**
   * This and littleWhiteBoardDrawView share the DrawViewLayout type but are found under different
   * ids. Code that draws on one does not touch the other.
   */
  @NonNull
  public final DrawViewLayout courseDrawView;

  @NonNull
  public final ProgressBar courseProgressBar;

  @NonNull
  public final CoursewareView courseware;

  @NonNull
  public final ImageView cwImageView;

  /**
   * The name is the camel-case form of the layout id fl_truntable. Renaming the id in the layout
   * means changing the R.id reference in bind as well, or that lookup fails.
   */
  @NonNull
  public final FrameLayout flTruntable;

  @NonNull
  public final ImageView imgAnser;

  @NonNull
  public final ImageView imgAnserMedal;

  @NonNull
  public final ImageView imgLaserPointer;

  @NonNull
  public final ImageView imgRushAnswerResultSuccessBg;

  @NonNull
  public final ImageView imgSign;

  @NonNull
  public final ImageView imgUnityAnserBg;

  @NonNull
  public final ImageView imgturntable;

  /**
   * Holds a binding object for an included layout, not a view. ItemChatviewBinding.bind creates it
   * from the view whose id is includeChatView, so the chat views are reached through this object's
   * own fields.
   */
  @NonNull
  public final ItemChatviewBinding includeChatView;

  /**
   * An included-layout binding like includeChatView, built by ItemPageToolBinding.bind from the
   * view with id includeItemPageTool.
   */
  @NonNull
  public final ItemPageToolBinding includeItemPageTool;

  /**
   * An included-layout binding built by LayoutTitlebarBinding.bind from the view with id
   * includeLayoutTileBar. The field name keeps the id's spelling exactly.
   */
  @NonNull
  public final LayoutTitlebarBinding includeLayoutTileBar;

  @NonNull
  public final ImageView initBackIcon;

  @NonNull
  public final TextView initBackText;

  @NonNull
  public final ConstraintLayout initLayout;

  @NonNull
  public final TextView initLoading;

  @NonNull
  public final LinearProgressIndicator initProgress;

  @NonNull
  public final ImageView initProgressIcon;

  @NonNull
  public final ConstraintLayout layoutAnserMedal;

  @NonNull
  public final ConstraintLayout layoutCourse;

  @NonNull
  public final ConstraintLayout layoutFront;

  @NonNull
  public final ConstraintLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutMedal;

  @NonNull
  public final ConstraintLayout layoutMedalContainer;

  @NonNull
  public final LinearLayout layoutPraiseBottom;

  @NonNull
  public final ConstraintLayout layoutRefreshZegoView;

  @NonNull
  public final ConstraintLayout layoutRushAnswerContainer;

  @NonNull
  public final ConstraintLayout layoutRushAnswerResult;

  @NonNull
  public final LinearLayout layoutStarBottom;

  @NonNull
  public final FrameLayout layoutStudent;

  @NonNull
  public final ConstraintLayout layoutStudentBox;

  @NonNull
  public final FrameLayout layoutTeacher;

  /**
   * Backed by the layout id layout_unityAnser. Underscores in the id are dropped and the next
   * letter is capitalised to form the field name.
   */
  @NonNull
  public final ConstraintLayout layoutUnityAnser;

  /**
   * Backed by the layout id layout_unity_ansered, with each underscore-separated part joined in
   * camel case.
   */
  @NonNull
  public final LinearLayout layoutUnityAnsered;

  @NonNull
  public final FrameLayout layoutVideoWall;

  @NonNull
  public final DrawViewLayout littleWhiteBoardDrawView;

  @NonNull
  public final SeekBar mediaSeekBar;

  @NonNull
  public final RelativeLayout mediaToolsView;

  @NonNull
  public final SurfaceView mediaView;

  @NonNull
  public final RecyclerView processList;

  /**
   * The same object as rootView_ and getRoot(). bind passes its cast root for both constructor
   * arguments, so writing to either field's view changes the other.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RushAnswerView rushAnswerView;

  @NonNull
  public final RecyclerView rvVideo;

  @NonNull
  public final RelativeLayout shareView;

  @NonNull
  public final SignView signView;

  @NonNull
  public final LottieAnimationView swipeAnimationView;

  @NonNull
  public final ConstraintLayout timerContainer;

  @NonNull
  public final TimerView timerView;

  @NonNull
  public final LinearLayout titleBarGuide;

  @NonNull
  public final ImageView titleBarGuideAnim;

  /**
   * Declared as plain View, so only View methods are available here. A subclass method needs an
   * explicit cast by the caller.
   */
  @NonNull
  public final View titleBarMask;

  @NonNull
  public final ImageView titleBarToggle;

  @NonNull
  public final TkWebView tkView;

  @NonNull
  public final ConstraintLayout toolsContainer;

  @NonNull
  public final ConstraintLayout toolsLayout;

  @NonNull
  public final TextView tvAnserMedal;

  @NonNull
  public final TextView tvBtnRefreshZegoView;

  @NonNull
  public final TextView tvCurrTime;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvNetInfo;

  @NonNull
  public final TextView tvPraiseBottom;

  @NonNull
  public final TextView tvRushAnswerResultNot;

  @NonNull
  public final TextView tvRushAnswerResultSuccessDetail;

  @NonNull
  public final TextView tvRushAnswerSuccessTitle;

  @NonNull
  public final TextView tvStarBottom;

  @NonNull
  public final TextView tvStarUnityAnserNum;

  /**
   * Backed by the layout id tv_unityAnserResult. The prefix tv_ becomes tv and the rest keeps its
   * casing.
   */
  @NonNull
  public final TextView tvUnityAnserResult;

  /**
   * Backed by the layout id tv_unity_unanserd. The misspelling is kept in the field name because
   * the name follows the id.
   */
  @NonNull
  public final TextView tvUnityUnanserd;

  @NonNull
  public final ConstraintLayout videoContentView;

  @NonNull
  public final ImageView videoWallImage;

  @NonNull
  public final TextView videoWallTitle;

  @NonNull
  public final ConstraintLayout whiteBoardVideo;

  @NonNull
  public final ZegoDocsView zegoDocsView;

  @NonNull
  public final ConstraintLayout zegoView;

  /**
   * Private, so bind is the only way to obtain an instance and every argument has already been
   * checked for null. Many parameters share a type (over twenty are TextView or ImageView), so a
   * swapped argument in bind would still compile but wire the wrong view to a field. The order
   * here and at the call in bind must stay in step.
   */
  private ActivityLiveroomBinding(@NonNull ConstraintLayout rootView_,
      @NonNull LottieAnimationView animationView, @NonNull RelativeLayout careEye,
      @NonNull CardView contentView, @NonNull DrawViewLayout courseDrawView,
      @NonNull ProgressBar courseProgressBar, @NonNull CoursewareView courseware,
      @NonNull ImageView cwImageView, @NonNull FrameLayout flTruntable, @NonNull ImageView imgAnser,
      @NonNull ImageView imgAnserMedal, @NonNull ImageView imgLaserPointer,
      @NonNull ImageView imgRushAnswerResultSuccessBg, @NonNull ImageView imgSign,
      @NonNull ImageView imgUnityAnserBg, @NonNull ImageView imgturntable,
      @NonNull ItemChatviewBinding includeChatView,
      @NonNull ItemPageToolBinding includeItemPageTool,
      @NonNull LayoutTitlebarBinding includeLayoutTileBar, @NonNull ImageView initBackIcon,
      @NonNull TextView initBackText, @NonNull ConstraintLayout initLayout,
      @NonNull TextView initLoading, @NonNull LinearProgressIndicator initProgress,
      @NonNull ImageView initProgressIcon, @NonNull ConstraintLayout layoutAnserMedal,
      @NonNull ConstraintLayout layoutCourse, @NonNull ConstraintLayout layoutFront,
      @NonNull ConstraintLayout layoutLoading, @NonNull LinearLayout layoutMedal,
      @NonNull ConstraintLayout layoutMedalContainer, @NonNull LinearLayout layoutPraiseBottom,
      @NonNull ConstraintLayout layoutRefreshZegoView,
      @NonNull ConstraintLayout layoutRushAnswerContainer,
      @NonNull ConstraintLayout layoutRushAnswerResult, @NonNull LinearLayout layoutStarBottom,
      @NonNull FrameLayout layoutStudent, @NonNull ConstraintLayout layoutStudentBox,
      @NonNull FrameLayout layoutTeacher, @NonNull ConstraintLayout layoutUnityAnser,
      @NonNull LinearLayout layoutUnityAnsered, @NonNull FrameLayout layoutVideoWall,
      @NonNull DrawViewLayout littleWhiteBoardDrawView, @NonNull SeekBar mediaSeekBar,
      @NonNull RelativeLayout mediaToolsView, @NonNull SurfaceView mediaView,
      @NonNull RecyclerView processList, @NonNull ConstraintLayout rootView,
      @NonNull RushAnswerView rushAnswerView, @NonNull RecyclerView rvVideo,
      @NonNull RelativeLayout shareView, @NonNull SignView signView,
      @NonNull LottieAnimationView swipeAnimationView, @NonNull ConstraintLayout timerContainer,
      @NonNull TimerView timerView, @NonNull LinearLayout titleBarGuide,
      @NonNull ImageView titleBarGuideAnim, @NonNull View titleBarMask,
      @NonNull ImageView titleBarToggle, @NonNull TkWebView tkView,
      @NonNull ConstraintLayout toolsContainer, @NonNull ConstraintLayout toolsLayout,
      @NonNull TextView tvAnserMedal, @NonNull TextView tvBtnRefreshZegoView,
      @NonNull TextView tvCurrTime, @NonNull TextView tvEndTime, @NonNull TextView tvNetInfo,
      @NonNull TextView tvPraiseBottom, @NonNull TextView tvRushAnswerResultNot,
      @NonNull TextView tvRushAnswerResultSuccessDetail,
      @NonNull TextView tvRushAnswerSuccessTitle, @NonNull TextView tvStarBottom,
      @NonNull TextView tvStarUnityAnserNum, @NonNull TextView tvUnityAnserResult,
      @NonNull TextView tvUnityUnanserd, @NonNull ConstraintLayout videoContentView,
      @NonNull ImageView videoWallImage, @NonNull TextView videoWallTitle,
      @NonNull ConstraintLayout whiteBoardVideo, @NonNull ZegoDocsView zegoDocsView,
      @NonNull ConstraintLayout zegoView) {
    // Plain stores with no checks. Nullness and type were already settled by bind, and these are
    // the only writes to each final field.
    this.rootView_ = rootView_;
    this.animationView = animationView;
    this.careEye = careEye;
    this.contentView = contentView;
    this.courseDrawView = courseDrawView;
    this.courseProgressBar = courseProgressBar;
    this.courseware = courseware;
    this.cwImageView = cwImageView;
    this.flTruntable = flTruntable;
    this.imgAnser = imgAnser;
    this.imgAnserMedal = imgAnserMedal;
    this.imgLaserPointer = imgLaserPointer;
    this.imgRushAnswerResultSuccessBg = imgRushAnswerResultSuccessBg;
    this.imgSign = imgSign;
    this.imgUnityAnserBg = imgUnityAnserBg;
    this.imgturntable = imgturntable;
    this.includeChatView = includeChatView;
    this.includeItemPageTool = includeItemPageTool;
    this.includeLayoutTileBar = includeLayoutTileBar;
    this.initBackIcon = initBackIcon;
    this.initBackText = initBackText;
    this.initLayout = initLayout;
    this.initLoading = initLoading;
    this.initProgress = initProgress;
    this.initProgressIcon = initProgressIcon;
    this.layoutAnserMedal = layoutAnserMedal;
    this.layoutCourse = layoutCourse;
    this.layoutFront = layoutFront;
    this.layoutLoading = layoutLoading;
    this.layoutMedal = layoutMedal;
    this.layoutMedalContainer = layoutMedalContainer;
    this.layoutPraiseBottom = layoutPraiseBottom;
    this.layoutRefreshZegoView = layoutRefreshZegoView;
    this.layoutRushAnswerContainer = layoutRushAnswerContainer;
    this.layoutRushAnswerResult = layoutRushAnswerResult;
    this.layoutStarBottom = layoutStarBottom;
    this.layoutStudent = layoutStudent;
    this.layoutStudentBox = layoutStudentBox;
    this.layoutTeacher = layoutTeacher;
    this.layoutUnityAnser = layoutUnityAnser;
    this.layoutUnityAnsered = layoutUnityAnsered;
    this.layoutVideoWall = layoutVideoWall;
    this.littleWhiteBoardDrawView = littleWhiteBoardDrawView;
    this.mediaSeekBar = mediaSeekBar;
    this.mediaToolsView = mediaToolsView;
    this.mediaView = mediaView;
    this.processList = processList;
    // Receives rootView1 from bind, which is the same reference stored in rootView_ just above.
    this.rootView = rootView;
    this.rushAnswerView = rushAnswerView;
    this.rvVideo = rvVideo;
    this.shareView = shareView;
    this.signView = signView;
    this.swipeAnimationView = swipeAnimationView;
    this.timerContainer = timerContainer;
    this.timerView = timerView;
    this.titleBarGuide = titleBarGuide;
    this.titleBarGuideAnim = titleBarGuideAnim;
    this.titleBarMask = titleBarMask;
    this.titleBarToggle = titleBarToggle;
    this.tkView = tkView;
    this.toolsContainer = toolsContainer;
    this.toolsLayout = toolsLayout;
    this.tvAnserMedal = tvAnserMedal;
    this.tvBtnRefreshZegoView = tvBtnRefreshZegoView;
    this.tvCurrTime = tvCurrTime;
    this.tvEndTime = tvEndTime;
    this.tvNetInfo = tvNetInfo;
    this.tvPraiseBottom = tvPraiseBottom;
    this.tvRushAnswerResultNot = tvRushAnswerResultNot;
    this.tvRushAnswerResultSuccessDetail = tvRushAnswerResultSuccessDetail;
    this.tvRushAnswerSuccessTitle = tvRushAnswerSuccessTitle;
    this.tvStarBottom = tvStarBottom;
    this.tvStarUnityAnserNum = tvStarUnityAnserNum;
    this.tvUnityAnserResult = tvUnityAnserResult;
    this.tvUnityUnanserd = tvUnityUnanserd;
    this.videoContentView = videoContentView;
    this.videoWallImage = videoWallImage;
    this.videoWallTitle = videoWallTitle;
    this.whiteBoardVideo = whiteBoardVideo;
    this.zegoDocsView = zegoDocsView;
    this.zegoView = zegoView;
  }

  /**
   * Fulfils the ViewBinding contract by returning the root given to bind. After inflate, that is
   * the root of activity_liveroom, already attached to the parent when attachToParent was true.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  /**
   * Inflates with no parent and no attachment. The root's layout_ attributes therefore have no
   * parent type to produce LayoutParams for, and the caller decides where the root goes.
   */
  @NonNull
  public static ActivityLiveroomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it directly.
   * When it is false, parent may be null and only shapes the root's LayoutParams.
   */
  @NonNull
  public static ActivityLiveroomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attachment is wanted. The inflater then returns the
    // inflated root itself, not the parent, which is the view bind needs. A non-null parent still
    // lets the inflater build LayoutParams of the parent's type.
    View root = inflater.inflate(R.layout.activity_liveroom, parent, false);
    // Attachment happens here, after inflation and before bind. If bind then throws, the root
    // stays added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups run against the freshly inflated root. Any missing required id ends in bind's
    // NullPointerException, not in a partly filled binding.
    return bind(root);
  }

  /**
   * Accepts any View, but the root must be a ConstraintLayout. It is cast at the rootView1 step
   * and again at construction, so a root of another class throws ClassCastException once every
   * lookup before the cast has succeeded.
   */
  @NonNull
  public static ActivityLiveroomBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id kept in `id` for the error message.
    int id;
    // missingId names both this label and the String built after the block. Java keeps statement
    // labels and local variables in separate namespaces, so the two do not clash.
    missingId: {
      // id is assigned before each lookup so that a break carries the id just tried. Moving the
      // assignment after the lookup would report the previous view's name.
      id = R.id.animationView;
      // findChildViewById searches below rootView for the id, and its generic result is cast to
      // the declared type on assignment. A view that has the id but the wrong class throws
      // ClassCastException here, not the missing-view exception.
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.careEye;
      RelativeLayout careEye = ViewBindings.findChildViewById(rootView, id);
      if (careEye == null) {
        break missingId;
      }

      id = R.id.contentView;
      CardView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.courseDrawView;
      DrawViewLayout courseDrawView = ViewBindings.findChildViewById(rootView, id);
      if (courseDrawView == null) {
        break missingId;
      }

      id = R.id.courseProgressBar;
      ProgressBar courseProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (courseProgressBar == null) {
        break missingId;
      }

      id = R.id.courseware;
      CoursewareView courseware = ViewBindings.findChildViewById(rootView, id);
      if (courseware == null) {
        break missingId;
      }

      id = R.id.cwImageView;
      ImageView cwImageView = ViewBindings.findChildViewById(rootView, id);
      if (cwImageView == null) {
        break missingId;
      }

      // The id fl_truntable is spelled with an underscore in the layout, while the field is
      // flTruntable.
      id = R.id.fl_truntable;
      FrameLayout flTruntable = ViewBindings.findChildViewById(rootView, id);
      if (flTruntable == null) {
        break missingId;
      }

      id = R.id.imgAnser;
      ImageView imgAnser = ViewBindings.findChildViewById(rootView, id);
      if (imgAnser == null) {
        break missingId;
      }

      id = R.id.imgAnserMedal;
      ImageView imgAnserMedal = ViewBindings.findChildViewById(rootView, id);
      if (imgAnserMedal == null) {
        break missingId;
      }

      id = R.id.imgLaserPointer;
      ImageView imgLaserPointer = ViewBindings.findChildViewById(rootView, id);
      if (imgLaserPointer == null) {
        break missingId;
      }

      id = R.id.imgRushAnswerResultSuccessBg;
      ImageView imgRushAnswerResultSuccessBg = ViewBindings.findChildViewById(rootView, id);
      if (imgRushAnswerResultSuccessBg == null) {
        break missingId;
      }

      id = R.id.imgSign;
      ImageView imgSign = ViewBindings.findChildViewById(rootView, id);
      if (imgSign == null) {
        break missingId;
      }

      id = R.id.imgUnityAnserBg;
      ImageView imgUnityAnserBg = ViewBindings.findChildViewById(rootView, id);
      if (imgUnityAnserBg == null) {
        break missingId;
      }

      id = R.id.imgturntable;
      ImageView imgturntable = ViewBindings.findChildViewById(rootView, id);
      if (imgturntable == null) {
        break missingId;
      }

      // Included layouts are first looked up as plain View because only their presence and id are
      // checked at this step. Their inner views are resolved by the included layout's own bind.
      id = R.id.includeChatView;
      View includeChatView = ViewBindings.findChildViewById(rootView, id);
      if (includeChatView == null) {
        break missingId;
      }
      // Any exception thrown inside ItemChatviewBinding.bind leaves this method unchanged, since
      // nothing here catches it. It is not routed through the missingId block.
      ItemChatviewBinding binding_includeChatView = ItemChatviewBinding.bind(includeChatView);

      id = R.id.includeItemPageTool;
      View includeItemPageTool = ViewBindings.findChildViewById(rootView, id);
      if (includeItemPageTool == null) {
        break missingId;
      }
      // Same pattern as includeChatView. The included view is found by id and then bound by its
      // own binding class.
      ItemPageToolBinding binding_includeItemPageTool = ItemPageToolBinding.bind(includeItemPageTool);

      id = R.id.includeLayoutTileBar;
      View includeLayoutTileBar = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutTileBar == null) {
        break missingId;
      }
      // The last included-layout binding. After it, the remaining lookups are plain views.
      LayoutTitlebarBinding binding_includeLayoutTileBar = LayoutTitlebarBinding.bind(
          includeLayoutTileBar);

      id = R.id.initBackIcon;
      ImageView initBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (initBackIcon == null) {
        break missingId;
      }

      id = R.id.initBackText;
      TextView initBackText = ViewBindings.findChildViewById(rootView, id);
      if (initBackText == null) {
        break missingId;
      }

      id = R.id.initLayout;
      ConstraintLayout initLayout = ViewBindings.findChildViewById(rootView, id);
      if (initLayout == null) {
        break missingId;
      }

      id = R.id.initLoading;
      TextView initLoading = ViewBindings.findChildViewById(rootView, id);
      if (initLoading == null) {
        break missingId;
      }

      id = R.id.initProgress;
      LinearProgressIndicator initProgress = ViewBindings.findChildViewById(rootView, id);
      if (initProgress == null) {
        break missingId;
      }

      id = R.id.initProgressIcon;
      ImageView initProgressIcon = ViewBindings.findChildViewById(rootView, id);
      if (initProgressIcon == null) {
        break missingId;
      }

      id = R.id.layoutAnserMedal;
      ConstraintLayout layoutAnserMedal = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnserMedal == null) {
        break missingId;
      }

      id = R.id.layoutCourse;
      ConstraintLayout layoutCourse = ViewBindings.findChildViewById(rootView, id);
      if (layoutCourse == null) {
        break missingId;
      }

      id = R.id.layoutFront;
      ConstraintLayout layoutFront = ViewBindings.findChildViewById(rootView, id);
      if (layoutFront == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      ConstraintLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layoutMedal;
      LinearLayout layoutMedal = ViewBindings.findChildViewById(rootView, id);
      if (layoutMedal == null) {
        break missingId;
      }

      id = R.id.layoutMedalContainer;
      ConstraintLayout layoutMedalContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutMedalContainer == null) {
        break missingId;
      }

      id = R.id.layoutPraiseBottom;
      LinearLayout layoutPraiseBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutPraiseBottom == null) {
        break missingId;
      }

      id = R.id.layoutRefreshZegoView;
      ConstraintLayout layoutRefreshZegoView = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefreshZegoView == null) {
        break missingId;
      }

      id = R.id.layoutRushAnswerContainer;
      ConstraintLayout layoutRushAnswerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutRushAnswerContainer == null) {
        break missingId;
      }

      id = R.id.layoutRushAnswerResult;
      ConstraintLayout layoutRushAnswerResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutRushAnswerResult == null) {
        break missingId;
      }

      id = R.id.layoutStarBottom;
      LinearLayout layoutStarBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutStarBottom == null) {
        break missingId;
      }

      id = R.id.layoutStudent;
      FrameLayout layoutStudent = ViewBindings.findChildViewById(rootView, id);
      if (layoutStudent == null) {
        break missingId;
      }

      id = R.id.layoutStudentBox;
      ConstraintLayout layoutStudentBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutStudentBox == null) {
        break missingId;
      }

      id = R.id.layoutTeacher;
      FrameLayout layoutTeacher = ViewBindings.findChildViewById(rootView, id);
      if (layoutTeacher == null) {
        break missingId;
      }

      // The id has underscores (layout_unityAnser), while the local and field use
      // layoutUnityAnser.
      id = R.id.layout_unityAnser;
      ConstraintLayout layoutUnityAnser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnityAnser == null) {
        break missingId;
      }

      // Another underscore id, layout_unity_ansered, mapped to layoutUnityAnsered.
      id = R.id.layout_unity_ansered;
      LinearLayout layoutUnityAnsered = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnityAnsered == null) {
        break missingId;
      }

      id = R.id.layoutVideoWall;
      FrameLayout layoutVideoWall = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoWall == null) {
        break missingId;
      }

      id = R.id.littleWhiteBoardDrawView;
      DrawViewLayout littleWhiteBoardDrawView = ViewBindings.findChildViewById(rootView, id);
      if (littleWhiteBoardDrawView == null) {
        break missingId;
      }

      id = R.id.mediaSeekBar;
      SeekBar mediaSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (mediaSeekBar == null) {
        break missingId;
      }

      id = R.id.mediaToolsView;
      RelativeLayout mediaToolsView = ViewBindings.findChildViewById(rootView, id);
      if (mediaToolsView == null) {
        break missingId;
      }

      id = R.id.mediaView;
      SurfaceView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.processList;
      RecyclerView processList = ViewBindings.findChildViewById(rootView, id);
      if (processList == null) {
        break missingId;
      }

      // The root is not looked up by id but cast directly and later passed as the rootView field.
      // The cast sits between lookups, so a non-ConstraintLayout root fails only after the lookups
      // above have succeeded.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      // Lookups continue after the cast in the same fail-fast way. A missing view here still
      // reports through missingId.
      id = R.id.rushAnswerView;
      RushAnswerView rushAnswerView = ViewBindings.findChildViewById(rootView, id);
      if (rushAnswerView == null) {
        break missingId;
      }

      id = R.id.rvVideo;
      RecyclerView rvVideo = ViewBindings.findChildViewById(rootView, id);
      if (rvVideo == null) {
        break missingId;
      }

      id = R.id.shareView;
      RelativeLayout shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      id = R.id.signView;
      SignView signView = ViewBindings.findChildViewById(rootView, id);
      if (signView == null) {
        break missingId;
      }

      id = R.id.swipeAnimationView;
      LottieAnimationView swipeAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (swipeAnimationView == null) {
        break missingId;
      }

      id = R.id.timerContainer;
      ConstraintLayout timerContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerContainer == null) {
        break missingId;
      }

      id = R.id.timerView;
      TimerView timerView = ViewBindings.findChildViewById(rootView, id);
      if (timerView == null) {
        break missingId;
      }

      id = R.id.titleBarGuide;
      LinearLayout titleBarGuide = ViewBindings.findChildViewById(rootView, id);
      if (titleBarGuide == null) {
        break missingId;
      }

      id = R.id.titleBarGuideAnim;
      ImageView titleBarGuideAnim = ViewBindings.findChildViewById(rootView, id);
      if (titleBarGuideAnim == null) {
        break missingId;
      }

      // The expected type is View, so any view class with this id is accepted without a cast
      // failure.
      id = R.id.titleBarMask;
      View titleBarMask = ViewBindings.findChildViewById(rootView, id);
      if (titleBarMask == null) {
        break missingId;
      }

      id = R.id.titleBarToggle;
      ImageView titleBarToggle = ViewBindings.findChildViewById(rootView, id);
      if (titleBarToggle == null) {
        break missingId;
      }

      id = R.id.tkView;
      TkWebView tkView = ViewBindings.findChildViewById(rootView, id);
      if (tkView == null) {
        break missingId;
      }

      id = R.id.toolsContainer;
      ConstraintLayout toolsContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolsContainer == null) {
        break missingId;
      }

      id = R.id.toolsLayout;
      ConstraintLayout toolsLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolsLayout == null) {
        break missingId;
      }

      id = R.id.tvAnserMedal;
      TextView tvAnserMedal = ViewBindings.findChildViewById(rootView, id);
      if (tvAnserMedal == null) {
        break missingId;
      }

      id = R.id.tvBtnRefreshZegoView;
      TextView tvBtnRefreshZegoView = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRefreshZegoView == null) {
        break missingId;
      }

      id = R.id.tvCurrTime;
      TextView tvCurrTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrTime == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvNetInfo;
      TextView tvNetInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNetInfo == null) {
        break missingId;
      }

      id = R.id.tvPraiseBottom;
      TextView tvPraiseBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvPraiseBottom == null) {
        break missingId;
      }

      id = R.id.tvRushAnswerResultNot;
      TextView tvRushAnswerResultNot = ViewBindings.findChildViewById(rootView, id);
      if (tvRushAnswerResultNot == null) {
        break missingId;
      }

      id = R.id.tvRushAnswerResultSuccessDetail;
      TextView tvRushAnswerResultSuccessDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvRushAnswerResultSuccessDetail == null) {
        break missingId;
      }

      id = R.id.tvRushAnswerSuccessTitle;
      TextView tvRushAnswerSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRushAnswerSuccessTitle == null) {
        break missingId;
      }

      id = R.id.tvStarBottom;
      TextView tvStarBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvStarBottom == null) {
        break missingId;
      }

      id = R.id.tvStarUnityAnserNum;
      TextView tvStarUnityAnserNum = ViewBindings.findChildViewById(rootView, id);
      if (tvStarUnityAnserNum == null) {
        break missingId;
      }

      // The id tv_unityAnserResult is looked up by its underscore spelling and stored as
      // tvUnityAnserResult.
      id = R.id.tv_unityAnserResult;
      TextView tvUnityAnserResult = ViewBindings.findChildViewById(rootView, id);
      if (tvUnityAnserResult == null) {
        break missingId;
      }

      // The id tv_unity_unanserd is looked up and stored as tvUnityUnanserd.
      id = R.id.tv_unity_unanserd;
      TextView tvUnityUnanserd = ViewBindings.findChildViewById(rootView, id);
      if (tvUnityUnanserd == null) {
        break missingId;
      }

      id = R.id.videoContentView;
      ConstraintLayout videoContentView = ViewBindings.findChildViewById(rootView, id);
      if (videoContentView == null) {
        break missingId;
      }

      id = R.id.videoWallImage;
      ImageView videoWallImage = ViewBindings.findChildViewById(rootView, id);
      if (videoWallImage == null) {
        break missingId;
      }

      id = R.id.videoWallTitle;
      TextView videoWallTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoWallTitle == null) {
        break missingId;
      }

      id = R.id.whiteBoardVideo;
      ConstraintLayout whiteBoardVideo = ViewBindings.findChildViewById(rootView, id);
      if (whiteBoardVideo == null) {
        break missingId;
      }

      id = R.id.zegoDocsView;
      ZegoDocsView zegoDocsView = ViewBindings.findChildViewById(rootView, id);
      if (zegoDocsView == null) {
        break missingId;
      }

      // The last required lookup. Reaching the return below means every one of the preceding ids
      // resolved to a view of the right type.
      id = R.id.zegoView;
      ConstraintLayout zegoView = ViewBindings.findChildViewById(rootView, id);
      if (zegoView == null) {
        break missingId;
      }

      // The first argument and rootView1 are the same root object. Every other argument must line
      // up with the constructor's parameter order, because many adjacent parameters share a type
      // and a swap would not be caught by the compiler.
      return new ActivityLiveroomBinding((ConstraintLayout) rootView, animationView, careEye,
          contentView, courseDrawView, courseProgressBar, courseware, cwImageView, flTruntable,
          imgAnser, imgAnserMedal, imgLaserPointer, imgRushAnswerResultSuccessBg, imgSign,
          imgUnityAnserBg, imgturntable, binding_includeChatView, binding_includeItemPageTool,
          binding_includeLayoutTileBar, initBackIcon, initBackText, initLayout, initLoading,
          initProgress, initProgressIcon, layoutAnserMedal, layoutCourse, layoutFront, layoutLoading,
          layoutMedal, layoutMedalContainer, layoutPraiseBottom, layoutRefreshZegoView,
          layoutRushAnswerContainer, layoutRushAnswerResult, layoutStarBottom, layoutStudent,
          layoutStudentBox, layoutTeacher, layoutUnityAnser, layoutUnityAnsered, layoutVideoWall,
          littleWhiteBoardDrawView, mediaSeekBar, mediaToolsView, mediaView, processList, rootView1,
          rushAnswerView, rvVideo, shareView, signView, swipeAnimationView, timerContainer,
          timerView, titleBarGuide, titleBarGuideAnim, titleBarMask, titleBarToggle, tkView,
          toolsContainer, toolsLayout, tvAnserMedal, tvBtnRefreshZegoView, tvCurrTime, tvEndTime,
          tvNetInfo, tvPraiseBottom, tvRushAnswerResultNot, tvRushAnswerResultSuccessDetail,
          tvRushAnswerSuccessTitle, tvStarBottom, tvStarUnityAnserNum, tvUnityAnserResult,
          tvUnityUnanserd, videoContentView, videoWallImage, videoWallTitle, whiteBoardVideo,
          zegoDocsView, zegoView);
    }
    // Reached only through a break, with id holding the first missing view in lookup order. If
    // both careEye and timerView were absent, the careEye check runs first, so id is R.id.careEye
    // and getResourceName returns its full name in package:id/careEye form. timerView is never
    // examined.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, for example "Missing
    // required view with ID: " plus the package:id/careEye name. Callers see a
    // NullPointerException, not a checked exception, so nothing forces them to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
