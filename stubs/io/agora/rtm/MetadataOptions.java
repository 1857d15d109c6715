package io.agora.rtm;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): whether a metadata write records its
 * author and time.
 */
public class MetadataOptions {
    private boolean recordUserId;
    private boolean recordTs;

    public void setRecordUserId(boolean recordUserId) {
        this.recordUserId = recordUserId;
    }

    public void setRecordTs(boolean recordTs) {
        this.recordTs = recordTs;
    }
}
