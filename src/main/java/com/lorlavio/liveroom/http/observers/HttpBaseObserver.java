/*
 * Turns any stream error into a failure result: the throwable is printed, mapped by
 * ExceptionEngine to a code and message, and passed to onFaile as a new PPCommonBean.
 */
package com.lorlavio.liveroom.http.observers;

import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.exception.ApiException;
import com.lorlavio.liveroom.http.exception.ExceptionEngine;
import com.fenlarix.component.http.entity.CommonBean;

public abstract class HttpBaseObserver<T extends CommonBean> extends BaseObserver<T> {

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        ApiException apiException = ExceptionEngine.handleException(e);

        PPCommonBean ppCommonBean = new PPCommonBean();
        ppCommonBean.setCode(apiException.code);
        ppCommonBean.setMessage(apiException.message);

        // The cast is unchecked, so onFaile receives a PPCommonBean here whatever T is.
        onFaile((T) ppCommonBean);
    }
}
