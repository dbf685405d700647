// Stand-in for the KS SDK's video play settings (kept, not used).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    boolean videoSoundEnable;

    public static class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
