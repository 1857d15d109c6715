/*
 * Response envelope on CommonBean that treats only code 0 as success and renders itself as JSON
 * through JSONUtils.
 */
package com.lorlavio.liveroom.http.bean;

import com.lorlavio.liveroom.utils.JSONUtils;
import com.fenlarix.component.http.entity.CommonBean;

public class PPCommonBean<T> extends CommonBean<T> {
    public long elapsedTime;

    @Override
    public boolean isSuccess() {
        return (getCode() == 0);
    }

    @Override
    public String toString() {
        return JSONUtils.toJson(this);
    }
}
