package io.agora.rtm;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): a change to, or snapshot of, a
 * channel's metadata.
 */
public class StorageEvent {
    private final RtmConstants.RtmStorageEventType eventType;
    private final Metadata data;

    StorageEvent(RtmConstants.RtmStorageEventType eventType, Metadata data) {
        this.eventType = eventType;
        this.data = data;
    }

    public RtmConstants.RtmStorageEventType getEventType() {
        return eventType;
    }

    public Metadata getData() {
        return data;
    }
}
