/*
 * Listener for load, page-change, animation and log events. Implementers must supply only setData,
 * since every other method defaults to doing nothing, except onLogMsg, which writes a debug log
 * entry.
 */
package com.lorlavio.android.tkCourseWare;

import android.util.Log;

import java.util.Map;

public interface TkLoadChangeListener {

    void setData(Map<String, Object> data, Object object);

    default void onLoadSuccess() {
    }

    default void onLoadFail(String msg) {
    }

    default void onChangePageSuccess(int mPageIndex) {

    }

    default void onChangePageCallBack(int mPageIndex, int mStep) {
    }

    default void iframeToNative(String aVoid, String mValue) {
    }

    default void onPPTAnimCallBack(String action) {
    }

    //默认打印log
    default void onLogMsg(String tag, String msg) {

        Log.d(tag, msg);
    }
}
