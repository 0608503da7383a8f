package com.king.weather.city.search;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.king.common.base.ui.adapter.BaseAdapter;
import com.king.common.base.ui.viewholder.BaseViewHolder;
import com.king.common.bus.EventBus;
import com.king.common.util.ErrorReporter;
import com.king.weather.R;
import com.king.weather.bean.LocationBean;
import com.king.weather.city.CityManagerActivity;
import com.king.weather.db.DatabaseManager;
import com.king.weather.display.Navigator;
import com.king.weather.location.LocationCache;
import com.king.weather.main.MainActivity;
import com.king.weather.net.entity.CitySearchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results, one row per city. Tapping a row saves that city the way a tapped hot city is
 * saved and opens the main page; an empty result shows the base adapter's empty row.
 */
public class CitySearchAdapter extends BaseAdapter<CitySearchEntity.CityEntity> {

    public CitySearchAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder creatViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_city_search, parent, false);
        return new CitySearchViewHolder(mActivity, rootView);
    }

    @Override
    public int getItemType(int position) {
        return 1;
    }

    class CitySearchViewHolder extends BaseViewHolder<CitySearchEntity.CityEntity> {
        View rootView;
        @BindView(R.id.city_search_city)
        TextView mCity;
        @BindView(R.id.city_search_province)
        TextView mProvince;

        public CitySearchViewHolder(Context context, View view) {
            super(context, view);
            this.rootView = view;
        }

        @Override
        public void bind(int i, List<CitySearchEntity.CityEntity> list) {
            final CitySearchEntity.CityEntity item = list.get(i);
            mCity.setText(item.city);
            mProvince.setText(item.state);
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At most 6 saved locations; at the cap a tap only shows a toast.
                    if (LocationCache.getInstance().getLocations().size() >= 6) {
                        ErrorReporter.show(R.string.location_max);
                        return;
                    }
                    // A city already saved (same sid) is not added again, but the main page
                    // still opens.
                    if (!containsCity(item.sid)) {
                        LocationBean city = new LocationBean();
                        city.latitude = item.latitude;
                        city.longitude = item.longitude;
                        city.country = item.country;
                        city.province = item.state;
                        city.city = item.city;
                        city.sid = item.sid;
                        city.district = item.subLocality;
                        DatabaseManager.getInstance(mActivity).insertLocation(city);
                        // Index 0 holds the located city, so a picked city goes right after it.
                        if (LocationCache.getInstance().getLocations().size() > 0) {
                            city.postion = 1;
                            LocationCache.getInstance().getLocations().add(1, city);
                        } else {
                            city.postion = 0;
                            LocationCache.getInstance().getLocations().add(city);
                        }
                        EventBus.getInstance().post(MainActivity.class, city);
                        EventBus.getInstance().post(CityManagerActivity.class, city);
                    }

                    Navigator.startMainActivity(mActivity);
                    ((Activity) mActivity).finish();
                }
            });
        }

        private boolean containsCity(int sid) {
            ArrayList<LocationBean> locations = LocationCache.getInstance().getLocations();
            for (int i = 0; i < locations.size(); i++) {
                if (sid == locations.get(i).sid) {
                    return true;
                }
            }
            return false;
        }
    }
}
