package com.torvalia.adsdk.lib.core;

import java.util.Map;

/**
 * The settings PtgAdSdk.init gets, built from Dart's {@code register} map with {@link Builder}.
 * Each network's app id comes from the providers map ("ks", "vi", "gdt").
 */
public class SdkConfig {

    /** The device's User-Agent, set by PtgAdSdk.init. */
    public static String ua;

    private final String mediaId;
    private final String ksAppId;
    private final String viAppId;
    private final String gdtAppId;
    private final String appName;
    private final boolean beta;
    private final boolean debug;
    private final boolean allowDirectDownloadOverMobileNetwork;

    private SdkConfig(Builder b) {
        this.mediaId = b.mediaId;
        this.ksAppId = b.ksAppId;
        this.viAppId = b.viAppId;
        this.gdtAppId = b.gdtAppId;
        this.appName = b.appName;
        this.beta = b.beta;
        this.debug = b.debug;
        this.allowDirectDownloadOverMobileNetwork = b.allowDirectDownloadOverMobileNetwork;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getKsAppId() {
        return ksAppId;
    }

    public String getViAppId() {
        return viAppId;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isBeta() {
        return beta;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isAllowDirectDownloadOverMobileNetwork() {
        return allowDirectDownloadOverMobileNetwork;
    }

    @Override
    public String toString() {
        return "SdkConfig{mediaId=" + mediaId + ", ks=" + ksAppId + ", vi=" + viAppId
                + ", gdt=" + gdtAppId + ", appName=" + appName + ", beta=" + beta
                + ", debug=" + debug + ", allowDirectDownloadOverMobileNetwork="
                + allowDirectDownloadOverMobileNetwork + "}";
    }

    public static class Builder {

        private String mediaId;
        private String ksAppId;
        private String viAppId;
        private String gdtAppId;
        private String appName;
        private boolean beta;
        private boolean debug;
        private boolean allowDirectDownloadOverMobileNetwork;

        /** Dart's "android_mediaId". */
        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * Dart's "android_providers": provider name ("ks", "vi", "gdt") to that network's app id.
         * Values are taken with String.valueOf; null values and other names are ignored.
         */
        public Builder setProviders(Map<?, ?> providers) {
            if (providers == null) {
                return this;
            }
            for (Map.Entry<?, ?> e : providers.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                String appId = String.valueOf(e.getValue());
                switch (String.valueOf(e.getKey())) {
                    case "ks":
                        ksAppId = appId;
                        break;
                    case "vi":
                        viAppId = appId;
                        break;
                    case "gdt":
                        gdtAppId = appId;
                        break;
                    default:
                        break;
                }
            }
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /** Becomes PtgAdSdkInternal.isInBete() at init. */
        public Builder setBeta(boolean beta) {
            this.beta = beta;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAllowDirectDownloadOverMobileNetwork(boolean allow) {
            this.allowDirectDownloadOverMobileNetwork = allow;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
