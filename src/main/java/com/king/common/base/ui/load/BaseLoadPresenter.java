package com.king.common.base.ui.load;

import android.app.Activity;

/**
 * Presenter of a load page: start() shows the loading state and runs loadData, which sets the
 * content or error state through the view.
 */
public abstract class BaseLoadPresenter<V extends LoadContract.LoadView> implements LoadContract.LoadPresenter {
    protected Activity activity;
    protected V view;

    public BaseLoadPresenter(Activity activity, V view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void start() {
        view.setCurState(LoadContract.STATE_LOADING);
        loadData();
    }

    protected abstract void loadData();

    /**
     * Runs when the page is destroyed.
     */
    protected void release() {
    }

    protected void destroyAds() {
    }
}
