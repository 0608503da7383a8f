// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: a loaded feed ad. The
// stand-in TTAdNative never loads one, so nothing implements it.
package com.bytedance.sdk.openadsdk;

/**
 * A native ad shown inside a list or page.
 */
public interface TTFeedAd extends TTNativeAd {
}
