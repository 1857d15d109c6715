package io.agora.rtm;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): what a subscription asks for.
 */
public class SubscribeOptions {
    private boolean withMetadata;

    public void setWithMetadata(boolean withMetadata) {
        this.withMetadata = withMetadata;
    }

    boolean isWithMetadata() {
        return withMetadata;
    }
}
