/*
 * Declares the view and presenter interfaces that LifeWeatherActivity and LifeWeatherPresenter
 * implement for the life-index screen.
 */
package com.king.weather.main.life;

import com.king.common.base.ui.load.LoadContract;
import com.king.weather.net.entity.LifeWeatherentity;

public class LifeContract {
    interface LifeView extends LoadContract.LoadView {
        void showLifeWeather(LifeWeatherentity weather);
    }

    interface LifePresenter extends LoadContract.LoadPresenter {
    }
}
