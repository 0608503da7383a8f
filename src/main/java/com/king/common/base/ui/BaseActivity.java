/*
 * Gives each screen a fixed start-up sequence: onCreate sets the layout from getLayoutId, binds
 * the views with ButterKnife and then runs the overridable hooks one after another. finish runs
 * beforeFinish first, and onDestroy runs onRelease while the bound views are still valid.
 * requestRuntimePermissions and onRequestPermissionsResult share one pending callback field, which
 * is set while a request is out and cleared when its result arrives.
 */
package com.king.common.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen base: sets the content from getLayoutId, binds the views and runs the init hooks in the
 * order parseIntent, initPresenter, initData, initView, initListener, initEvent.
 */
public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity {
    /**
     * Tells this class's own permission results apart from other requests in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;

    protected Context mContext;
    protected Activity mActivity;
    protected P mPresenter;
    private Unbinder unbinder;
    private PermissionCallback permissionCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The layout must be set before ButterKnife binds, because binding looks the views up in
        // it; an override of setContentView, as in BaseLoadActivity, receives this id.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        parseIntent();
        initPresenter();
        initData();
        initView();
        initListener();
        initEvent();
    }

    protected abstract int getLayoutId();

    protected void parseIntent() {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initEvent() {
    }

    /**
     * Runs before every finish of this screen.
     */
    protected void beforeFinish() {
    }

    /**
     * Runs when the screen is destroyed, before its views are unbound.
     */
    protected void onRelease() {
    }

    @Override
    public void finish() {
        beforeFinish();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        onRelease();
        // Unbinding after onRelease keeps the bound views usable while subclasses release their
        // resources.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Lays the view out below the status bar, which the content is drawn under.
     */
    protected void fitStatusBar(View view) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // When the platform resource is not found, the id is 0 and the top padding becomes 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // Only the top padding changes; the left, right and bottom padding keep their values.
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Calls back at once when every permission is held, else asks for the missing ones.
     */
    protected void requestRuntimePermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        // Below Android M nothing is checked, so the list stays empty and the callback is told
        // granted at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Only one pending callback is kept, so a second request made before the first result
        // arrives replaces it.
        permissionCallback = callback;
        requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or results that arrive with no pending callback, are
        // ignored.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        // Cleared before the callback runs, so a later result with this code cannot reach the same
        // callback again.
        permissionCallback = null;
        // A single refused permission makes the whole request count as denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        // An empty result array counts as denied rather than granted.
        if (grantResults.length == 0) {
            callback.onDenied();
        } else {
            callback.onGranted();
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
