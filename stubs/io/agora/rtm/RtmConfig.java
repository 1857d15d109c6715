package io.agora.rtm;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): the app id, user id and listener a
 * client is created with.
 */
public class RtmConfig {
    final String appId;
    final String userId;
    final RtmEventListener eventListener;

    private RtmConfig(Builder builder) {
        this.appId = builder.appId;
        this.userId = builder.userId;
        this.eventListener = builder.eventListener;
    }

    public static class Builder {
        private final String appId;
        private final String userId;
        private RtmEventListener eventListener;

        public Builder(String appId, String userId) {
            this.appId = appId;
            this.userId = userId;
        }

        public Builder eventListener(RtmEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public RtmConfig build() {
            return new RtmConfig(this);
        }
    }
}
