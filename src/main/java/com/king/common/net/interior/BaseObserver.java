package com.king.common.net.interior;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.king.common.base.application.BaseApplication;
import com.king.common.util.AppUtils;

/**
 * Subscribers implement onSuccess and onError(ApiError). Errors arrive already converted by
 * toApiError, which may start an activity as a side effect.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ApiExceptions.ApiError apiError = ApiExceptions.toApiError(e);
        onError(apiError);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Runs when the subscription starts.
        AppUtils.checkNetwork(BaseApplication.getApplication());
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onError(ApiExceptions.ApiError error);
}
