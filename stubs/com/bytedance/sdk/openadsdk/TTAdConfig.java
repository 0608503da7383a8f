// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: the settings passed to
// TTAdSdk.init, which loads no ad and so needs none of them.
package com.bytedance.sdk.openadsdk;

/**
 * SDK settings for one app id.
 */
public class TTAdConfig {

    /**
     * Builds a TTAdConfig.
     */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
