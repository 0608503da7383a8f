/*
 * Holds an empty update view type and the host callback that closes the screen, toggles the
 * confirm control and supplies the update data.
 */
package com.king.weather.settings.update;

import com.king.common.base.ui.BaseView;
import com.king.weather.net.entity.UpdateEntity;

class UpdateContract {
    /**
     * view
     */
    interface UpdateView extends BaseView {
    }

    /**
     * 由外部实现更新相关的操作返回
     */
    interface UpdateCallback {
        void finish();

        void setConfirmEnabled(boolean enabled);

        UpdateEntity getUpdateEntity();
    }
}
