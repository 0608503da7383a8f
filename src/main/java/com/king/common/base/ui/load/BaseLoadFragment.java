/*
 * Builds a fragment page from a shared load layout. The subclass's layout is inflated and inserted
 * as the root's first child, and the views are bound with ButterKnife on the root before the
 * subclass hooks run and the root is returned. The state calls show the content, the loading view
 * or the error through LoadStateHelper. Views are unbound in onDestroyView, so bound fields are
 * not to be used after it.
 */
package com.king.common.base.ui.load;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.king.common.R;

/**
 * Page fragment with a load state over its own content; runs initView, then initData.
 */
public abstract class BaseLoadFragment<P extends BaseLoadPresenter> extends Fragment implements LoadContract.LoadView {
    /**
     * Left for subclasses to assign; unlike BaseLoadActivity, this class never calls release on
     * it.
     */
    protected P presenter;
    protected View loadingView;
    protected TextView errorView;
    protected View contentView;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.common_fragment_load, container, false);
        loadingView = root.findViewById(R.id.load_loading);
        errorView = root.findViewById(R.id.load_error);
        contentView = inflater.inflate(getLayoutId(), root, false);
        root.addView(contentView, 0);
        // Binding on the root after the content is added lets ButterKnife find views from both the
        // load layout and the subclass layout.
        unbinder = ButterKnife.bind(this, root);
        // These hooks run inside onCreateView, so getView still returns null in them; they reach
        // views through bound fields instead.
        initView();
        initData();
        return root;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void setCurState(int state) {
        LoadStateHelper.show(state, contentView, loadingView, errorView);
    }

    @Override
    public void setErrorState(String message) {
        errorView.setText(message);
        setCurState(LoadContract.STATE_ERROR);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
