// Stand-in for the Tencent GDT ad SDK, which no registry serves: the data bound to an express ad
// view. The stand-in never loads an ad, so nothing implements it.
package com.qq.e.comm.pi;

/**
 * Describes the ad shown in an express ad view.
 */
public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();
}
