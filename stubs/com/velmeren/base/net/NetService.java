package com.velmeren.base.net;

/**
 * Stand-in for the TkCloud RTC SDK's HTTP helper (not available here): the base of the request
 * interfaces that Net implements, and their result callback.
 */
public interface NetService {

    /**
     * Called on the main thread. onSuccess gets the HTTP status code and message, the body, and
     * the body again as data; onError gets the HTTP status (or -1 when no answer came) and why.
     */
    interface Respose<T> {
        void onSuccess(int code, String message, String response, T data);

        void onError(int code, String message);
    }
}
