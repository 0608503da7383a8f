// Stand-in for the Umeng share SDK, which no registry serves: an image to share, with its
// compression settings. Nothing is ever compressed or sent.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * An image shared from a file.
 */
public class UMImage {
    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat;

    public UMImage(Context context, File file) {
    }

    public void setThumb(UMImage thumb) {
    }

    /**
     * How an image that is too large is made smaller: by scaling or by lowering quality.
     */
    public enum CompressStyle {
        SCALE,
        QUALITY
    }
}
