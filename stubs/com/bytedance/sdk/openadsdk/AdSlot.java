// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: the description of an ad
// request, never sent since no ad is loaded.
package com.bytedance.sdk.openadsdk;

/**
 * One ad request: slot id, deep-link support, accepted image size and ad count.
 */
public class AdSlot {

    /**
     * Builds an AdSlot.
     */
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
