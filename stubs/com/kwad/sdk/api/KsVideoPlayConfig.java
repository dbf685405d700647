// Stand-in for the KS SDK's video play settings (not used).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public static class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
