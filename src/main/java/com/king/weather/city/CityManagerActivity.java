/*
 * Screen that lists the saved cities from LocationCache with their current weather, and lets the
 * user add, delete or open one. The presenter hands weather back through showCityWeather and
 * showLocationWeather, which fill cityWeathers and locationWeather; rows read those on every bind,
 * so each arrival redraws the whole list. EventBus links it to other screens: it listens for
 * cities added by the search, posts RefreshBean when a city is deleted and posts the chosen city
 * to MainActivity when one is opened.
 */
package com.king.weather.city;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.king.common.base.ui.adapter.BaseAdapter;
import com.king.common.base.ui.load.BaseLoadActivity;
import com.king.common.base.ui.viewholder.BaseViewHolder;
import com.king.common.bus.EventBus;
import com.king.common.ui.util.DensityUtils;
import com.king.common.ui.util.ToolbarHelper;
import com.king.weather.R;
import com.king.weather.bean.LocationBean;
import com.king.weather.bean.RefreshBean;
import com.king.weather.db.DatabaseManager;
import com.king.weather.display.Navigator;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.location.LocationCache;
import com.king.weather.location.LocationTracker;
import com.king.weather.main.MainActivity;
import com.king.weather.net.entity.CityWeatherEntity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * City manager: lists the saved cities with their current weather, opens the city search to add
 * one, deletes cities and returns to a city's page on the main screen.
 */
public class CityManagerActivity extends BaseLoadActivity<CityPresenter> implements CityContract.CityWeatherView {
    @BindView(R.id.city_manager_list)
    RecyclerView mCityListView;
    @BindView(R.id.city_manager_add)
    TextView mAddView;

    CityAdapter cityAdapter;
    /**
     * Saved cities from LocationCache; a row's adapter position indexes into this list in
     * deleteCity and openCity.
     */
    ArrayList<LocationBean> locations;
    /**
     * Weather of the uploaded cities keyed by sid.
     */
    SparseArrayCompat<CityWeatherEntity.CityEntity> cityWeathers = new SparseArrayCompat<>();
    /**
     * Weather of the located city; also handed to the city search for its location header.
     */
    CityWeatherEntity.CityEntity locationWeather;
    /**
     * Subscription for cities added by the search; it is disposed in onRelease so no event reaches
     * a released screen.
     */
    Disposable citiesAdded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_manager;
    }

    @Override
    protected void initData() {
        // initView hands this list to the adapter, so it must be set by then.
        locations = LocationCache.getInstance().getLocations();
    }

    @Override
    protected void initView() {
        fitStatusBar(loadTitleBar);
        ToolbarHelper.setTitle(this, R.string.city_manager_title);
        cityAdapter = new CityAdapter(this);
        cityAdapter.setDataList(locations);
        mCityListView.setLayoutManager(new LinearLayoutManager(this));
        mCityListView.setAdapter(cityAdapter);

        // start loads the weather of the saved cities; the located city's weather is requested
        // separately right after.
        mPresenter = new CityPresenter(this, this);
        mPresenter.start();
        loadLocationWeather();
    }

    @Override
    protected void initEvent() {
        // Cities added by the city search: the list is refreshed from the cache and the weather
        // reloaded, until the screen is released.
        citiesAdded = EventBus.getInstance().subscribe(CityManagerActivity.class, new Consumer<LocationBean>() {
            @Override
            public void accept(LocationBean value) throws Exception {
                // The list is fetched again from the cache, so the new city appears before its
                // weather arrives.
                locations = LocationCache.getInstance().getLocations();
                cityAdapter.setDataList(locations);
                cityAdapter.notifyDataSetChanged();
                mPresenter.start();
                loadLocationWeather();
            }
        });
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        citiesAdded.dispose();
    }

    private void loadLocationWeather() {
        // Without a located city nothing is requested, and the located row can only show its sid
        // weather or "--".
        LocationBean lastLocation = LocationTracker.getInstance().getLastLocation();
        if (lastLocation != null) {
            mPresenter.loadLocationWeather(lastLocation);
        }
    }

    @OnClick(R.id.city_manager_add)
    void onAddClick() {
        // locationWeather may still be null here if its load has not answered.
        Navigator.startCitySearchActivity(mContext, false, locationWeather);
    }

    @Override
    public void showCityWeather(CityWeatherEntity entity) {
        // An entry replaces any earlier one with the same sid, so a reload updates rows in place.
        for (CityWeatherEntity.CityEntity city : entity.data) {
            cityWeathers.put(city.sid, city);
        }
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLocationWeather(CityWeatherEntity entity) {
        // An empty answer keeps the previous locationWeather.
        if (entity.data.size() > 0) {
            locationWeather = entity.data.get(0);
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the city from the database and the cache, and tells MainActivity to drop its page.
     */
    private void deleteCity(int position) {
        // The bean is read before the cache removal so its sid can still be posted afterwards.
        LocationBean bean = locations.get(position);
        DatabaseManager.getInstance(mContext).deleteLocation(bean);
        LocationCache.getInstance().removeLocation(position);
        EventBus.getInstance().post(RefreshBean.class, new RefreshBean(bean.sid));
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Returns to the city's page on the main screen.
     */
    private void openCity(int position) {
        LocationBean bean = locations.get(position);
        // postion is set to the list position so MainActivity can use it as the city's pager page.
        bean.postion = position;
        EventBus.getInstance().post(MainActivity.class, bean);
        Navigator.startMainActivity(mContext);
        // Finishing removes this screen, so going back from the main screen does not return here.
        finish();
    }

    class CityAdapter extends BaseAdapter<LocationBean> {

        public CityAdapter(Context activity) {
            super(activity);
        }

        @Override
        public RecyclerView.ViewHolder creatViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_city_manager, parent, false);
            return new CityViewHolder(mActivity, itemView);
        }

        @Override
        public int getItemType(int position) {
            // Every row uses the same type.
            return 1;
        }
    }

    class CityViewHolder extends BaseViewHolder<LocationBean> {
        View rootView;
        @BindView(R.id.city_manager_icon)
        ImageView mIcon;
        @BindView(R.id.city_manager_city)
        TextView mCity;
        @BindView(R.id.city_manager_tem)
        TextView mTem;
        @BindView(R.id.city_manager_delete)
        ImageView mDelete;

        public CityViewHolder(Context context, View itemView) {
            super(context, itemView);
            this.rootView = itemView;
        }

        @Override
        public void bind(final int position, List<LocationBean> list) {
            LocationBean bean = list.get(position);
            CityWeatherEntity.CityEntity weather;
            // The located city is named by its street like the main screen title, carries the
            // location icon and cannot be deleted.
            if (bean.location == 1) {
                if (!TextUtils.isEmpty(bean.street)) {
                    // The street number is appended straight after the street name.
                    mCity.setText(bean.street + bean.streetNum);
                } else {
                    mCity.setText(bean.city);
                }
                Drawable locationImg = getResources().getDrawable(R.mipmap.location);
                mCity.setCompoundDrawablesWithIntrinsicBounds(locationImg, null, null, null);
                mCity.setCompoundDrawablePadding(DensityUtils.dp2px(5));
                mDelete.setVisibility(View.GONE);
                // The located city prefers locationWeather and falls back to the sid entry from
                // the batch load.
                weather = locationWeather != null ? locationWeather : cityWeathers.get(bean.sid);
            } else {
                // Other cities show the most specific non-empty name: district, then city, then
                // province, then country.
                if (!TextUtils.isEmpty(bean.district)) {
                    mCity.setText(bean.district);
                } else if (!TextUtils.isEmpty(bean.city)) {
                    mCity.setText(bean.city);
                } else if (!TextUtils.isEmpty(bean.province)) {
                    mCity.setText(bean.province);
                } else {
                    mCity.setText(bean.country);
                }
                // Holders are recycled, so the location icon and hidden delete control set for the
                // located row are reset here.
                mCity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mDelete.setVisibility(View.VISIBLE);
                weather = cityWeathers.get(bean.sid);
            }
            // Until the weather arrives the row shows "--" and no icon.
            if (weather != null) {
                mTem.setText(WeatherFormatter.formatTemperature((float) weather.temp));
                mIcon.setBackgroundResource(WeatherFormatter.getWeatherCityIconRes(weather.skycon));
            } else {
                mTem.setText("--");
                // Resource 0 removes any icon left from a recycled row.
                mIcon.setBackgroundResource(0);
            }

            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when this row was bound.
                    deleteCity(position);
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCity(position);
                }
            });
        }
    }
}
