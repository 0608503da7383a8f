// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: the "dislike" choice of an
// ad. No ad is ever loaded, so its callback is never called.
package com.bytedance.sdk.openadsdk;

/**
 * The dislike menu of an ad.
 */
public interface TTAdDislike {

    /**
     * Receives the user's dislike choice.
     */
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
