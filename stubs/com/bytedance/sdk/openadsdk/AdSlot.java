// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: the description of an ad
// request, held but never sent since no ad is loaded.
package com.bytedance.sdk.openadsdk;

/**
 * One ad request: slot id, deep-link support, accepted image size and ad count.
 */
public class AdSlot {
    private final String codeId;
    private final boolean supportDeepLink;
    private final int imageAcceptedWidth;
    private final int imageAcceptedHeight;
    private final int adCount;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.supportDeepLink = builder.supportDeepLink;
        this.imageAcceptedWidth = builder.imageAcceptedWidth;
        this.imageAcceptedHeight = builder.imageAcceptedHeight;
        this.adCount = builder.adCount;
    }

    /**
     * Builds an AdSlot.
     */
    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int imageAcceptedWidth;
        private int imageAcceptedHeight;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageAcceptedWidth = width;
            this.imageAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
