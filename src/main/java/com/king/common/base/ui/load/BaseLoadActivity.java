/*
 * Swaps the screen's layout for a shared load layout and slots the subclass's own layout into its
 * load container. State calls coming from the presenter reach LoadStateHelper, which shows the
 * content, the spinner or the error text. When the screen is destroyed, the presenter is released
 * through the onRelease hook.
 */
package com.king.common.base.ui.load;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.common.R;
import com.king.common.base.ui.BaseActivity;

/**
 * Screen with a title bar above a load layout that holds the screen's own content, a loading view
 * and an error view.
 */
public abstract class BaseLoadActivity<P extends BaseLoadPresenter> extends BaseActivity<P> implements LoadContract.LoadView {
    protected View loadTitleBar;
    protected View loadLayout;
    protected View loadingView;
    protected TextView errorView;
    protected View contentView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.common_activity_load);
        loadTitleBar = findViewById(R.id.load_title_bar);
        loadLayout = findViewById(R.id.load_layout);
        loadingView = findViewById(R.id.load_loading);
        errorView = findViewById(R.id.load_error);
        // Inflated with the container as parent so it gets matching layout params, but not
        // attached; adding it at index 0 makes it the first child, drawn before the loading and
        // error views.
        contentView = getLayoutInflater().inflate(layoutResID, (ViewGroup) loadLayout, false);
        ((ViewGroup) loadLayout).addView(contentView, 0);
    }

    @Override
    public void setCurState(int state) {
        LoadStateHelper.show(state, contentView, loadingView, errorView);
    }

    @Override
    public void setErrorState(String message) {
        // The text is set before the state switches, so the error view already holds the new
        // message when it appears.
        errorView.setText(message);
        setCurState(LoadContract.STATE_ERROR);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // mPresenter is null when a subclass's initPresenter never assigns it.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }
}
