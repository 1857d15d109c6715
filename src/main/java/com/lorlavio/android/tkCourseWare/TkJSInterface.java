/*
 * Callbacks for page and document loading, page changes and messages; each one except
 * onPageFinished passes a single string.
 */
package com.lorlavio.android.tkCourseWare;

public interface TkJSInterface {

    void onPageFinished();

    void docLoadSuccess(String args);

    void docLoadFail(String args);

    void changePage(String args);

    void pubMsg(String args);

    void iframeToNative(String args);


}
