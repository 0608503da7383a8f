// Stand-in for the Tencent GDT ad SDK, which no registry serves: the requested size of an express
// ad, kept only to be passed along since no ad is ever laid out.
package com.qq.e.ads.nativ;

/**
 * Width and height of an express ad in dp; -1 means full width and -2 an automatic height.
 */
public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
