/*
 * Holds the empty row's view and ignores binding, so that row needs no data.
 */
package com.king.common.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.king.common.base.ui.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Holder of a row that shows no data.
 */
public class EmptyBaseHolder extends BaseViewHolder<Object> {

    public EmptyBaseHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Does nothing; the empty row's text is already set when its view is made.
     */
    @Override
    public void bind(int position, List<Object> list) {
    }
}
