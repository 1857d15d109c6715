package io.agora.rtm;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): the outcome of one asynchronous call.
 */
public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
