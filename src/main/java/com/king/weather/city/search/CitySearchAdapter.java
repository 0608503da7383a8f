/*
 * Shows search results in a RecyclerView through the base adapter, which asks creatViewHolder for
 * rows and getItemType for their type. Each CitySearchViewHolder gets its views by annotation
 * binding and, in bind, writes the city and state of the item at its position and sets the row's
 * tap to save that item.
 */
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
import com.king.weather.R;
import com.king.weather.net.entity.CitySearchEntity;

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
        // Inflated against the parent for its layout params but not attached; the RecyclerView
        // attaches the row.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_city_search, parent, false);
        return new CitySearchViewHolder(mActivity, rootView);
    }

    @Override
    public int getItemType(int position) {
        // Every position has the same type, so one kind of holder serves all rows.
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
        public void bind(int position, List<CitySearchEntity.CityEntity> list) {
            final CitySearchEntity.CityEntity item = list.get(position);
            mCity.setText(item.city);
            mProvince.setText(item.state);
            // Set anew on each bind because holders are recycled; the final item captured here
            // keeps the tap tied to the row's current city.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CityHotAdapter.addCity((Activity) mActivity, item);
                }
            });
        }
    }
}
