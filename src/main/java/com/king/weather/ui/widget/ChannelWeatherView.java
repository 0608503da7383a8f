/*
 * Shows a list of life-index rows with a three-tab day selector. setData stores the sequence and
 * current sky condition, builds a fresh ChannelWeatherAdapter over the list for the selected tab,
 * and wires the three tab labels. A tab click slides the highlight background from the old tab to
 * the new one, records the new tab in mCurrPostion, clears the icon cache and swaps the adapter's
 * list. Each row's holder draws five icons whose fill follows the entry's level and caches them
 * per position in viewArray. Tapping a row opens a detail screen with that entry.
 */
package com.king.weather.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.king.common.base.ui.adapter.BaseAdapter;
import com.king.common.base.ui.viewholder.BaseViewHolder;
import com.king.weather.R;
import com.king.weather.display.Navigator;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.net.entity.WeatherDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活指数
 */

public class ChannelWeatherView extends FrameLayout {

    Context mContext;
    /**
     * Passed unchanged, with mSkycon, to the detail screen when a row is tapped.
     */
    int mSequence;
    /**
     * Sky condition of the current weather, copied from dailyData.cur in setData.
     */
    String mSkycon;
    @BindView(R.id.life_recyclerview)
    RecyclerView mLifeRecyClerView;
    @BindView(R.id.life_bg)
    ImageView mLifeBg;
    @BindView(R.id.life_today)
    TextView mToday;
    @BindView(R.id.life_tommrow)
    TextView mTommrow;
    @BindView(R.id.life_last_tommrow)
    TextView mLastTommrow;


    View mView;
    ChannelWeatherAdapter mAdapter;
    /**
     * The slide last started on mLifeBg; each tab click replaces it with a new one.
     */
    TranslateAnimation animation;
    /**
     * Selected tab: 0 shows channel, 1 channel2 and 2 channel3. setData does not reset it, so new
     * data opens on the tab already chosen.
     */
    int mCurrPostion = 0;

    /**
     * Holds the icon rows built per adapter position for the day being shown. It is cleared on
     * every tab switch and on new data so that rows built for another day's levels are not reused.
     */
    SparseArrayCompat<ArrayList<View>> viewArray = new SparseArrayCompat<>();

    public ChannelWeatherView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ChannelWeatherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mView = View.inflate(mContext, R.layout.view_chanelweather, null);
        ButterKnife.bind(this, mView);
        addView(mView);

    }


    /**
     * The context is cast to Activity, so this view must be created with an Activity context. The
     * tab listeners capture this dailyData. The list shown is that of the tab already selected.
     */
    public void setData(final WeatherDataEntity dailyData, int sequence) {
        this.mSequence = sequence;
        this.mSkycon = dailyData.cur.skycon;
        viewArray.clear();
        // A new adapter is made on every call. The tab listeners below read the mAdapter field
        // when clicked, so they always act on the latest adapter.
        mAdapter = new ChannelWeatherAdapter((Activity) mContext);
        mAdapter.setDataList(mCurrPostion == 1 ? dailyData.channel2 : mCurrPostion == 2 ? dailyData.channel3 : dailyData.channel);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLifeRecyClerView.setLayoutManager(mLinearLayoutManager);
        mLifeRecyClerView.setNestedScrollingEnabled(false);
        mLifeRecyClerView.setAdapter(mAdapter);
        mToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab already selected does nothing, so no slide restarts and the
                // list is not rebound.
                if (mCurrPostion == 0) {
                    return;
                }
                if (mCurrPostion == 1) {
                    // The slide starts from whichever tab was selected, tomorrow when mCurrPostion
                    // is 1 and otherwise the day after. TranslateAnimation takes fromX, toX,
                    // fromY, toY in that order.
                    animation = new TranslateAnimation(mTommrow.getX(), mToday.getX(), mTommrow.getY(), mToday.getY());
                } else {
                    animation = new TranslateAnimation(mLastTommrow.getX(), mToday.getX(), mLastTommrow.getY(), mToday.getY());
                }
                animation.setDuration(500);
                animation.setFillEnabled(true);
                // Fill-after keeps mLifeBg at its end position once the 500 ms slide ends, so the
                // highlight stays under the new tab.
                animation.setFillAfter(true);
                mLifeBg.startAnimation(animation);
                mCurrPostion = 0;
                // State is updated before notifyDataSetChanged, so the rebinding holders see the
                // new list and an empty cache.
                viewArray.clear();
                mAdapter.setDataList(dailyData.channel);
                mAdapter.notifyDataSetChanged();
            }
        });
        mTommrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the today tab, except that the early return is on position 1, the
                // tab this listener selects.
                if (mCurrPostion == 0) {
                    animation = new TranslateAnimation(mToday.getX(), mTommrow.getX(), mToday.getY(), mTommrow.getY());
                } else if (mCurrPostion == 1) {
                    return;
                } else {
                    animation = new TranslateAnimation(mLastTommrow.getX(), mTommrow.getX(), mLastTommrow.getY(), mTommrow.getY());
                }
                animation.setDuration(500);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                mLifeBg.startAnimation(animation);
                mCurrPostion = 1;
                viewArray.clear();
                mAdapter.setDataList(dailyData.channel2);
                mAdapter.notifyDataSetChanged();
            }
        });
        mLastTommrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects position 2 and channel3; the slide starts from today or tomorrow,
                // whichever was selected.
                if (mCurrPostion == 0) {
                    animation = new TranslateAnimation(mToday.getX(), mLastTommrow.getX(), mToday.getY(), mLastTommrow.getY());
                } else if (mCurrPostion == 1) {
                    animation = new TranslateAnimation(mTommrow.getX(), mLastTommrow.getX(), mTommrow.getY(), mLastTommrow.getY());
                } else {
                    return;
                }
                animation.setDuration(500);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                mLifeBg.startAnimation(animation);
                mCurrPostion = 2;
                viewArray.clear();
                mAdapter.setDataList(dailyData.channel3);
                mAdapter.notifyDataSetChanged();
            }
        });


    }


    /**
     * Adapter over the selected day's ChannelData list; every row has the same type and layout.
     */
    class ChannelWeatherAdapter extends BaseAdapter<WeatherDataEntity.ChannelData> {

        public ChannelWeatherAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public RecyclerView.ViewHolder creatViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the RecyclerView adds the row
            // itself and the layout's params still apply.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.view_chanelweather_item, parent, false);
            return new ChannelWeatherViewHolder(mActivity, view);
        }

        @Override
        public int getItemType(int position) {
            return 1;
        }
    }

    /**
     * Binds one ChannelData row: title and tip text, a tap handler, and the five-icon strip. The
     * strip is taken from viewArray when that position was already built for the current day.
     */
    class ChannelWeatherViewHolder extends BaseViewHolder<WeatherDataEntity.ChannelData> {

        View mRootView;
        @BindView(R.id.life_weather_title)
        TextView title;
        @BindView(R.id.life_weather_tip)
        TextView tip;
        @BindView(R.id.life_weather_icon)
        LinearLayout iconLayout;

        public ChannelWeatherViewHolder(Context context, View itemView) {
            super(context, itemView);
            mRootView = itemView;
        }

        @Override
        public void bind(int position, List<WeatherDataEntity.ChannelData> dataList) {
            final WeatherDataEntity.ChannelData data = dataList.get(position);
            // The listener is set again on every bind, so a tap opens the entry now at this
            // position, not one from an earlier bind of a recycled holder.
            mRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.startLifeWeatherActivity(ChannelWeatherView.this.mContext, mSequence, data, mSkycon);
                }
            });
            // Old icons are removed first, because this holder may have shown another position
            // before it was recycled.
            iconLayout.removeAllViews();
            ArrayList<View> views = viewArray.get(position);
            // On a cache hit the stored views are reattached in their original order, and nothing
            // is inflated.
            if (views != null && views.size() > 0) {
                for (View view : views) {
                    iconLayout.addView(view);
                }
            } else {
                ArrayList<View> viewList = new ArrayList<>();
                // Five icons share level / 2 between them, so a level of 10 fills all of them. For
                // level 5, fullIcons is 2.5 and corref runs -2.5, -1.5, -0.5, 0.5, 1.5, which gives full,
                // full, half, gray, gray. For level 4, it gives full, full, gray, gray, gray.
                for (int j = 0; j < 5; j++) {
                    float fullIcons = Float.valueOf(data.level) / 2;
                    float corref = j - fullIcons;
                    View contentView = View.inflate(ChannelWeatherView.this.mContext, R.layout.view_channel_icon, null);
                    LinearLayout childlayout = contentView.findViewById(R.id.channel_layout);
                    ImageView childView = contentView.findViewById(R.id.channel_icon);
                    // corref selects the full, half or gray drawable in getChannelIcon.
                    childView.setBackgroundResource(getChannelIcon(data.name, corref));
                    // Width 0 with weight 1 gives each of the five icons an equal share of the
                    // row's width.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    childlayout.setLayoutParams(layoutParams);
                    iconLayout.addView(contentView);
                    viewList.add(contentView);
                }
                // Stored so that later binds of this position, for the same day, reuse these views
                // instead of inflating new ones.
                viewArray.put(position, viewList);
            }
            // Title and tip are string resources looked up from the entry's name and tip fields.
            title.setText(ChannelWeatherView.this.mContext.getString(WeatherFormatter.getIndexNameRes(data.name)));
            tip.setText(ChannelWeatherView.this.mContext.getString(WeatherFormatter.getIndexTipRes(data.tip)));
        }

        /**
         * Maps an index name and an icon offset to a drawable. corref of -1 or below gives the
         * full icon, between -1 and 0 the half icon, and 0 or more the gray icon. For example,
         * corref -0.5 with "fishing" returns the half fishing icon. Names are matched exactly,
         * case included, and any other name gets the default icon whatever corref is.
         */
        private int getChannelIcon(String name, float corref) {
            switch (name) {
                case "cold risk":
                    if (corref < 0) {
                        if (corref > -1) {
                            return R.mipmap.life_coldrisk_half;
                        } else {
                            return R.mipmap.life_coldeisk;
                        }
                    } else {
                        return R.mipmap.life_coldrisk_gray;
                    }
                case "fishing":
                    if (corref < 0) {
                        if (corref > -1) {
                            return R.mipmap.life_fishing_half;
                        } else {
                            return R.mipmap.life_fishing;
                        }
                    } else {
                        return R.mipmap.life_fishing_gray;
                    }
                case "Outdoor sports":
                    if (corref < 0) {
                        if (corref > -1) {
                            return R.mipmap.life_outdoor_half;
                        } else {
                            return R.mipmap.life_outdoor;
                        }
                    } else {
                        return R.mipmap.life_outdoor_gray;
                    }
                case "Car Wash":
                    if (corref < 0) {
                        if (corref > -1) {
                            return R.mipmap.life_carwash_half;
                        } else {
                            return R.mipmap.life_carwash;
                        }
                    } else {
                        return R.mipmap.life_carwash_gray;
                    }
                case "UV index":
                    if (corref < 0) {
                        if (corref > -1) {
                            return R.mipmap.life_uv_half;
                        } else {
                            return R.mipmap.life_uv;
                        }
                    } else {
                        return R.mipmap.life_uv_gray;
                    }
                case "Dressing index":
                    if (corref < 0) {
                        if (corref > -1) {
                            return R.mipmap.life_dressing_half;
                        } else {
                            return R.mipmap.life_dressing;
                        }
                    } else {
                        return R.mipmap.life_dressing_gray;
                    }
                default:
                    return R.mipmap.default_icon;
            }
        }
    }
}
