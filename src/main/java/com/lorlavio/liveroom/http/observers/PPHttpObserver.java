/*
 * Observes one HTTP request that yields a PPCommonBean, timing it from subscription and sorting
 * the result by comparing its code with a success code (0 unless given). Matching responses go to
 * the abstract onSuccess. Other codes, and stream errors converted to a bean by ExceptionEngine,
 * go to onFailure, which logs them and records an API_ERROR event. onFinish runs after either
 * path, and each bean carries its elapsed milliseconds.
 */
package com.lorlavio.liveroom.http.observers;

import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.exception.ApiException;
import com.lorlavio.liveroom.http.exception.ExceptionEngine;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public abstract class PPHttpObserver<E> implements Observer<PPCommonBean<E>> {

    private final int successCode;
    /**
     * Set in onSubscribe and read by onNext and onError; e.g. subscribed at 5,000 ms and answered
     * at 5,320 ms gives elapsedTime 320.
     */
    private long startTime;

    private String requestUrl;

    protected PPHttpObserver(String url) {
        this(0, url);
    }

    protected PPHttpObserver(int successCode, String url) {
        this.successCode = successCode;
        this.requestUrl = url;
    }

    @Override
    public void onSubscribe(Disposable d) {
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onNext(PPCommonBean<E> result) {

        result.elapsedTime = SystemClock.elapsedRealtime() - startTime;

        if (result.getCode() == successCode) {
            onSuccess(result);
        } else {
            onFailure(result);
        }
        onFinish();
    }

    @Override
    public void onError(Throwable e) {

        LogUtils.e(e.getMessage());
        LogUtils.e(requestUrl);

        ApiException apiException = ExceptionEngine.handleException(e);

        PPCommonBean<E> result = new PPCommonBean<E>();
        result.setCode(apiException.code);
        // Falls back to the exception's own getMessage when ExceptionEngine left the message field
        // empty.
        result.setMessage(TextUtils.isEmpty(apiException.message) ? apiException.getMessage() : apiException.message);
        result.elapsedTime = SystemClock.elapsedRealtime() - startTime;

        onFailure(result);

        onFinish();
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(PPCommonBean<E> t);

    /**
     * Subclasses that override this should call super to keep the error log and the API_ERROR
     * event.
     */
    public void onFailure(PPCommonBean<E> t) {

        LogUtils.e(t);

        final Map<String, Object> arg = new HashMap<>();
        arg.put("message", t.getMessage());
        arg.put("url", requestUrl);
        arg.put("status", t.getCode());
        // Only whether a user token is present is recorded, as a boolean, not the token itself.
        arg.put("token", (!TextUtils.isEmpty(LiveRoom.getInstance().getUserToken())));
        DataTracker.log("API_ERROR", null, arg);
    }

    public void onFinish(){

    }
}
