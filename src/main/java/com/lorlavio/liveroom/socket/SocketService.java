/*
 * Manages one Socket.IO client connection over an ordered list of endpoints, moving to the next
 * endpoint once the library's own reconnection has failed three times on the current one.
 * connect() resets state and calls tryConnect(), which either reports failure for the whole list
 * or has doConnectSocket() build a socket and register the handlers. Socket callbacks update
 * shared fields such as attempt, lastError and loginSuccess, and forward events to one Listener
 * through a main-looper Handler. A Timer task checks every five seconds and forces close() and
 * reconnect() when a ping has had no reply for thirty seconds.
 */
package com.lorlavio.liveroom.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.socket.entity.PingPacket;
import com.lorlavio.liveroom.socket.entity.SocketEndpoint;
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage;
import com.lorlavio.liveroom.utils.JSONUtils;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SocketService {
    private static final String TAG = "SocketService";
    /**
     * Socket已连接
     */
    public static final int CONNECTED = 1;
    /**
     * Socket连接失败
     */
    public static final int CONNECT_FAILURE = 2;
    /**
     * Socket断开连接
     */
    public static final int DISCONNECTED = 3;
    /**
     * Socket重连
     */
    public static final int RECONNECTED = 4;
    /**
     * Socket订阅
     */
    public static final int SUBSCRIBE = 5;
    /**
     * Socket授权
     */
    public static final int AUTHORIZE = 6;

    /**
     * Sent with the first argument of a PongLocal server event as its payload.
     */
    public static final int PONG = 7;

    /**
     * socket重连次数
     */
    private static final int RECONNECT_ATTEMPTS = 3;
    /**
     * socket重连间隔
     */
    private static final int RECONNECT_DELAY = 3000;

    /**
     * Every Listener callback is posted through this handler, so it runs on the main thread
     * whatever thread raised the socket event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When non-null, the socket is limited to this single transport; null keeps the library
     * default.
     */
    private String transport;
    private Listener listener;
    /**
     * Set from outside through setLoginSuccess, cleared by onDisconnect and close(); sendMessage
     * refuses to send while it is false unless checkLogin is false.
     */
    private boolean loginSuccess;
    private Socket socket;
    private List<SocketEndpoint> endpointList;
    /**
     * Position of the current endpoint; it may run past the list end, which tryConnect treats as
     * every endpoint being used up.
     */
    private int endpointIndex;
    /**
     * Zero means no ping is waiting for a reply; otherwise it holds the send time of the oldest
     * unanswered ping. The Timer thread reads it, hence volatile.
     */
    private volatile long longestPingTime;
    private Timer timer;
    private TimerTask checkPingTimeoutTask;

    /**
     * Latest reconnect or socket creation error text, reported in tracking and with
     * CONNECT_FAILURE, and cleared on a successful connect.
     */
    private String lastError;
    /**
     * Reconnect attempt number the library reported for the current endpoint; reset to 0 on each
     * new endpoint and on connect.
     */
    private int attempt;

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set; otherwise the call is queued on the main thread rather
     * than run inline.
     */
    private void notifyListeners(int what, Object obj) {
        if (listener == null) {
            return;
        }
        handler.post(() -> listener.onEvent(what, obj));
    }

    private void notifyListeners(BaseReceiveMessage receiveMessage) {
        if (listener == null) {
            return;
        }
        handler.post(() -> listener.onReceive(receiveMessage));
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    /**
     * An out-of-range index is reset to 0 here as a side effect; with two endpoints and index 2
     * this returns the first endpoint and leaves the index at 0.
     */
    public SocketEndpoint getEndpoint() {
        if (endpointList == null || endpointList.isEmpty()) {
            return null;
        }

        if (endpointIndex < 0 || endpointIndex >= endpointList.size()) {
            endpointIndex = 0;
        }

        return endpointList.get(endpointIndex);
    }

    private final Emitter.Listener onConnect = args -> {
        LogUtils.dTag(TAG, "onConnect: " + socket.id());

        Map<String, Object> extra = new HashMap<>();
        SocketEndpoint endpoint = getEndpoint();
        if (endpoint != null) {
            extra.put("url", endpoint.address);
        }
        // Estimated total tries: on the second endpoint (index 1) after two reconnect attempts
        // this gives 1 * 3 + 2 = 5.
        extra.put("retries", endpointIndex * RECONNECT_ATTEMPTS + attempt);
        extra.put("reason", lastError);
        // Time since connect() was called, so it covers every endpoint tried.
        extra.put("duration", SystemClock.elapsedRealtime() - this.startConnectTime);
        DataTracker.log("SIGNAL_CONN_OK", null, extra);
        UploadSnapshotManager.getInstance().setSignalState("connected");
        // Cleared so the next failure cycle starts without stale error or attempt values.
        lastError = null;
        attempt = 0;

        // The old task and timer are cancelled before new ones are made, so only one watchdog
        // polls at a time.
        if (checkPingTimeoutTask != null) {
            checkPingTimeoutTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }

        checkPingTimeoutTask = new CheckPingTimeoutTask();
        timer = new Timer();
        // First check runs at once, then every five seconds.
        timer.schedule(checkPingTimeoutTask, 0, 5 * 1000);

        notifyListeners(CONNECTED, null);
    };

    private final Emitter.Listener onDisconnect = args -> {
        LogUtils.dTag(TAG, "onDisconnect: " + Arrays.toString(args));

        DataTracker.log("SIGNAL_DISCONN", null, null);
        UploadSnapshotManager.getInstance().setSignalState("disconnected");

        // After a disconnect, sends that check login fail until setLoginSuccess(true) is called
        // again.
        loginSuccess = false;
        if (checkPingTimeoutTask != null) {
            checkPingTimeoutTask.cancel();
        }

        notifyListeners(DISCONNECTED, null);
    };

    private final Emitter.Listener onChannelMessage = args -> {
        LogUtils.dTag(TAG, "onChannelMessage: " + Arrays.toString(args));

        if (args == null || args.length == 0) {
            return;
        }

        // Only the first argument is used, and only when it is a JSONObject; anything else is
        // ignored.
        Object time = args[0];
        if (time instanceof JSONObject) {
            handleMessage((JSONObject) time);
        }
    };

    private final Emitter.Listener onPongMessage = args -> {
        if (args == null || args.length == 0) {
            return;
        }

        notifyListeners(PONG, args[0]);
    };

    /**
     * Logs an event with its arguments, the current endpoint and the attempt count; it is used for
     * events that only need logging, and onReconnectError reuses it.
     */
    private class LocalLogListener implements Emitter.Listener {
        protected final String event;

        LocalLogListener(String event) {
            this.event = event;
        }

        protected String getLocalLogMessage(Object... args) {
            return event + ", args: " + Arrays.toString(args) + ", " + getEndpoint() + ", 第" + attempt + "次连接";
        }

        @Override
        public void call(Object... args) {
            LogUtils.dTag(TAG, getLocalLogMessage(args));
        }
    }

    private final Emitter.Listener onReconnect = args -> {
        LogUtils.dTag(TAG, "onReconnect: " + Arrays.toString(args));

        notifyListeners(RECONNECTED, null);
    };

    private final Emitter.Listener onReconnectAttempt = args -> {
        LogUtils.dTag(TAG, "onReconnectAttempt: " + Arrays.toString(args));

        if (args == null || args.length == 0) {
            return;
        }

        // The library passes the attempt number first; storing it lets onReconnectError know when
        // the limit is reached.
        Object obj = args[0];
        if (obj != null && obj instanceof Integer) {
            attempt = (Integer) obj;
        }
    };

    private final Emitter.Listener onReconnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            new LocalLogListener("reconnect_error").call(args);
            lastError = Arrays.toString(args);
            // Attempts 1 and 2 leave retrying to the library; the error on attempt 3 moves to the
            // next endpoint, and tryConnect disconnects the old socket and resets attempt to 0.
            if (attempt < RECONNECT_ATTEMPTS) {
                return;
            }

            endpointIndex++;
            tryConnect();
        }
    };

    public boolean ping(PingPacket ping, Ack ack) {
        // Only set when no ping is pending, so a run of unanswered pings keeps the earliest time:
        // pings at 0 s and 10 s are both timed from 0 s.
        if (longestPingTime == 0) {
            longestPingTime = System.currentTimeMillis();
        }

        // Goes through the login-checked send, so pings are refused before login. Any reply clears
        // the pending time, after the caller's ack has run.
        return sendMessage(SocketEvent.MSG_PING_LOCAL, JSONUtils.toJson(ping), args -> {
            if (ack != null) {
                ack.call(args);
            }
            longestPingTime = 0;
        });
    }

    public boolean sendMessage(String event, String message, Ack ack) {
        // Sends from this overload always require login.
        return sendMessage(event, message, ack, true);
    }

    public boolean sendMessage(String event, String message, Ack ack, boolean checkLogin) {
        // Ping sends are left out of the debug log.
        if (!TextUtils.equals(event, SocketEvent.MSG_PING_LOCAL)) {
            LogUtils.dTag(TAG, "发送消息, type: " + event + ", data: " + message);
        }
        // Checks run in order (connected, non-null message and ack, then login), and the first
        // that fails returns false without sending.
        if (socket == null || !socket.connected()) {
            LogUtils.dTag(TAG, "Socket没有连接，发送失败");
            return false;
        }

        if (message == null || ack == null) {
            LogUtils.dTag(TAG, "消息内容和响应回调不能为空");
            return false;
        }

        if (checkLogin && !isLoginSuccess()) {
            LogUtils.dTag(TAG, "需要登陆才能发送，发送失败");
            return false;
        }

        // The message is emitted as a raw string before it is parsed for tracing, so a message
        // that is not JSON is still sent and only the parse error is logged.
        socket.emit(event, message, ack);
        try {
            traceSignal("SEND_SIGNAL", new JSONObject(message));
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }

        return true;
    }

    private long startConnectTime;

    public void connect(List<SocketEndpoint> endpointList) {
        // Set before the empty-list check, so it marks the start even of a call that returns
        // early.
        startConnectTime = SystemClock.elapsedRealtime();
        if (endpointList == null || endpointList.isEmpty()) {
            LogUtils.dTag(TAG, "Socket地址列表为空");
            return;
        }

        LogUtils.dTag(TAG, "Socket地址列表长度: " + endpointList.size());

        // An already connected socket keeps its current endpoint list; the new list is ignored.
        if (socket != null && socket.connected()) {
            LogUtils.wTag(TAG, "Socket已经连接");
            return;
        }

        this.endpointList = endpointList;
        this.endpointIndex = 0;
        this.longestPingTime = 0;

        if (checkPingTimeoutTask != null) {
            checkPingTimeoutTask.cancel();
        }

        tryConnect();
    }

    public void reconnect() {
        // Reuses the last list; if connect never stored one, connect returns at its empty check.
        connect(endpointList);
    }

    public void close() {
        LogUtils.dTag(TAG, "关闭连接");
        if (socket != null) {
            socket.disconnect();
            // All handlers are removed before the reference is dropped, so later events from this
            // socket reach none of the handlers.
            socket.off();
            socket = null;
        }

        if (timer != null) {
            timer.cancel();
        }

        longestPingTime = 0;
        loginSuccess = false;
    }

    private void tryConnect() {
        // Index past the end means every endpoint has been tried, so failure is reported once for
        // the whole list.
        if (endpointIndex >= endpointList.size()) {
            Map<String, Object> extra = new HashMap<>();
            // getEndpoint resets the out-of-range index to 0 here, so the reported url is that of
            // the first endpoint.
            SocketEndpoint endpoint = getEndpoint();
            if (endpoint != null) {
                extra.put("url", endpoint.address);
            }
            // With two endpoints and attempt 3 this reports 2 * 3 = 6 retries.
            extra.put("retries", endpointList.size() * attempt);
            extra.put("reason", lastError);
            extra.put("duration", SystemClock.elapsedRealtime() - startConnectTime);
            DataTracker.log("SIGNAL_CONN_FAIL", null, extra);
            UploadSnapshotManager.getInstance().setSignalState("disconnected");
            notifyListeners(CONNECT_FAILURE, lastError);
            return;
        }

        // The previous socket is disconnected before doConnectSocket replaces the reference.
        if (socket != null) {
            LogUtils.wTag(TAG, "disconnect");
            socket.disconnect();
        }
        attempt = 0;

        doConnectSocket();
    }

    private void doConnectSocket() {
        DataTracker.log("SIGNAL_CON");
        LogUtils.dTag(TAG, "Socket地址信息: " + getEndpoint());
        SocketEndpoint endpoint = getEndpoint();
        if (endpoint == null) {
            return;
        }

        try {
            // Creating the socket is wrapped so a bad address moves on to the next endpoint; each
            // call moves the index forward one, so the recursion ends when the list runs out.
            IO.Options options = new IO.Options();
            options.reconnectionAttempts = RECONNECT_ATTEMPTS;
            options.reconnectionDelay = RECONNECT_DELAY;
            options.reconnectionDelayMax = RECONNECT_DELAY;
            options.randomizationFactor = 0;
            if (transport != null) {
                options.transports = new String[]{transport};
            }
            socket = IO.socket(endpoint.address, options);
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
            lastError = e.toString();
            endpointIndex++;
            tryConnect();
            return;
        }

        // Handlers are registered before connect() so the first connect event is not missed.
        socket.on("connect", onConnect)
                .on("disconnect", onDisconnect)
                .on("error", new LocalLogListener("error"))
                .on(SocketEvent.MSG_CHANNEL_MESSAGE, onChannelMessage)
                .on(SocketEvent.MSG_PONG_LOCAL, onPongMessage)
                .on("message", new LocalLogListener("message"))
                .on("connect_error", new LocalLogListener("connect_error"))
                .on("connect_timeout", new LocalLogListener("connect_timeout"))
                .on("reconnect", onReconnect)
                .on("reconnect_error", onReconnectError)
                .on("reconnect_failed", new LocalLogListener("reconnect_failed"))
                .on("reconnect_attempt", onReconnectAttempt)
                .on("reconnecting", new LocalLogListener("reconnecting"));
        socket.connect();
    }

    /**
     * The cmd value picks the class to parse into by name: cmd 12 loads CmdMessage12 from the
     * receive package. A missing cmd key throws and is logged by the generic catch; a cmd with no
     * matching class is logged as a warning.
     */
    public void handleMessage(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        int cmd = 0;
        try {
            cmd = jsonObject.getInt("cmd");
            String json = jsonObject.toString();
            String parseClassNamePrefix = "com.lorlavio.liveroom.socket.receive.CmdMessage";
            String parseClassName = parseClassNamePrefix + cmd;
            Class<?> clazz = this.getClass().getClassLoader().loadClass(parseClassName);

            Object object = JSONUtils.parseJson(json, clazz);
            // Parsed objects that are not BaseReceiveMessage are not delivered, but the message is
            // still traced.
            if (object instanceof BaseReceiveMessage) {
                notifyListeners((BaseReceiveMessage) object);
            }
            traceSignal("RECEIVE_SIGNAL", jsonObject);
        } catch (ClassNotFoundException e) {
            LogUtils.wTag(TAG, "不能识别的message cmd = " + cmd);
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }
    }

    private void traceSignal(String event, JSONObject msgJson) {
        int cmd = msgJson.optInt("cmd");
        // Only commands in the tracker's configured core command list are traced.
        if (!DataTracker.getConfig().getCoreCommandList().contains(cmd)) {
            return;
        }

        int mt = msgJson.optInt("mt", 1);
        String signalId = msgJson.optString("signalId");

        Map<String, Object> executeExtra = new HashMap<>();
        executeExtra.put("eventFlag", 3);

        Map<String, Object> resultExtra = new HashMap<>();
        resultExtra.put("mt", mt);
        resultExtra.put("cmd", cmd);
        resultExtra.put("signalId", signalId);
        // Size is the character length of the content field, not of the whole message.
        resultExtra.put("size", msgJson.optString("content").length());
        SocketEndpoint endpoint = getEndpoint();
        if (endpoint != null) {
            resultExtra.put("url", endpoint.address);
        }
        resultExtra.put("sid", socket.id());
        resultExtra.put("fromId", msgJson.optLong("fromId"));
        // Falls back to the current time when the message has no createTime.
        resultExtra.put("ct", msgJson.optLong("createTime", System.currentTimeMillis()));
        DataTracker.log(event, executeExtra, resultExtra);
    }

    /**
     * Runs on the Timer thread. With a ping sent at 0 s, checks at 0, 5 … 25 s pass and the check
     * at 30 s cancels this task, closes the socket and timer, and reconnects to the same endpoint
     * list.
     */
    private class CheckPingTimeoutTask extends TimerTask {
        @Override
        public void run() {
            if (longestPingTime != 0 && System.currentTimeMillis() - longestPingTime >= 30 * 1000) {
                LogUtils.wTag(TAG, "ping心跳响应超时，重新连接");
                this.cancel();
                close();
                reconnect();
            }
        }
    }

    public interface Listener {
        /**
         * The what value is one of the int constants declared above; obj is null except for
         * CONNECT_FAILURE (the last error) and PONG (the server payload).
         */
        void onEvent(int what, Object obj);

        /**
         * A no-op by default, so listeners that only need connection events can leave it out.
         */
        default void onReceive(BaseReceiveMessage message) {
        }
    }
}
