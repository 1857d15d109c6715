package io.agora.rtm;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): the one client of the process. Login,
 * logout, subscribe, unsubscribe and token renewal succeed through their ResultCallback, posted on
 * the main thread; calls that need a session fail while not logged in, as the SDK's do. Subscribing
 * with metadata sends the channel's metadata as a SNAPSHOT storage event. Nothing is echoed back to
 * this client: with no other user in the process, no storage change or token expiry arrives.
 */
public class RtmClient {
    static final int ERR_INVALID_ARGUMENT = -10001;
    static final int ERR_NOT_LOGGED_IN = -10002;
    static final int ERR_NOT_SUBSCRIBED = -10003;

    private static RtmClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RtmConfig config;
    private final RtmStorage storage = new RtmStorage(this);
    private final Set<String> subscribed = new HashSet<>();
    private boolean loggedIn;
    private String token;

    private RtmClient(RtmConfig config) {
        this.config = config;
    }

    /** Creates the client; an app id and a user id are required, as the SDK requires them. */
    public static synchronized RtmClient create(RtmConfig config) throws Exception {
        if (config == null || TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.userId)) {
            throw new IllegalArgumentException("RtmConfig needs an app id and a user id");
        }
        if (instance != null) {
            instance.close();
        }
        instance = new RtmClient(config);
        return instance;
    }

    /** Releases the client: its session and subscriptions end. */
    public static synchronized int release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
        return 0;
    }

    public RtmStorage getStorage() {
        return storage;
    }

    public void login(String token, ResultCallback<Void> resultCallback) {
        synchronized (this) {
            this.token = token;
            loggedIn = true;
        }
        succeed(resultCallback, null);
    }

    public void logout(ResultCallback<Void> resultCallback) {
        synchronized (this) {
            if (!loggedIn) {
                fail(resultCallback, ERR_NOT_LOGGED_IN, "not logged in", "logout");
                return;
            }
            close();
        }
        succeed(resultCallback, null);
    }

    public void renewToken(String token, ResultCallback<Void> resultCallback) {
        synchronized (this) {
            if (!loggedIn) {
                fail(resultCallback, ERR_NOT_LOGGED_IN, "not logged in", "renewToken");
                return;
            }
            this.token = token;
        }
        succeed(resultCallback, null);
    }

    public void subscribe(String channelName, SubscribeOptions options, ResultCallback<Void> resultCallback) {
        Metadata snapshot = null;
        synchronized (this) {
            if (!loggedIn) {
                fail(resultCallback, ERR_NOT_LOGGED_IN, "not logged in", "subscribe");
                return;
            }
            if (TextUtils.isEmpty(channelName)) {
                fail(resultCallback, ERR_INVALID_ARGUMENT, "channel name is empty", "subscribe");
                return;
            }
            subscribed.add(channelName);
            if (options != null && options.isWithMetadata()) {
                snapshot = RtmStorage.read(channelName);
            }
        }
        succeed(resultCallback, null);
        if (snapshot != null && config.eventListener != null) {
            StorageEvent event = new StorageEvent(RtmConstants.RtmStorageEventType.SNAPSHOT, snapshot);
            mainHandler.post(() -> config.eventListener.onStorageEvent(event));
        }
    }

    public void unsubscribe(String channelName, ResultCallback<Void> resultCallback) {
        synchronized (this) {
            if (!loggedIn) {
                fail(resultCallback, ERR_NOT_LOGGED_IN, "not logged in", "unsubscribe");
                return;
            }
            if (!subscribed.remove(channelName)) {
                fail(resultCallback, ERR_NOT_SUBSCRIBED, "channel not subscribed", "unsubscribe");
                return;
            }
        }
        succeed(resultCallback, null);
    }

    synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    private synchronized void close() {
        loggedIn = false;
        token = null;
        subscribed.clear();
    }

    <T> void succeed(ResultCallback<T> callback, T result) {
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(result));
        }
    }

    void fail(ResultCallback<?> callback, int code, String reason, String operation) {
        if (callback != null) {
            ErrorInfo errorInfo = new ErrorInfo(code, reason, operation);
            mainHandler.post(() -> callback.onFailure(errorInfo));
        }
    }
}
