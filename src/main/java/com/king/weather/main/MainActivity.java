/*
 * Hosts a swipeable pager with one WeatherFrgment per location from LocationCache, a row of page
 * dots, and a title naming the page being viewed. initData loads the list and subscribes to
 * EventBus events that reload it and rebuild the dots and adapter. It also stamps the launch time
 * that the job service reads. initView attaches the adapter, and initListener keeps the title,
 * dots and currentFragment in step with scrolling. Fragments are cached by location sid in
 * fragmentCache, so the adapter, refresh events and sharing all reach the same instance. The
 * overflow menu shares the current page as an image or opens settings, and onRelease writes the
 * saved entries back to the database.
 */
package com.king.weather.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.king.common.config.AppConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.base.ui.BaseActivity;
import com.king.common.base.ui.load.BaseLoadFragment;
import com.king.common.bus.EventBus;
import com.king.common.ui.util.DensityUtils;
import com.king.common.ui.util.ThreadUtils;
import com.king.common.util.ErrorReporter;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.bean.IndexBean;
import com.king.weather.bean.LanguageBean;
import com.king.weather.bean.LocationBean;
import com.king.weather.bean.RefreshBean;
import com.king.weather.db.DatabaseManager;
import com.king.weather.display.FileUriHelper;
import com.king.weather.display.Navigator;
import com.king.weather.display.PermissionChecker;
import com.king.weather.location.LocationCache;
import com.king.weather.main.weather.WeatherFrgment;
import com.king.weather.settings.LanguageSettingsActivity;
import com.king.weather.support.ShareDialogListener;
import com.king.weather.support.StartupHelper;
import com.king.weather.ui.widget.window.DropPopMenu;
import com.king.weather.ui.widget.window.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    WeatherPagerAdapter pagerAdapter;
    @BindView(R.id.main_add)
    RelativeLayout mAddPress;
    @BindView(R.id.main_title)
    TextView mTitle;
    @BindView(R.id.main_more)
    RelativeLayout mMore;
    @BindView(R.id.main_title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.main_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.main_indicator)
    LinearLayout mIndicatorContainer;
    DropPopMenu dropMenu;
    String[] menuTitles;
    /**
     * Index 0 may be the device-located entry (location == 1), which alone gets the location icon
     * in the title and is skipped when saving. Event handlers replace this reference with a fresh
     * read from the cache.
     */
    ArrayList<LocationBean> locations;
    ShareDialogListener shareListener;
    StartupHelper startupHelper;
    long lastBackPressed;
    /**
     * Window in milliseconds in which a second Back press exits instead of showing the toast
     * again.
     */
    final int exitDelayMillis = 3500;
    Toast exitToast = null;
    int currentPage = 0;
    /**
     * Set both when the adapter hands out a page and when a page scrolls, and read by
     * shareCurrentFragment; it can be null.
     */
    WeatherFrgment currentFragment;
    /**
     * Keyed by location sid, so a page keeps its fragment even if its position in the list
     * changes.
     */
    SparseArrayCompat<WeatherFrgment> fragmentCache = new SparseArrayCompat<>();
    /**
     * Requested before sharing, since the shared image is written to a file.
     */
    static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        AppConfig.init(this);
        // Paired with setAppRunning(false) in onRelease.
        WeatherApplication.setAppRunning(true);
        MobclickAgent.onEvent(WeatherApplication.getContext(), "10013");
        // Titles are resolved now and re-read on a language change, so the menu shows current
        // strings.
        menuTitles = new String[]{getResources().getString(R.string.action_share), getResources().getString(R.string.action_settings)};
        locations = LocationCache.getInstance().getLocations();
        shareListener = new ShareDialogListener(this);
        startupHelper = new StartupHelper();
        startupHelper.start(this);
        PermissionChecker.isPermissionDenied(mContext, locationPermissions[0]);
        // With no locations the user is sent to city search and this activity finishes, but
        // finish() does not return. The subscriptions and launch-time stamp below still run.
        if(locations.size() == 0){
            Navigator.startCitySearchActivity(mContext, true, null);
            ErrorReporter.show(R.string.location_error);
            finish();
        }
        // Reloads the list and jumps to the page named by the event; mViewPager is null once views
        // are unbound. The adapter is told of the list first, as the pager requires before a page
        // is set.
        EventBus.getInstance().subscribe(MainActivity.class , new Consumer<LocationBean>(){
            @Override
            public void accept(LocationBean value) throws Exception {
                try {
                    locations = LocationCache.getInstance().getLocations();
                    refreshIndicators();
                    // pagerAdapter is created in initView, so these handlers depend on that having
                    // happened before an event arrives.
                    pagerAdapter.notifyDataSetChanged();
                    if(mViewPager != null) {
                        mViewPager.setCurrentItem(value.postion);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // This handler does not re-read locations from the cache; it only rebuilds the dots and
        // refreshes pages from the current list.
        EventBus.getInstance().subscribe(StartupHelper.class, new Consumer<IndexBean>() {
            @Override
            public void accept(IndexBean value) throws Exception {
                refreshIndicators();
                pagerAdapter.notifyDataSetChanged();
            }
        });
        EventBus.getInstance().subscribe(RefreshBean.class , new Consumer<RefreshBean>(){
            @Override
            public void accept(RefreshBean value) throws Exception {
                locations = LocationCache.getInstance().getLocations();
                // The fragment is fetched before its cache entry is removed, because afterwards
                // the lookup returns null. Once the entry is gone, getFragment builds a new
                // fragment for that sid.
                WeatherFrgment fragment = fragmentCache.get(value.getSid());
                // Only queues the removal on the adapter's pending transaction;
                // notifyDataSetChanged below drives the pager through finishUpdate, which commits
                // it.
                pagerAdapter.removeFragment(fragment);
                fragmentCache.remove(value.getSid());
                refreshIndicators();
                pagerAdapter.notifyDataSetChanged();
            }
        });
        EventBus.getInstance().subscribe(LanguageSettingsActivity.class , new Consumer<LanguageBean>(){
            @Override
            public void accept(LanguageBean value) throws Exception {
                // Dropping the menu makes the next onMoreClick build a new one.
                dropMenu = null;
                menuTitles = new String[]{getResources().getString(R.string.action_share), getResources().getString(R.string.action_settings)};
            }
        });

        // JobProtectService compares the current time against this stamp before sending its
        // reminder.
        PreferenceHelper.setLong(this, "KEY_APPRUNTIME", System.currentTimeMillis());
    }

    @Override
    protected void initView() {
        pagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager());
        // The adapter must be set before refreshIndicators runs, since that method notifies it
        // when it is non-null.
        mViewPager.setAdapter(pagerAdapter);
        if (locations.size() > 0) {
            // A located entry 0 shows street + streetNum, or city if street is empty, with the
            // location icon. Any other entry shows the first non-empty of district, city and
            // province, else country, with no icon. Example: district "" and city "X" gives "X".
            if(locations.get(0).location == 1) {
                if(!TextUtils.isEmpty(locations.get(0).street)) {
                    mTitle.setText(locations.get(0).street + locations.get(0).streetNum);
                }else {
                    mTitle.setText(locations.get(0).city);
                }
                Drawable locationIcon =  getResources().getDrawable(R.mipmap.location);
                mTitle.setCompoundDrawablesWithIntrinsicBounds(locationIcon, null, null, null);
                // Leaves 5dp between the location icon and the title text.
                mTitle.setCompoundDrawablePadding(DensityUtils.dp2px(5));
            }else {
                if(!TextUtils.isEmpty(locations.get(0).district)) {
                    mTitle.setText(locations.get(0).district);
                }else if(!TextUtils.isEmpty(locations.get(0).city)){
                    mTitle.setText(locations.get(0).city);
                }else if(!TextUtils.isEmpty(locations.get(0).province)){
                    mTitle.setText(locations.get(0).province);
                }else {
                    mTitle.setText(locations.get(0).country);
                }

                mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        fitStatusBar(mTitleLayout);
        refreshIndicators();
    }

    @Override
    protected void initListener() {
        // onPageScrolled fires repeatedly during a drag, and position is the leftmost visible
        // page. So the title and dots follow that page while the finger moves.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Every dot is reset first, then the one at position is marked. The null check
                // covers lists of 0 or 1 locations, which have no dots.
                for (int i = 0; i < locations.size(); i++) {
                    View view = mIndicatorContainer.getChildAt(i);
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.indicator_normal_bg);
                        if(i == position) {
                            view.setBackgroundResource(R.drawable.indicator_selected_bg);
                        }
                    }
                }
                // Null if the pager has not yet asked the adapter for this page's fragment.
                currentFragment = fragmentCache.get(locations.get(position).sid);
                Log.i("caicai", "onPageScrolled mCurrentFragment == null = " + (currentFragment == null));
                // This applies the same title rules as initView. Only page 0 can carry the
                // location icon, and every other page clears the drawable.
                if(position == 0){
                    if(locations.get(0).location == 1) {
                        if(!TextUtils.isEmpty(locations.get(0).street)) {
                            mTitle.setText(locations.get(0).street + locations.get(0).streetNum);
                        }else {
                            mTitle.setText(locations.get(0).city);
                        }
                        Drawable locationIcon =  getResources().getDrawable(R.mipmap.location);
                        mTitle.setCompoundDrawablesWithIntrinsicBounds(locationIcon, null, null, null);
                        mTitle.setCompoundDrawablePadding(DensityUtils.dp2px(5));
                    }else {
                        if(!TextUtils.isEmpty(locations.get(0).district)) {
                            mTitle.setText(locations.get(0).district);
                        }else if(!TextUtils.isEmpty(locations.get(0).city)){
                            mTitle.setText(locations.get(0).city);
                        }else if(!TextUtils.isEmpty(locations.get(0).province)){
                            mTitle.setText(locations.get(0).province);
                        }else {
                            mTitle.setText(locations.get(0).country);
                        }
                        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }else {
                    if(!TextUtils.isEmpty(locations.get(position).district)) {
                        mTitle.setText(locations.get(position).district);
                    }else if(!TextUtils.isEmpty(locations.get(position).city)){
                        mTitle.setText(locations.get(position).city);
                    }else if(!TextUtils.isEmpty(locations.get(position).province)){
                        mTitle.setText(locations.get(position).province);
                    }else {
                        mTitle.setText(locations.get(position).country);
                    }
                    mTitle.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }
                MobclickAgent.onEvent(WeatherApplication.getContext(), "10018");
            }

            @Override
            public void onPageSelected(int position) {
                // Updated only when a page settles, unlike the title and dots, which change during
                // the drag.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // lastBackPressed starts at 0, so the first press always shows the toast. Example: press
        // at 0 shows the toast, and a press at 2000 is within 3500, so the app exits. A press at
        // 4000 instead shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressed > exitDelayMillis) {
            exitToast = Toast.makeText(getApplicationContext(), R.string.press_back_exit, Toast.LENGTH_SHORT);
            if (exitToast != null) {
                exitToast.show();
            }
            lastBackPressed = System.currentTimeMillis();
            return;
        }
        // The pending hint toast is cancelled so it does not linger after the activity closes.
        if (exitToast != null) {
            exitToast.cancel();
        }
        super.onBackPressed();
    }

    @OnClick(R.id.main_add)
    public void onAddCityClick() {
        Navigator.startCityManagerActivity(mContext);
        MobclickAgent.onEvent(WeatherApplication.getContext(), "10021");
    }

    @OnClick(R.id.main_more)
    public void onMoreClick() {
        // The menu is built lazily, and again after a language change nulls it. Its items are
        // rebuilt from menuTitles on every open.
        if (dropMenu == null) {
            initMenu();
        }
        dropMenu.setMenuList(buildMenuItems());
        dropMenu.show(mMore);
    }

    private void initMenu() {
        MobclickAgent.onEvent(WeatherApplication.getContext(), "10022");
        dropMenu = new DropPopMenu(this);
        dropMenu.setTriangleIndicatorViewColor(Color.WHITE);
        dropMenu.setBackgroundResource(R.drawable.bg_drop_pop_menu_white_shap);
        dropMenu.setIsShowIcon(true);
        dropMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem menuItem) {
                // Positions follow buildMenuItems order: 0 is share, which needs storage
                // permission first, and 1 is settings.
                switch (position) {
                    case 0:
                        requestRuntimePermissions(storagePermissions, new  PermissionCallback(){

                            @Override
                            public void onGranted() {
                                MobclickAgent.onEvent(WeatherApplication.getContext(), "10035");
                                shareCurrentFragment();
                            }

                            @Override
                            public void onDenied() {
                                ErrorReporter.show(R.string.share_error);
                            }
                        });
                        break;
                    case 1:
                        Navigator.startSettingsActivity(MainActivity.this.mContext);
                        MobclickAgent.onEvent(WeatherApplication.getContext(), "10038");
                        break;
                }
            }
        });
    }

    private List<MenuItem> buildMenuItems() {
        List<MenuItem> list = new ArrayList<>();
        // menuTitles[0] and [1] must stay in the same order as the switch positions in initMenu.
        list.add(new MenuItem(R.mipmap.main_share, 1, menuTitles[0]));
        list.add(new MenuItem(R.mipmap.main_setting, 2, menuTitles[1]));
        return list;
    }

    private void shareCurrentFragment() {
        // Posted to the UI thread so the fragment's share work and startActivity run there,
        // whatever thread called back.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentFragment != null) {
                    currentFragment.share(new WeatherFrgment.ShareCallback() {
                        @Override
                        public void onShareSuccess(String path) {
                            MobclickAgent.onEvent(WeatherApplication.getContext(), "10036");
                            // The saved image path is turned into a Uri by FileUriHelper before it
                            // is attached as EXTRA_STREAM.
                            Uri imageUri = FileUriHelper.getUriForFile(MainActivity.this.mContext, new File(path));

                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
                        }

                        @Override
                        public void onShareFailed() {
                            ErrorReporter.show(R.string.share_error);
                        }
                    });
                } else {
                    Log.i("caicai", "mCurrentFragment = null");
                    ErrorReporter.show(R.string.share_error);
                }
            }
        });
    }

    /**
     * A located entry 0 (location == 1) is never written back. With no saved entry left,
     * replaceLocations is not called at all.
     */
    @Override
    protected void onRelease() {
        super.onRelease();
        ArrayList<LocationBean> locations = LocationCache.getInstance().getLocations();
        // Example: [located, A, B] gives first = 1 and writes [A, B]. [located] has size 1, which
        // is not > 1, so nothing is written. [] gives first = 0 and writes nothing.
        int first = locations.size() > 0 && locations.get(0).location == 1 ? 1 : 0;
        if (locations.size() > first) {
            DatabaseManager.getInstance(this).replaceLocations(locations.subList(first, locations.size()));
        }
        WeatherApplication.setAppRunning(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to the share SDK so it can finish flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void refreshIndicators() {
        // The container is null before binding and after unbind clears it.
        if (mIndicatorContainer == null) {
            return;
        }
        // Zero or one location shows no dots.
        if (locations.size() <= 1) {
            mIndicatorContainer.removeAllViews();
        } else {
            mIndicatorContainer.removeAllViews();
            // Example: 3 locations give three 4dp dots, each with a 10dp left margin, and the
            // first is marked selected.
            for (int i = 0; i < locations.size(); i++) {
                View view = new View(mContext);
                view.setBackgroundResource(R.drawable.indicator_normal_bg);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(4), DensityUtils.dp2px(4));
                layoutParams.leftMargin = DensityUtils.dp2px(10);
                mIndicatorContainer.addView(view, layoutParams);
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.indicator_selected_bg);
                }
            }
            // Null while initView has not yet created the adapter.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pages are identified by location sid rather than position, both in fragmentCache and in the
     * base adapter's fragment tags.
     */
    class WeatherPagerAdapter extends MainFragmentPagerAdapter {

        public WeatherPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return locations.size();
        }

        public BaseLoadFragment getFragment(int position) {
            // Reuses the cached fragment for this sid or creates one from position and sid.
            // currentFragment becomes whichever page was last requested, which can be an offscreen
            // neighbour the pager preloads.
            WeatherFrgment fragment = fragmentCache.get(locations.get(position).sid);
            if (fragment == null) {
                fragment = new WeatherFrgment(position, locations.get(position).sid);
                fragmentCache.put(locations.get(position).sid, fragment);
            }
            currentFragment = fragment;
            Log.i("caicai", "getItem mCurrentFragment == null = " + (currentFragment == null));
            return currentFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }


        @Override
        public long getItemId(int position) {
            // The base adapter builds each fragment tag from this id, so a fragment is found again
            // after the list is reordered.
            return locations.get(position).sid;
        }
    }

}
