/*
 * Shows a sign-in medal card. showSignedView fills two text views from a MedalBean, makes the view
 * visible and plays a sequence: the medal layout scales up, then six star images twinkle.
 * hindSignedView hides the view and cancels that sequence. The show and hide paths share one
 * AnimatorSet field, and each start cancels it first. Every constructor calls initView, which
 * looks up the inflated child views once.
 */
package com.lorlavio.liveroom.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.bean.MedalBean;

public class SignView extends ConstraintLayout {
    private ConstraintLayout layoutSignMedal;
    private TextView tvSignMedal;
    private TextView tvSignMedalText;
    private ImageView imgstar1;
    private ImageView imgstar2;
    private ImageView imgstar3;
    private ImageView imgstar4;
    private ImageView imgstar5;
    private ImageView imgstar6;
    /**
     * Created lazily on the first startAnim and kept for later calls, so stopAnim can cancel
     * whatever is running.
     */
    private AnimatorSet animatorSet;

    public SignView(Context context) {
        super(context);
        initView(context);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // With attachToRoot set to true the layout is added directly to this view, so the returned
        // view is this one and the lookups below search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_signedview,this,true);
        layoutSignMedal = view.findViewById(R.id.layoutSignMedal);
        tvSignMedal = view.findViewById(R.id.tvSignMedal);
        tvSignMedalText = view.findViewById(R.id.tvSignMedalText);
        imgstar1 = view.findViewById(R.id.imgstar1);
        imgstar2 = view.findViewById(R.id.imgstar2);
        imgstar3 = view.findViewById(R.id.imgstar3);
        imgstar4 = view.findViewById(R.id.imgstar4);
        imgstar5 = view.findViewById(R.id.imgstar5);
        imgstar6 = view.findViewById(R.id.imgstar6);
    }

    public void startAnim(){
        if (animatorSet==null){
            animatorSet = new AnimatorSet();
        }
        // Cancelling first stops a run that is still in progress when the card is shown again
        // before the previous sequence has finished.
        animatorSet.cancel();
        // The medal grows from 70% to full size on both axes over 1000 ms.
        ObjectAnimator objectAnimatorx = ObjectAnimator.ofFloat(layoutSignMedal,"scaleX",0.7f,1f);
        ObjectAnimator objectAnimatory = ObjectAnimator.ofFloat(layoutSignMedal,"scaleY",0.7f,1f);
        objectAnimatorx.setDuration(1000);
        objectAnimatory.setDuration(1000);
        // Each star fades 0 to 1 to 0 within one 1500 ms cycle.
        ObjectAnimator star1 = ObjectAnimator.ofFloat(imgstar1,"alpha",0f,1f,0f);
        ObjectAnimator star2 = ObjectAnimator.ofFloat(imgstar2,"alpha",0f,1f,0f);
        ObjectAnimator star3 = ObjectAnimator.ofFloat(imgstar3,"alpha",0f,1f,0f);
        ObjectAnimator star4 = ObjectAnimator.ofFloat(imgstar4,"alpha",0f,1f,0f);
        ObjectAnimator star5 = ObjectAnimator.ofFloat(imgstar5,"alpha",0f,1f,0f);
        ObjectAnimator star6 = ObjectAnimator.ofFloat(imgstar6,"alpha",0f,1f,0f);
        // star1 repeats twice, giving three cycles (4500 ms). Stars 2 to 6 repeat once (3000 ms)
        // and start 100 to 500 ms apart, so they light up in a staggered wave.
        star1.setRepeatCount(2);
        star1.setDuration(1500);
        star2.setRepeatCount(1);
        star2.setDuration(1500);
        star2.setStartDelay(100);
        star3.setRepeatCount(1);
        star3.setDuration(1500);
        star3.setStartDelay(200);
        star4.setRepeatCount(1);
        star4.setDuration(1500);
        star4.setStartDelay(300);
        star5.setRepeatCount(1);
        star5.setDuration(1500);
        star5.setStartDelay(400);
        star6.setRepeatCount(1);
        star6.setDuration(1500);
        star6.setStartDelay(500);
        // The two scale animators run together. The stars are chained after scaleY, and both scale
        // animators last 1000 ms, so the twinkle starts once the medal has finished growing and
        // the star delays count from that point.
        animatorSet.play(objectAnimatorx).with(objectAnimatory);
        animatorSet.play(objectAnimatory).before(star1);
        animatorSet.play(star1).with(star2).with(star3).with(star4).with(star5).with(star6);
        animatorSet.start();
    }

    public void stopAnim(){
        if (animatorSet!=null){
            animatorSet.cancel();
        }
    }

    /**
     * Hides the stars before a new show. A cancelled run leaves their alpha wherever it stopped,
     * so they would otherwise appear lit before the animation reaches them.
     */
    private void reSetImgAlph(){
        imgstar1.setAlpha(0f);
        imgstar2.setAlpha(0f);
        imgstar3.setAlpha(0f);
        imgstar4.setAlpha(0f);
        imgstar5.setAlpha(0f);
        imgstar6.setAlpha(0f);
    }

    public void showSignedView(MedalBean bean){
        // A null bean leaves the view unchanged: it is neither shown nor animated.
        if (bean==null){
            return;
        }
        reSetImgAlph();
        setVisibility(View.VISIBLE);
        // A null or whitespace-only remark or text is shown as an empty string.
        String title = StringUtils.isTrimEmpty(bean.getIconRemark())?"":bean.getIconRemark();
        String desc = StringUtils.isTrimEmpty(bean.getText())?"":bean.getText();
        tvSignMedal.setText(title);
        tvSignMedalText.setText(desc);
        startAnim();
    }

    /**
     * Uses GONE so the card gives up its layout space, then cancels the animation. The stars keep
     * their current alpha until the next show resets them.
     */
    public void hindSignedView(){
        setVisibility(View.GONE);
        stopAnim();
    }
}
