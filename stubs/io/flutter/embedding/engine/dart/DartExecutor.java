package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the engine's Dart side: holds the handler of each channel and sends a call to it as
 * Dart would. The Reply records what the handler answered, now or later, or that it answered nothing.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public boolean listensOn(String channel) {
        return handlers.containsKey(channel);
    }

    /** Sends method(arguments) on channel; without a handler the reply says so at once. */
    public Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.error("MissingPluginException", "No implementation found for method " + method + " on channel " + channel, null);
        } else {
            try {
                handler.onMethodCall(new MethodCall(method, arguments), reply);
            } catch (RuntimeException e) {
                // as the engine does: a handler that throws answers an error
                reply.error("error", e.toString(), null);
            }
        }
        return reply;
    }

    /** The answer to one call, as the Dart side would see it. */
    public static class Reply implements MethodChannel.Result {
        private volatile String answer;

        @Override
        public void success(Object result) {
            answer = "success: " + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answer = "error: " + errorCode + (errorMessage == null ? "" : " (" + errorMessage + ")");
        }

        @Override
        public void notImplemented() {
            answer = "notImplemented";
        }

        /** What the handler answered, or null while it has answered nothing. */
        public String answer() {
            return answer;
        }
    }
}
