// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: an image of a native ad.
// No ad is ever loaded, so nothing implements it.
package com.bytedance.sdk.openadsdk;

/**
 * An ad image given by its URL.
 */
public interface TTImage {
    boolean isValid();

    String getImageUrl();
}
