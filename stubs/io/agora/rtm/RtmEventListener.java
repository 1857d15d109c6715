package io.agora.rtm;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): client events, each ignored unless
 * overridden.
 */
public interface RtmEventListener {
    default void onStorageEvent(StorageEvent event) {
    }

    default void onTokenPrivilegeWillExpire(String channelName) {
    }
}
