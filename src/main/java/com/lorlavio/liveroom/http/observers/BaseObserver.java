/*
 * Routes each emitted CommonBean to onSuccess or onFaile by its isSuccess flag. Subscription,
 * error and completion events do nothing here, so errors are dropped unless a subclass overrides
 * onError.
 */
package com.lorlavio.liveroom.http.observers;

import com.fenlarix.component.http.entity.CommonBean;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class BaseObserver<T extends CommonBean> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        if (t.isSuccess()){
            onSuccess(t);
        } else {
            onFaile(t);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T bean);

    public abstract void onFaile(T bean);
}
