/*
 * Callback with one success and one failure notification, neither of which carries data.
 */
package com.lorlavio.liveroom.utils;

public interface TXRequestCallback {
    void onSuccess();
    void onFailure();
}
