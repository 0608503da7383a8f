/*
 * Shows the city-picker list: a header row for the current location followed by one row per hot
 * city, or a single retry row when the hot-city list is empty. getItemCount always adds one row,
 * so position 0 is the header and every other position is shifted back by one when bound. Tapping
 * a hot city runs addCity, which stores it in the database and in the shared LocationCache list,
 * posts it over EventBus to MainActivity and CityManagerActivity, then opens the main page and
 * finishes. Tapping the header either reuses the last known location or asks for permission and a
 * fresh fix.
 */
package com.king.weather.city.search;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.king.common.base.ui.adapter.BaseAdapter;
import com.king.common.base.ui.viewholder.BaseViewHolder;
import com.king.common.bus.EventBus;
import com.king.common.ui.dialog.LoadingDialog;
import com.king.common.ui.viewholder.EmptyBaseHolder;
import com.king.common.util.ErrorReporter;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.bean.LocationBean;
import com.king.weather.city.CityManagerActivity;
import com.king.weather.db.DatabaseManager;
import com.king.weather.display.Navigator;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.location.LocationCache;
import com.king.weather.location.LocationTracker;
import com.king.weather.main.MainActivity;
import com.king.weather.net.entity.CityHotEntity;
import com.king.weather.net.entity.CityWeatherEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CityHotAdapter extends BaseAdapter<CityHotEntity.CityEntity> {
    /**
     * Weather of the located city, or null; when null the header shows "--" and the
     * location-settings icon.
     */
    CityWeatherEntity.CityEntity locationEntity;
    /**
     * Shown while a location fix is pending and cancelled on both success and failure.
     */
    LoadingDialog loadingDialog;
    /**
     * Set by the hosting screen; taps on the error row do nothing while it is null.
     */
    RetryListener retryListener;

    public CityHotAdapter(Activity activity,CityWeatherEntity.CityEntity locationEntity) {
        super(activity);
        this.locationEntity = locationEntity;
        needEmpty = false;
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public RecyclerView.ViewHolder creatViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View rootView;
        // View types: 1 is a hot-city row, 2 the location header, 6 the network-error row; any
        // other type gets a blank TextView holder.
        switch (viewType) {
            case 1:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_city_hot, parent, false);
                holder = new CityHotViewHodler(mActivity, rootView);
                break;
            case 2:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_city_hot_head, parent, false);
                holder = new CityHeadViewHolder(mActivity, rootView);
                break;
            case 6:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_net_error, parent, false);
                holder = new ErrorViewHodler(mActivity, rootView);
                break;
            default:
                holder = new EmptyBaseHolder(mActivity, new TextView(mActivity));
        }
        return holder;
    }

    @Override
    public int getItemType(int position) {
        // An empty list is checked before position 0, so with no hot cities the one row is the
        // error row, not the header. Example: 5 cities give 6 rows, position 0 is type 2 and
        // positions 1 to 5 are type 1.
        if (mDataList.size() == 0) {
            return 6;
        } else if (position == 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, or the error row when the list is empty.
        return mDataList.size() + 1;
    }

    public void setRetryListener(RetryListener retry) {
        this.retryListener = retry;
    }

    public interface RetryListener {
        void onRetry();
    }

    class ErrorViewHodler extends BaseViewHolder<CityHotEntity.CityEntity> {
        @BindView(R.id.common_neterror_refresh)
        TextView mErrorText;

        public ErrorViewHodler(Context context, View view) {
            super(context, view);
        }

        @Override
        public void bind(int position, List<CityHotEntity.CityEntity> list) {
            // The listener is set again on each bind and reads retryListener at click time, so a
            // listener set later still takes effect.
            mErrorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
        }
    }

    class CityHotViewHodler extends BaseViewHolder<CityHotEntity.CityEntity> {
        View rootView;
        @BindView(R.id.city_hot_city)
        TextView mCity;
        @BindView(R.id.city_hot_icon)
        ImageView mIcon;
        @BindView(R.id.city_hot_province)
        TextView mProvince;
        @BindView(R.id.city_hot_tem)
        TextView mTem;

        public CityHotViewHodler(Context context, View view) {
            super(context, view);
            this.rootView = view;
        }

        @Override
        public void bind(int i, List<CityHotEntity.CityEntity> list) {
            // Position 0 belongs to the header, so position 3 binds list item 2; a negative index
            // would be the header position and nothing is bound.
            i -= 1;
            if (i < 0) {
                return;
            }
            final CityHotEntity.CityEntity item = list.get(i);
            mIcon.setBackgroundResource(WeatherFormatter.getWeatherIconRes(item.skycon));
            mTem.setText(WeatherFormatter.formatTemperature((float) item.temp));
            mProvince.setText(item.state);
            mCity.setText(item.city);
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the analytics event before the city is saved.
                    MobclickAgent.onEvent(WeatherApplication.getInstance(), "10027");
                    // mActivity is cast to Activity because addCity has to finish it after
                    // navigating.
                    addCity((Activity) mActivity, item);
                }
            });
        }
    }

    /**
     * Saves a tapped city (hot or searched) and opens the main page.
     */
    static void addCity(Activity activity, CityHotEntity.CityEntity item) {
        // Six cached locations is the cap: at six or more the error message is shown and nothing
        // is saved, posted or opened.
        if (LocationCache.getInstance().getLocations().size() >= 6) {
            ErrorReporter.show(R.string.location_max);
            return;
        }
        // Duplicates are matched by sid only; a city already cached skips saving and posting but
        // still opens the main page.
        if (!containsCity(item.sid)) {
            LocationBean city = new LocationBean();
            city.latitude = item.latitude;
            city.longitude = item.longitude;
            city.country = item.country;
            city.province = item.state;
            city.city = item.city;
            city.sid = item.sid;
            city.district = item.subLocality;
            DatabaseManager.getInstance(activity).insertLocation(city);
            // locateCity puts the located city at index 0, so a new city goes in at index 1 with
            // postion 1 when the list has entries, and at index 0 with postion 0 only when the
            // list is empty.
            if (LocationCache.getInstance().getLocations().size() > 0) {
                city.postion = 1;
                LocationCache.getInstance().getLocations().add(1, city);
            } else {
                city.postion = 0;
                LocationCache.getInstance().getLocations().add(city);
            }
            // Both screens are handed the same LocationBean object that was just cached.
            EventBus.getInstance().post(MainActivity.class, city);//通知 MainActivity
            //通知CityManagerActivity
            EventBus.getInstance().post(CityManagerActivity.class, city);
        }

        //通知 MainActivity 跳转天气页面
        Navigator.startMainActivity(activity);
        activity.finish();
    }

    /**
     * Linear scan of the cached list, stopping at the first matching sid; an empty list gives
     * false.
     */
    private static boolean containsCity(int sid) {
        ArrayList<LocationBean> locations = LocationCache.getInstance().getLocations();
        boolean found = false;
        for (int i = 0; i < locations.size(); i++) {
            if (sid == locations.get(i).sid) {
                found = true;
                break;
            }
        }
        return found;
    }

    class CityHeadViewHolder extends BaseViewHolder<CityHotEntity.CityEntity> {
        View rootView;
        @BindView(R.id.locaiton_city)
        TextView mCity;
        @BindView(R.id.locaiton_province)
        TextView mProvince;
        @BindView(R.id.location_tem)
        TextView mTem;
        @BindView(R.id.locaiton_weather)
        ImageView mWeatherIcon;

        public CityHeadViewHolder(Context context, View view) {
            super(context, view);
            this.rootView = view;
        }

        @Override
        public void bind(int position, List<CityHotEntity.CityEntity> list) {
            // Read once per bind and captured by the click listener, so after locateCity succeeds
            // another tap still starts a new fix until the row is bound again.
            final LocationBean location = LocationTracker.getInstance().getLastLocation();
            // Without a location, the province and city fields show prompt strings instead of
            // place names.
            mProvince.setText(location == null ? mActivity.getString(R.string.location_open):location.province);
            mCity.setText(location == null ? mActivity.getString(R.string.location_close):location.city);
            mTem.setText(locationEntity == null ? "--" : WeatherFormatter.formatTemperature((float) locationEntity.temp));
            mWeatherIcon.setBackgroundResource(locationEntity == null ? R.mipmap.city_location_setting : WeatherFormatter.getWeatherIconRes(locationEntity.skycon));

            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (location == null) {//开启定位
                        // Runtime permission is checked only on Android 6.0 (M) and later; earlier
                        // versions locate straight away.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // When not yet granted, permission is requested with code 1024, which
                            // CitySearchActivity.onRequestPermissionsResult matches to start
                            // locating.
                            if (mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                locateCity();
                            } else {
                                ((Activity) mActivity).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1024);
                            }
                        } else {
                            locateCity();
                        }
                    }else{
                        // With a known location, it is posted as the selected city and the main
                        // page opens; the cache list is left unchanged.
                        EventBus.getInstance().post(MainActivity.class, location);//通知 MainActivity
                        EventBus.getInstance().post(CityManagerActivity.class, location);//通知 CityManagerActivity
                        Navigator.startMainActivity(mActivity);
                        ((Activity) mActivity).finish();
                    }
                }
            });
        }

        private void locateCity() {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // The callback updates the header text directly rather than rebinding the row.
            LocationTracker.getInstance().requestLocation(new LocationTracker.LocationCallback() {
                @Override
                public void onLocationFound(LocationBean location) {
                    mProvince.setText(location.province);
                    mCity.setText(location.city);

                    try {
                        // The cache is reloaded and the fix then inserted at index 0, so it
                        // becomes the first entry; unlike the activity's permission path, this one
                        // stays on the search screen after posting.
                        LocationCache.getInstance().reloadLocations();
                        LocationCache.getInstance().getLocations().add(0, location);

                        //通知 MainActivity
                        EventBus.getInstance().post(MainActivity.class, location);
                        //通知CityManagerActivity
                        EventBus.getInstance().post(CityManagerActivity.class, location);
                    } catch (Exception e) {
                        // Any exception during caching or posting is only printed; the finally
                        // block still closes the dialog.
                        e.printStackTrace();
                    }finally {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                }

                @Override
                public void onLocationFailed() {
                    // The header keeps its prompt text after a failure; only the dialog closes and
                    // the failure message shows.
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ErrorReporter.show(R.string.location_failed);
                }
            });
        }
    }
}
