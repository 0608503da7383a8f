// Stand-in for the Tencent GDT ad SDK, which no registry serves: the view of one express ad. The
// stand-in NativeExpressAD never loads an ad, so none is made; it renders nothing and has no data.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

/**
 * One loaded express ad, added to a container and then rendered.
 */
public class NativeExpressADView extends FrameLayout {

    NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }

    /**
     * Returns null: no ad data is bound.
     */
    public AdData getBoundData() {
        return null;
    }
}
