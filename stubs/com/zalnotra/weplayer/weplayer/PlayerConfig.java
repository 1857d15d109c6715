package com.zalnotra.weplayer.weplayer;

/** Stand-in for the TalkCloud player's configuration (the vendor SDK can't be had here): caching and the render view kind. */
public class PlayerConfig {
    public final boolean isCache;
    public final boolean usingSurfaceView;

    private PlayerConfig(Builder builder) {
        isCache = builder.isCache;
        usingSurfaceView = builder.usingSurfaceView;
    }

    public static class Builder {
        private boolean isCache;
        private boolean usingSurfaceView;

        public Builder enableCache() {
            isCache = true;
            return this;
        }

        public Builder usingSurfaceView() {
            usingSurfaceView = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
