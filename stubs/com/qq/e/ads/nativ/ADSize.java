// Stand-in for the Tencent GDT ad SDK, which no registry serves: the requested size of an express
// ad, unused since no ad is ever laid out.
package com.qq.e.ads.nativ;

/**
 * Width and height of an express ad in dp; -1 means full width and -2 an automatic height.
 */
public class ADSize {
    public ADSize(int width, int height) {
    }
}
