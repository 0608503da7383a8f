/*
 * Adapts a list to RecyclerView rows and leaves the row types and holders to subclasses. For the
 * empty case the count becomes 1, that row gets TYPE_EMPTY, and its holder is a plain TextView
 * that shows the common empty tip. Binding hands each holder its position together with the whole
 * list; holders that are not BaseViewHolder are left unbound.
 */
package com.king.common.base.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.common.R;
import com.king.common.base.ui.viewholder.BaseViewHolder;
import com.king.common.ui.viewholder.EmptyBaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over mDataList. With needEmpty set, an empty list shows one empty row.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Subclasses' getItemType must return other values, or their rows get the empty holder.
     */
    private static final int TYPE_EMPTY = -1;

    protected Context mActivity;
    protected List<T> mDataList = new ArrayList<>();
    protected boolean needEmpty = true;

    public BaseAdapter(Context activity) {
        this.mActivity = activity;
    }

    public void setDataList(List<T> list) {
        // A null list becomes an empty one, so size and isEmpty never meet null. The list is kept
        // as given, and notifying the adapter is left to the caller.
        mDataList = list == null ? new ArrayList<T>() : list;
    }

    public abstract RecyclerView.ViewHolder creatViewHolder(ViewGroup parent, int viewType);

    public abstract int getItemType(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            TextView emptyView = new TextView(mActivity);
            emptyView.setText(R.string.common_empty_tip);
            return new EmptyBaseHolder(mActivity, emptyView);
        }
        return creatViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return isEmptyRow() ? TYPE_EMPTY : getItemType(position);
    }

    @Override
    public int getItemCount() {
        return isEmptyRow() ? 1 : mDataList.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // EmptyBaseHolder is also a BaseViewHolder; its bind does nothing, so the empty row reads
        // no data.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder<T>) holder).bind(position, mDataList);
        }
    }

    private boolean isEmptyRow() {
        return needEmpty && mDataList.isEmpty();
    }
}
