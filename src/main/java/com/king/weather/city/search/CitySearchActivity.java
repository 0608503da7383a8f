/*
 * Runs the city search screen: it starts with the hot-city list from CitySearchPresenter, swaps to
 * search results as the user types, and swaps back to the hot list when the box is cleared. Intent
 * extras supply the located city's weather, passed to CityHotAdapter for its header, and whether a
 * location exists, which hides the cancel button and turns on double-press back. The permission
 * result for request code 1024, sent from CityHotAdapter's header, starts a location fix that is
 * stored first in LocationCache and posted to MainActivity and CityManagerActivity before the main
 * page opens.
 */
package com.king.weather.city.search;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.king.common.base.ui.BaseActivity;
import com.king.common.bus.EventBus;
import com.king.common.ui.dialog.LoadingDialog;
import com.king.common.util.ErrorReporter;
import com.king.weather.R;
import com.king.weather.bean.LocationBean;
import com.king.weather.city.CityManagerActivity;
import com.king.weather.display.Navigator;
import com.king.weather.display.PermissionChecker;
import com.king.weather.listener.SimpleTextWatcher;
import com.king.weather.location.LocationCache;
import com.king.weather.location.LocationTracker;
import com.king.weather.main.MainActivity;
import com.king.weather.net.entity.CityHotEntity;
import com.king.weather.net.entity.CitySearchEntity;
import com.king.weather.net.entity.CityWeatherEntity;

import java.util.ArrayList;

public class CitySearchActivity extends BaseActivity<CitySearchPresenter> implements CitySearchContract.CitySearchResultView {
    @BindView(R.id.city_title_layout)
    LinearLayout mTitleLayout;
    @BindView(R.id.iv_city_clear)
    ImageView mClearView;
    @BindView(R.id.tv_city_cancel)
    TextView mCancelView;
    @BindView(R.id.et_city_search)
    EditText mSearchView;
    @BindView(R.id.city_list)
    RecyclerView mCityListView;
    /**
     * Kept so a second back press within the window can cancel the visible toast.
     */
    Toast exitToast = null;
    /**
     * Kept so clearing the search restores the hot list without reloading it.
     */
    CityHotAdapter hotAdapter;
    /**
     * Stays non-null after the first search result, which blocks later hot-list responses from
     * replacing the screen.
     */
    CitySearchAdapter searchAdapter;
    /**
     * Located city's weather from the intent, possibly null; passed into each new CityHotAdapter.
     */
    CityWeatherEntity.CityEntity location;
    /**
     * Time of the last back press that showed the exit toast; zero until the first one.
     */
    long lastBackPressTime;
    LoadingDialog loadingDialog;
    boolean hasLocation = false;//是否有定位，没有定位,返回按键，则 finish 应用

    @Override
    protected void initData() {
        super.initData();
        // Both extras are optional: a missing one leaves location null and hasLocation false.
        if (getIntent() != null) {
            this.location = (CityWeatherEntity.CityEntity) getIntent().getSerializableExtra("EXTRA_DATA");
            this.hasLocation = getIntent().getBooleanExtra("EXTRA_HAS_LOCATION",false);
        }
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = new CitySearchPresenter(this, this);
        // start sends the hot-city request right away.
        mPresenter.start();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_search;
    }

    @Override
    protected void initView() {
        fitStatusBar(mTitleLayout);
        mCityListView.setLayoutManager(new LinearLayoutManager(this));
        // With a location there is no cancel button; leaving is handled by the double-press back
        // logic instead.
        mCancelView.setVisibility(hasLocation ? View.GONE:View.VISIBLE);
        loadingDialog = new LoadingDialog(mActivity);
    }

    @Override
    protected void initListener() {
        mSearchView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Empty text restores the cached hot list, if one was built, instead of searching;
                // any other text sends a new search on every change.
                if (TextUtils.isEmpty(text)) {
                    mClearView.setVisibility(View.GONE);
                    if (mCityListView != null && hotAdapter != null) {
                        mCityListView.setAdapter(hotAdapter);
                    }
                } else {
                    mClearView.setVisibility(View.VISIBLE);
                    mPresenter.searchCities(text);
                }
            }
        });
    }

    @OnClick(R.id.iv_city_clear)
    void onClearClick() {
        // Setting empty text also fires the watcher, which hides the clear button.
        mSearchView.setText("");
        if (mCityListView != null && hotAdapter != null) {
            mCityListView.setAdapter(hotAdapter);
        }
    }

    @OnClick(R.id.tv_city_cancel)
    void onCancelClick() {
        finish();
    }

    @Override
    public void showHotCities(CityHotEntity entity) {
        // Once any search result has been shown, a late hot-city response is ignored so it cannot
        // replace the results.
        if (searchAdapter != null) {
            return;
        }
        hotAdapter = new CityHotAdapter(CitySearchActivity.this, location);
        hotAdapter.setDataList(entity.data);
        hotAdapter.setRetryListener(new CityHotAdapter.RetryListener() {
            @Override
            public void onRetry() {
                mPresenter.loadHotCities();
            }
        });
        if (mCityListView != null) {
            mCityListView.setAdapter(hotAdapter);
        }
    }

    @Override
    public void showEmpty() {
        // The empty list makes CityHotAdapter draw only its retry row, whose tap reloads hot
        // cities through the presenter.
        if (searchAdapter != null) {
            return;
        }
        ArrayList<CityHotEntity.CityEntity> list = new ArrayList<>();
        hotAdapter = new CityHotAdapter(CitySearchActivity.this, location);
        hotAdapter.setDataList(list);
        hotAdapter.setRetryListener(new CityHotAdapter.RetryListener() {
            @Override
            public void onRetry() {
                mPresenter.loadHotCities();
            }
        });
        if (mCityListView != null) {
            mCityListView.setAdapter(hotAdapter);
        }
    }

    @Override
    public void showSearchResult(CitySearchEntity entity) {
        // A new adapter is built for each result set, replacing the one shown.
        searchAdapter = new CitySearchAdapter(this);
        searchAdapter.setDataList(entity.data);
        if (mCityListView != null) {
            mCityListView.setAdapter(searchAdapter);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1024:
                // Only request code 1024 is handled; a denied permission does nothing further.
                boolean isAllow = PermissionChecker.allPermissionsGranted(grantResults);
                if (isAllow) {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    LocationTracker.getInstance().requestLocation(new LocationTracker.LocationCallback() {
                        @Override
                        public void onLocationFound(LocationBean location) {
                            try {
                                // The saved list is reloaded and the fix placed at index 0 before
                                // posting; an exception here skips navigation, but the finally
                                // block still closes the dialog.
                                LocationCache.getInstance().reloadLocations();
                                LocationCache.getInstance().getLocations().add(0, location);

                                //通知 MainActivity
                                EventBus.getInstance().post(MainActivity.class, location);
                                //通知CityManagerActivity
                                EventBus.getInstance().post(CityManagerActivity.class, location);
                                //通知 MainActivity 跳转天气页面
                                Navigator.startMainActivity(mActivity);
                                //finish
                                mActivity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                if (loadingDialog != null) {
                                    loadingDialog.cancel();
                                }
                            }
                        }

                        @Override
                        public void onLocationFailed() {
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }
                            // On failure the screen stays open and the user can retry from the
                            // header.
                            ErrorReporter.show(R.string.location_failed);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if(hasLocation){//定位的情况下，3.5秒内二次点击则退出
            // Example: the first press always shows the toast because lastBackPressTime starts at
            // 0; a second press within 3500 ms cancels the toast and falls through to the default
            // back; a press after 3500 ms shows the toast again and restarts the window.
            if(System.currentTimeMillis() - lastBackPressTime > 3500){
                exitToast = Toast.makeText(getApplicationContext(), R.string.press_back_exit, Toast.LENGTH_SHORT);
                    if(exitToast != null){
                        exitToast.show();
                    }
                lastBackPressTime = System.currentTimeMillis();
                return;
            }else{
                if(exitToast != null){
                    exitToast.cancel();
                }
            }
        }
        // Without a location, one press goes straight to the default back handling.
        super.onBackPressed();
    }


}
