// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: the settings passed to
// TTAdSdk.init, of which only the app id is kept.
package com.bytedance.sdk.openadsdk;

/**
 * SDK settings for one app id.
 */
public class TTAdConfig {
    private final String appId;

    private TTAdConfig(Builder builder) {
        this.appId = builder.appId;
    }

    /**
     * Builds a TTAdConfig.
     */
    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
