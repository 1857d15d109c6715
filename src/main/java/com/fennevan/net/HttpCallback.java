package com.fennevan.net;

/**
 * Outcome of a request made by {@link HttpsUtils}: the response body on success, nothing on failure.
 */
public interface HttpCallback {
    void onSuccess(String json);

    void onFailed();
}
