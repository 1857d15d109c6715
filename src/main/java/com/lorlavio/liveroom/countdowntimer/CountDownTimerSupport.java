package com.lorlavio.liveroom.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时: counts millisInFuture down in steps of countDownInterval on the main thread. onTick
 * gets the remaining milliseconds (millisInFuture first, then one interval less each step) and
 * onFinish comes when none are left. stop reports onCancel; reset only rewinds.
 */
public class CountDownTimerSupport implements ITimerSupport {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mMillisInFuture;
    private final long mCountDownInterval;
    /** 下一次 onTick 报告的剩余时间 **/
    private long mMillisUntilFinished;
    /** uptimeMillis of the next step while running; delay left to it while paused **/
    private long mNextTickTime;
    private long mPausedDelay;
    private TimerState mTimerState = TimerState.FINISH;
    private OnCountDownTimerListener mOnCountDownTimerListener;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTimerState != TimerState.START) {
                return;
            }
            if (mMillisUntilFinished <= 0) {
                finish();
                return;
            }
            long millisUntilFinished = mMillisUntilFinished;
            // The last step is shortened to what is left, so onFinish comes at millisInFuture.
            long step = Math.min(mCountDownInterval, millisUntilFinished);
            mMillisUntilFinished -= step;
            // The next step is timed from this one, not from when the listener returns, so the
            // steps do not drift.
            mNextTickTime += step;
            if (mOnCountDownTimerListener != null) {
                mOnCountDownTimerListener.onTick(millisUntilFinished);
            }
            if (mTimerState == TimerState.START) {
                mHandler.postAtTime(this, mNextTickTime);
            }
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
        mMillisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mOnCountDownTimerListener = listener;
    }

    @Override
    public void start() {
        if (mTimerState == TimerState.START) {
            return;
        }
        if (mTimerState == TimerState.PAUSE) {
            resume();
            return;
        }
        mTimerState = TimerState.START;
        mNextTickTime = SystemClock.uptimeMillis();
        mHandler.post(mTickRunnable);
    }

    @Override
    public void pause() {
        if (mTimerState != TimerState.START) {
            return;
        }
        mHandler.removeCallbacks(mTickRunnable);
        mPausedDelay = Math.max(0, mNextTickTime - SystemClock.uptimeMillis());
        mTimerState = TimerState.PAUSE;
    }

    @Override
    public void resume() {
        if (mTimerState != TimerState.PAUSE) {
            return;
        }
        mTimerState = TimerState.START;
        mNextTickTime = SystemClock.uptimeMillis() + mPausedDelay;
        mHandler.postAtTime(mTickRunnable, mNextTickTime);
    }

    @Override
    public void reset() {
        mHandler.removeCallbacks(mTickRunnable);
        mMillisUntilFinished = mMillisInFuture;
        mTimerState = TimerState.FINISH;
    }

    @Override
    public void stop() {
        boolean wasActive = mTimerState != TimerState.FINISH;
        reset();
        if (wasActive && mOnCountDownTimerListener != null) {
            mOnCountDownTimerListener.onCancel();
        }
    }

    private void finish() {
        reset();
        if (mOnCountDownTimerListener != null) {
            mOnCountDownTimerListener.onFinish();
        }
    }
}
