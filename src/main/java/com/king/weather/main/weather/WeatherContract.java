/*
 * Declares the contract between the weather page and its presenter: the presenter adds nothing to
 * LoadContract's loading presenter, while the view receives weather data, express and feed ads,
 * and the end of a pull-to-refresh.
 */
package com.king.weather.main.weather;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.king.common.base.ui.load.LoadContract;
import com.king.weather.net.entity.WeatherDataEntity;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;

public class WeatherContract {

    interface PresenterContract extends LoadContract.LoadPresenter {
    }

    interface WeatherView extends LoadContract.LoadView {
        void onWeatherLoaded(WeatherDataEntity data);
        void onTopAdLoaded(NativeExpressADView ad);

        /**
         * 穿山甲信息流广告
         */
        void onFeedAdsLoaded(ArrayList<TTFeedAd> ads);

        /**
         * 底部广点通信息流广告
         */
        void onBottomAdLoaded(NativeExpressADView ad);

        /**
         * 下拉刷新完成
         */
        void onRefreshDone();
    }
}
