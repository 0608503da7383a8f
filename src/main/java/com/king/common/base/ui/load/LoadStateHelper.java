package com.king.common.base.ui.load;

import android.view.View;
import android.widget.TextView;

/**
 * Shows one of a load page's three parts for its state.
 */
class LoadStateHelper {
    static void show(int state, View content, View loading, TextView error) {
        content.setVisibility(state == LoadContract.STATE_CONTENT ? View.VISIBLE : View.INVISIBLE);
        loading.setVisibility(state == LoadContract.STATE_LOADING ? View.VISIBLE : View.GONE);
        error.setVisibility(state == LoadContract.STATE_ERROR ? View.VISIBLE : View.GONE);
    }
}
