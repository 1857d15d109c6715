/*
 * A timer badge with two modes. startTimer counts up on the Chronometer from a given number of
 * seconds. startCountdown drives a CountDownTimerSupport that calls onTick every second to write
 * the remaining time and trigger effects at fixed points. In the last seconds of a countdown the
 * background frame animation runs, and the registered KeyTimePointCallback is notified at 9 and 3
 * seconds left; callers may also start a horizontal shake. The stop and finish paths hide the view
 * and reset its translation, and clear, which also runs when the view is detached, stops
 * everything.
 */
package com.lorlavio.liveroom.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.countdowntimer.CountDownTimerSupport;
import com.lorlavio.liveroom.countdowntimer.OnCountDownTimerListener;
import com.lorlavio.liveroom.utils.TimeUtils;

public class TimerView extends FrameLayout implements OnCountDownTimerListener {

    /**
     * Seconds remaining at which processCountdownInterval calls showEndHint.
     */
    private static final int TIME_SHOW_SHAKE_ANIMATION = 3;
    /**
     * Seconds remaining at which showVisionHint fires. Below this value each tick makes sure the
     * marquee animation is running.
     */
    private static final int TIME_SHOW_MARQUEE_ANIMATION = 9;

    private ImageView imageView;
    private Chronometer chronometer;

    // 跑马灯动画
    private AnimationDrawable animationDrawable;

    // 横向抖动动画
    private ObjectAnimator objectAnimator;
    /**
     * Shake amplitude in pixels: 8 dp converted for the screen density in init.
     */
    private int shakeAnimXOffset;

    // 回调
    private KeyTimePointCallback keyTimePointCallback;

    // 倒计时
    private CountDownTimerSupport countDownTimer;


    /**
     * Receives the two countdown milestones. It must be set through setKeyTimePointCallback before
     * a countdown reaches 9 seconds, because processCountdownInterval calls it without a null
     * check.
     */
    public interface KeyTimePointCallback {
        void showVisionHint();

        void showEndHint();
    }


    public TimerView(@NonNull Context context) {
        this(context, null);
    }

    public TimerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_timer, this, true);
        chronometer = view.findViewById(R.id.chronometer);
        // This image's background is cast to AnimationDrawable just below, so the layout must give
        // it a frame-animation drawable.
        imageView = view.findViewById(R.id.imageTimerBackground);

        // 跑马灯动画资源
        animationDrawable = (AnimationDrawable) imageView.getBackground();

        // 抖动动画偏移量
        shakeAnimXOffset = ConvertUtils.dp2px(8);
    }


    //
    // 【计时 / 倒计时】
    //

    public void startTimer(int elapsedRealtime) {
        // A running countdown is stopped first so its ticks do not overwrite the chronometer text.
        checkIfNeedRelease();

        // Setting the base in the past makes the chronometer show the given seconds as already
        // elapsed. For example, 90 puts the base 90000 ms before now, so the first display is
        // 01:30.
        chronometer.setBase(SystemClock.elapsedRealtime() - elapsedRealtime * 1000);
        // With the format %s the chronometer shows only its formatted elapsed time.
        chronometer.setFormat("%s");
        chronometer.start();
    }

    public void stopTimer() {
        chronometer.stop();
        // Resetting the base to now makes the stopped chronometer read zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        hideTimer();
    }

    @Override
    public void onTick(long untilFinishTime) {
        // Milliseconds are cut down to whole seconds before formatting, so 9500 ms becomes 9.
        String formatSeconds = TimeUtils.formatMS(untilFinishTime / 1000);
        chronometer.setText(formatSeconds);

        //监测特殊时间点
        processCountdownInterval(untilFinishTime);
    }

    @Override
    public void onCancel() {
    }

    /**
     * At the natural end, stops the marquee and hides the view; hideTimer also zeroes the
     * translation.
     */
    @Override
    public void onFinish() {
        stopMarqueeAnim();
        hideTimer();
    }

    /**
     * timeAs is passed to CountDownTimerSupport in the same millisecond unit that onTick divides
     * by 1000. The timer ticks every 1000 ms into onTick and ends in onFinish through this
     * listener.
     */
    public void startCountdown(long timeAs) {
        checkIfNeedRelease(); //若当前倒计时未释放则先释放

        //释放后创建新的倒计时
        countDownTimer = new CountDownTimerSupport(timeAs, 1000);
        countDownTimer.setOnCountDownTimerListener(this);
        countDownTimer.start();
    }

    /**
     * Unlike onFinish, this also cancels the shake animation.
     */
    public void stopCountdown() {
        checkIfNeedRelease();

        stopMarqueeAnim();
        stopShakeAnim();
        hideTimer();
    }

    private void checkIfNeedRelease() {
        if (countDownTimer != null) {
            releaseTimer();
        }
    }

    /**
     * Setting the field to null after stopping lets checkIfNeedRelease skip it next time, so
     * stopping twice does nothing more.
     */
    private void releaseTimer() {
        countDownTimer.stop();
        countDownTimer = null;
    }

    /**
     * Milestones are checked by whole seconds left. Exactly 9 calls showVisionHint; 8 down to 0
     * keep the marquee running; exactly 3 also calls showEndHint. For example, 3400 ms becomes 3,
     * which runs the marquee check and the end hint.
     */
    private void processCountdownInterval(long untilFinishTime) {
        long remainSeconds = untilFinishTime / 1000;

        if (remainSeconds == TIME_SHOW_MARQUEE_ANIMATION) { //9
            keyTimePointCallback.showVisionHint();
        } else if (remainSeconds < TIME_SHOW_MARQUEE_ANIMATION) {
            //启动跑马灯动画
            needStartMarqueeAnim();
            //倒数3时回调结束提示
            if (remainSeconds == TIME_SHOW_SHAKE_ANIMATION) {
                keyTimePointCallback.showEndHint();
            }
        }
    }

    //
    // 【跑马灯动画】
    //

    public void startMarqueeAnim() {
        animationDrawable.start();
    }

    private void stopMarqueeAnim() {
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public void needStartMarqueeAnim() {
        // This is called on every tick below 9 seconds, and the running check keeps the frame
        // animation from restarting each second.
        if (!animationDrawable.isRunning()) {
            startMarqueeAnim();
        }
    }


    //
    // 【抖动动画】
    //

    public void startShakeAnim() {
        // The shake swings around the current translation. At 0, with 8 dp equal to 24 px on a 3x
        // screen, it goes from -24 to 24 to -24 px every 120 ms.
        float translationX = getTranslationX();
        int value = shakeAnimXOffset;
        objectAnimator = ObjectAnimator.ofFloat(this, "translationX",
                translationX - value, translationX + value, translationX - value);
        objectAnimator.setDuration(120);
        // Because it repeats forever, only stopShakeAnim (through stopCountdown, clear or
        // detachment) ends it. Each new call replaces the field, so only the latest animator can
        // be cancelled.
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();
    }

    private void stopShakeAnim() {
        if (objectAnimator != null && objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }
    }

    public void resetTranslation() {
        setTranslationX(0f);
        setTranslationY(0f);
    }

    /**
     * The translation is zeroed too because a cancelled shake leaves the view offset.
     */
    private void hideTimer() {
        resetTranslation();
        setVisibility(View.GONE);
    }

    /**
     * Stops both modes and both animations. stopCountdown already stops the marquee and shake and
     * hides the view, so the last two calls find nothing running.
     */
    public void clear() {
        stopTimer();
        stopCountdown();
        stopMarqueeAnim();
        stopShakeAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs clear so the countdown and the endless shake do not continue after the view leaves
        // the window.
        clear();
    }

    //
    // setter
    //

    public void setKeyTimePointCallback(KeyTimePointCallback keyTimePointCallback) {
        this.keyTimePointCallback = keyTimePointCallback;
    }

}
