/*
 * Shows one life index over three days. The starting Intent supplies a sequence number, the
 * channel data and a sky condition. initView colours the loading bars from the sky condition, sets
 * the title and starts a LifeWeatherPresenter, which fetches data and calls back showLifeWeather.
 * That method fills in today's values and installs three tab listeners that switch the background,
 * suggestion, detail text and tab text sizes among day1, day2 and day3.
 */
package com.king.weather.main.life;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.king.common.base.ui.load.BaseLoadActivity;
import com.king.common.ui.util.DensityUtils;
import com.king.common.ui.util.ToolbarHelper;
import com.king.weather.R;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.net.entity.LifeWeatherentity;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.ui.widget.LifeWeatherBgView;

public class LifeWeatherActivity extends BaseLoadActivity<LifeWeatherPresenter> implements LifeContract.LifeView {

    @BindView(R.id.life_weather_title_layout)
    RelativeLayout mTitlelayout;
    @BindView(R.id.life_weather_back)
    ImageView mBack;
    @BindView(R.id.life_weather_title)
    TextView mTitle;
    @BindView(R.id.life_weather_bg)
    LifeWeatherBgView mWeatherBgView;
    @BindView(R.id.life_channel_data)
    TextView mChannelName;
    @BindView(R.id.life_channel)
    TextView mChannel;
    @BindView(R.id.life_channel_content)
    TextView mChannelContent;
    @BindView(R.id.life_last)
    TextView mChannelLast;
    @BindView(R.id.life_today)
    TextView mChannelToday;
    @BindView(R.id.life_tommrow)
    TextView mChannelTommrow;

    /**
     * Passed unchanged to the presenter along with channelData.tag; defaults to 0 when the extra
     * is absent.
     */
    int sequence;
    /**
     * Required: initView, initListener and showLifeWeather all read channelData.name, so the
     * Intent must carry EXTRA_LIFE_DATA.
     */
    WeatherDataEntity.ChannelData channelData;
    /**
     * Used only to pick the background resource for the loading title bar and layout.
     */
    String skycon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_life;
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        if (getIntent() != null) {
            sequence = getIntent().getIntExtra("EXTRA_SEQUENCE", 0);
            channelData = (WeatherDataEntity.ChannelData) getIntent().getSerializableExtra(
                    "EXTRA_LIFE_DATA");
            skycon = getIntent().getStringExtra(
                    "EXTRA_SKYCON");
        }
    }

    @Override
    protected void initView() {
        // The loading title bar and layout get the same background so the page looks uniform while
        // the presenter loads.
        loadTitleBar.setBackgroundResource(WeatherFormatter.getWeatherBackgroundColor(skycon));
        loadLayout.setBackgroundResource(
                WeatherFormatter.getWeatherBackgroundColor(skycon));
        fitStatusBar(loadTitleBar);
        ToolbarHelper.setTitle(this, getResources().getString(WeatherFormatter.getIndexNameRes(channelData.name)));
        // The presenter is built here because it needs the sequence and the tag parsed from the
        // Intent; start() begins the request whose success path ends in showLifeWeather.
        mPresenter = new LifeWeatherPresenter(this, this, sequence, channelData.tag);
        mPresenter.start();
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Gives the content title the same name resource that ToolbarHelper set on the loading
        // title bar.
        mTitle.setText(WeatherFormatter.getIndexNameRes(channelData.name));
    }

    @Override
    public void showLifeWeather(final LifeWeatherentity weather) {
        // Once content arrives, the loading title bar is hidden and the status-bar fitting moves
        // to this screen's own title layout.
        loadTitleBar.setVisibility(View.GONE);
        fitStatusBar(mTitlelayout);
        // day2 is shown first and belongs to the today tab; the listeners below pair day1 with the
        // last tab and day3 with the tomorrow tab.
        mWeatherBgView.setSkycon(weather.day2.title);
        mChannelName.setText(WeatherFormatter.getIndexNameRes(channelData.name));
        mChannel.setText(WeatherFormatter.getIndexSuggestionRes(weather.day2.title));
        mChannelContent.setText(weather.day2.detail);
        // The selected tab gets 10dp text and the other two get 8dp, given in pixels. Each
        // listener below resets all three sizes, so exactly one tab stays enlarged.
        mChannelLast.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8.0F));
        mChannelToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(10.0F));
        mChannelTommrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8.0F));

        // Each listener captures the weather object passed to this call, so a later
        // showLifeWeather call replaces the listeners along with the data.
        mChannelLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeatherBgView.setSkycon(weather.day1.title);
                mChannelContent.setText(weather.day1.detail);
                mChannel.setText(WeatherFormatter.getIndexSuggestionRes(weather.day1.title));

                mChannelLast.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(10.0F));
                mChannelToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8.0F));
                mChannelTommrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8.0F));
            }
        });

        mChannelToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeatherBgView.setSkycon(weather.day2.title);
                mChannelContent.setText(weather.day2.detail);
                mChannel.setText(WeatherFormatter.getIndexSuggestionRes(weather.day2.title));

                mChannelLast.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8.0F));
                mChannelToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(10.0F));
                mChannelTommrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8.0F));
            }
        });

        mChannelTommrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeatherBgView.setSkycon(weather.day3.title);
                mChannelContent.setText(weather.day3.detail);
                mChannel.setText(WeatherFormatter.getIndexSuggestionRes(weather.day3.title));

                mChannelLast.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8.0F));
                mChannelToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8.0F));
                mChannelTommrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(10.0F));
            }
        });

    }

}
