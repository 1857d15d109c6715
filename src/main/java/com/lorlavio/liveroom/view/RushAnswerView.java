/*
 * Runs a quick-answer overlay. showRushAnswerView makes it visible, starts the background frame
 * animation, hides the answer button and starts a countdown of readyTime. Each tick shows the
 * digit for the remaining second and asks the listener to play a sound, and onFinish swaps the
 * digit for the button. A button press tells the listener whether it opened a new vieTime window,
 * then replays a short press animation. hindRushAnserView hides the view and cancels the
 * countdown.
 */
package com.lorlavio.liveroom.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.extension.DataEventClickListener;

public class RushAnswerView extends ConstraintLayout {


    private ImageView imgRushAnsweBg;
    private ImageView imgCountDownRushAnswer;
    private ConstraintLayout layoutBtnRushAnswer;

    private AnimationDrawable animationDrawable;
    private CountDownTimer countDownTimer;
    private AnimatorSet animatorSet;


    private RushAnswerViewListener rushAnswerViewListener;
    private boolean isFirstRushAnswerClick;
    /**
     * Both durations are in milliseconds; setConfig overrides them from values given in seconds.
     */
    private int readyTime = 3000;        //准备答题时间
    private int vieTime = 5 * 1000;          //答题时间



    public interface RushAnswerViewListener {
        void playRushAnswerVoice(long readyTime);

        void rushBtnClicked(boolean isFirstRushAnswer);
    }


    public RushAnswerView(Context context) {
        super(context);
        initView();
    }

    public RushAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RushAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_rushanswer, this, true);
        imgRushAnsweBg = view.findViewById(R.id.imgRushAnsweBg);
        imgCountDownRushAnswer = view.findViewById(R.id.imgCountDownRushAnswer);
        layoutBtnRushAnswer = view.findViewById(R.id.layoutBtnRushAnswer);
        // The layout must give imgRushAnsweBg an AnimationDrawable background, or this cast fails.
        animationDrawable = (AnimationDrawable) imgRushAnsweBg.getBackground();
        layoutBtnRushAnswer.setOnClickListener(onClickListener);
    }

    private final OnClickListener onClickListener = new DataEventClickListener(0L) {
        @Override
        public void onValidClick(View v) {
            // A click counts as first when at least vieTime has passed since the last first click,
            // and only then does it restart the window. With vieTime 5000, clicks at t, t+2000 and
            // t+6000 report true, false and true. startFirst begins at 0, so the very first click
            // always counts as first.
            if (System.currentTimeMillis() - startFirst >= vieTime) {
                startFirst = System.currentTimeMillis();
                isFirstRushAnswerClick = true;
            } else {
                isFirstRushAnswerClick = false;
            }

            if (rushAnswerViewListener != null) {
                rushAnswerViewListener.rushBtnClicked(isFirstRushAnswerClick);
            }
            // Cancelling before starting restarts the press feedback from 0.9 even if the previous
            // animation is still running.
            stopZoomAnim();
            startZoomAnim();
        }

    };

    public void startZoomAnim() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        // Each press scales the button from 90% to full size in X and Y together over 200 ms,
        // slowing toward the end.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(layoutBtnRushAnswer, "scaleX", 0.9F, 1F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(layoutBtnRushAnswer, "scaleY", 0.9F, 1F);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);//两个动画同时开始
        animatorSet.start();
    }

    private void stopZoomAnim() {
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        }
    }

    public void showRushAnswerView() {
        setVisibility(View.VISIBLE);
        animationDrawable.start();
        imgCountDownRushAnswer.setVisibility(View.VISIBLE);
        layoutBtnRushAnswer.setVisibility(View.GONE);
        // Digit 3 shows only until the first tick, which arrives right after start and sets the
        // digit that matches readyTime.
        imgCountDownRushAnswer.setImageResource(R.mipmap.img_digit_3);
        startCountDown();
    }

    public void hindRushAnserView() {
        setVisibility(View.GONE);
        animationDrawable.stop();
        // Cancelling stops further ticks and onFinish, so the button is not revealed while the
        // view is hidden.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setConfig(ConfigBean configBean) {
        if (configBean != null) {
            if (configBean.getVieAnswer() == null) {
                return;
            }
            ConfigBean.VieAnswerBean vieAnswerBean = configBean.getVieAnswer();
            if (vieAnswerBean != null) {
                // A value of zero keeps the current duration; a ready time of 5 becomes 5000 ms,
                // so the countdown starts on digit 5.
                if (vieAnswerBean.getReadyTime() != 0) {
                    readyTime = vieAnswerBean.getReadyTime() * 1000;
                }
                if (vieAnswerBean.getVieTime() != 0) {
                    vieTime = vieAnswerBean.getVieTime() * 1000;
                }
            }
        }
    }

    /**
     * Wall-clock time of the last click that counted as first; 0 until then.
     */
    long startFirst = 0;

    private void startCountDown() {
        // Any running countdown is cancelled first, so a second show does not leave two timers
        // changing the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(readyTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.vTag("RushAnswerView", millisUntilFinished);
                // Maps the remaining time into one-second bands: about 2995 ms left is above 2000
                // and shows digit 3, and about 1995 ms shows digit 2. Every band also calls
                // playRushAnswerVoice with the full readyTime, not the time left.
                if (millisUntilFinished > 4000) {
                    if (rushAnswerViewListener != null) {
                        rushAnswerViewListener.playRushAnswerVoice(readyTime);
                    }
                    imgCountDownRushAnswer.setImageResource(R.mipmap.img_digit_5);
                } else if (millisUntilFinished > 3000) {
                    if (rushAnswerViewListener != null) {
                        rushAnswerViewListener.playRushAnswerVoice(readyTime);
                    }
                    imgCountDownRushAnswer.setImageResource(R.mipmap.img_digit_4);
                } else if (millisUntilFinished > 2000) {
                    if (rushAnswerViewListener != null) {
                        rushAnswerViewListener.playRushAnswerVoice(readyTime);
                    }
                    imgCountDownRushAnswer.setImageResource(R.mipmap.img_digit_3);
                } else if (millisUntilFinished > 1000) {
                    if (rushAnswerViewListener != null) {
                        rushAnswerViewListener.playRushAnswerVoice(readyTime);
                    }
                    imgCountDownRushAnswer.setImageResource(R.mipmap.img_digit_2);
                } else if (millisUntilFinished >= 0) {
                    if (rushAnswerViewListener != null) {
                        rushAnswerViewListener.playRushAnswerVoice(readyTime);
                    }
                    imgCountDownRushAnswer.setImageResource(R.mipmap.img_digit_1);
                } else {
                    imgCountDownRushAnswer.setVisibility(View.GONE);
                    layoutBtnRushAnswer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                LogUtils.vTag("RushAnswerView", "onfinish");
                // Reveals the answer button and clears the timer reference, so hindRushAnserView
                // and the next show find no running countdown.
                imgCountDownRushAnswer.setVisibility(View.GONE);
                layoutBtnRushAnswer.setVisibility(View.VISIBLE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

            }
        };
        countDownTimer.start();
    }


    public void setRushAnswerViewListener(RushAnswerViewListener rushAnswerViewListener) {
        this.rushAnswerViewListener = rushAnswerViewListener;
    }
}
