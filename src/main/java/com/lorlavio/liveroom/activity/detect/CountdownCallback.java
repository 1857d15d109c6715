/*
 * Callback with one method, run when a countdown reaches its end.
 */
package com.lorlavio.liveroom.activity.detect;

interface CountdownCallback {
    void onCountdownFinished();
}
