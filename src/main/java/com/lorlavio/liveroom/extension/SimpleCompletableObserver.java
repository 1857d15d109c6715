/*
 * Completable observer that ignores subscription and completion and only writes errors to the
 * debug log, so callers override just what they need.
 */
package com.lorlavio.liveroom.extension;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 用来简化只处理错误的回调
 */
public class SimpleCompletableObserver implements CompletableObserver {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        LogUtils.d(e);
    }
}
