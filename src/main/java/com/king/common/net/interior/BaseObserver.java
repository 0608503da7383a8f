package com.king.common.net.interior;

import a.a.b.b_2;
import a.a.k;

import com.king.common.base.application.BaseApplication;
import com.king.common.utils.AppUtils;

/**
 * Subscribers only implement onFailure. Errors arrive already converted by toApiError, which may
 * start an activity as a side effect.
 */
public abstract class BaseObserver<T> implements k<T> {

    @Override
    public void a(Throwable e) {
        e.printStackTrace();
        ApiExceptions.ApiError apiError = ApiExceptions.toApiError(e);
        onFailure(apiError);
    }

    @Override
    public void a(b_2 d) {
        // Runs when the subscription starts.
        AppUtils.checkNetwork(BaseApplication.getApplication());
    }

    @Override
    public void c_() {
    }

    public abstract void onFailure(ApiExceptions.ApiError error);
}
