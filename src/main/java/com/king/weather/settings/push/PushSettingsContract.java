/*
 * Marker interfaces that tie the push settings view and presenter to the generic load contract.
 */
package com.king.weather.settings.push;

import com.king.common.base.ui.load.LoadContract;

class PushSettingsContract {

    interface ViewContract extends LoadContract.LoadView {
    }

    interface PresenterContract extends LoadContract.LoadPresenter {
    }
}
