// Stand-in for the Tencent GDT ad SDK, which no registry serves: video playback options for an ad,
// never used since no ad is loaded.
package com.qq.e.ads.cfg;

/**
 * How a video ad plays.
 */
public class VideoOption {

    /**
     * Builds a VideoOption.
     */
    public static class Builder {
        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
