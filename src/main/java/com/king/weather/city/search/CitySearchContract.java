/*
 * Declares the search screen's view callbacks for hot cities, search results and the empty state,
 * plus its presenter contract.
 */
package com.king.weather.city.search;

import com.king.common.base.ui.BasePresenter;
import com.king.weather.net.entity.CityHotEntity;
import com.king.weather.net.entity.CitySearchEntity;

public class CitySearchContract {
    interface CitySearchResultView{
        void showHotCities(CityHotEntity entity);
       void showSearchResult(CitySearchEntity entity);
        void showEmpty();
    }
    /**
     * Presenter-side contract; CitySearchPresenter implements it.
     */
    interface PresenterContract extends BasePresenter{

    }
}
