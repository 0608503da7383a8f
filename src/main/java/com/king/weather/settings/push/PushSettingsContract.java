package com.king.weather.settings.push;

import com.king.common.base.ui.load.BaseLoadContract;

/**
 * Empty contracts: the screen relies only on the base load view and presenter methods.
 */
class PushSettingsContract {

    interface ViewContract extends BaseLoadContract.BaseView {
    }

    interface PresenterContract extends BaseLoadContract.BasePresenter {
    }
}
