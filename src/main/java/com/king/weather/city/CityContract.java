/*
 * Declares the city screen's view, which receives weather for listed or located cities, and its
 * load-presenter contract.
 */
package com.king.weather.city;

import com.king.common.base.ui.load.LoadContract;
import com.king.weather.net.entity.CityWeatherEntity;

public class CityContract {
    interface CityWeatherView extends LoadContract.LoadView {
        void showCityWeather(CityWeatherEntity entity);
        void showLocationWeather(CityWeatherEntity entity);

    }
    interface PresenterContract extends LoadContract.LoadPresenter {
    }
}
