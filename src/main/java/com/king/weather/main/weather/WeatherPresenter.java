/*
 * Loads the weather for one saved location and, after a successful load, may fetch feed ads for
 * the same screen. loadData calls WeatherApi.getWeatherData with the position and sid given at
 * construction. On success it caches the entity under position, hands it to the view and then
 * calls loadAdSwitch. loadAdSwitch checks a stored switch, asks the server which ad type to use
 * for slot "1006", and routes to loadCsjAd or loadGdtAd; if that request fails it falls back to a
 * NativeExpressAD with fixed ids. NativeExpressAD results arrive through this class's listener
 * methods, which keep top and bottom ad views in fields that destroyAds releases.
 */
package com.king.weather.main.weather;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.king.common.base.ui.load.BaseLoadPresenter;
import com.king.common.base.ui.load.LoadContract;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.util.LogUtils;
import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.weather.WeatherApplication;
import com.king.weather.ad.AdManagerHolder;
import com.king.weather.location.LocationCache;
import com.king.weather.net.api.WeatherApi;
import com.king.weather.net.entity.AdTypeEntity;
import com.king.weather.net.entity.WeatherDataEntity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WeatherPresenter extends BaseLoadPresenter<WeatherContract.WeatherView>
        implements WeatherContract.PresenterContract, NativeExpressAD.NativeExpressADListener {
    /**
     * position is sent with the weather request and is also the key under which the result is
     * cached; sid picks which saved location is requested.
     */
    int position;
    int sid;

    public WeatherPresenter(Activity activity, @NonNull WeatherContract.WeatherView view, int pos, int sid) {
        super(activity, view);
        this.position = pos;
        this.sid = sid;
    }

    @Override
    protected void loadData() {
        // 获取当前天气
        MobclickAgent.onEvent(WeatherApplication.getContext(), "10014");
        // Both outcomes end with onRefreshDone, so the view's refresh indicator stops whether or
        // not data arrived.
        new WeatherApi().getWeatherData(position, sid, new BaseObserver<BaseResponse<WeatherDataEntity>>() {
            @Override
            public void onSuccess(BaseResponse<WeatherDataEntity> entity) {
                handleResponse(entity);
            }

            @Override
            public void onError(ApiExceptions.ApiError error) {
                view.setErrorState(error.message);
                view.onRefreshDone();
            }

            // The order matters: the content state is set before the entity is delivered, and ads
            // are requested only here, so a failed weather load never leads to an ad request.
            void handleResponse(BaseResponse<WeatherDataEntity> response) {
                MobclickAgent.onEvent(WeatherApplication.getContext(), "10015");
                view.setCurState(LoadContract.STATE_CONTENT);
                WeatherDataEntity entity = response.getData(WeatherDataEntity.class);
                // 缓存
                LocationCache.getInstance().getWeatherCache().put(position, entity);

                view.onWeatherLoaded(entity);
                view.onRefreshDone();
                loadAdSwitch();
            }
        });
    }

    /**
     * Releases whichever express-ad views onADLoaded kept; the fields still point at the destroyed
     * views afterwards.
     */
    @Override
    protected void destroyAds() {
        if (topAdView != null) {
            topAdView.destroy();
        }

        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
    }

    /**
     * csjAdNative is created in loadCsjAd. csjFeedAds is one list reused across loads: it is
     * cleared before each fill, and the same instance is passed to the view.
     */
    TTAdNative csjAdNative;
    ArrayList<TTFeedAd> csjFeedAds = new ArrayList<>();

    public void loadAdSwitch() {
        // Any non-zero stored value turns ads on; when the key is missing the default 0 keeps them
        // off and no ad request is made.
        boolean openAd = PreferenceHelper.getIntOrDefault(activity, "KEY_AD_SWITCH", 0) != 0;
        if (!openAd) {
            return; // 不展示广告
        }
        new WeatherApi().getAdType("1006", new BaseObserver<BaseResponse<AdTypeEntity>>() {
            @Override
            public void onSuccess(BaseResponse<AdTypeEntity> entity) {
                handleResponse(entity);
            }

            @Override
            public void onError(ApiExceptions.ApiError error) {
                // When the ad type cannot be fetched, a NativeExpressAD with built-in ids is used
                // instead; any exception from building or loading it is printed and swallowed so
                // the weather screen is not affected.
                try {
                    MobclickAgent.onEvent(WeatherApplication.getContext(), "10006");
                    nativeAd = new NativeExpressAD(activity, createAdSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", WeatherPresenter.this);
                    nativeAd.setVideoOption(new VideoOption.Builder()
                            .setAutoPlayPolicy(0) // WIFI环境下可以自动播放视频
                            .setAutoPlayMuted(true) // 自动播放时为静音
                            .build());
                    // Asks for two ads: onADLoaded uses the first as the top ad and the second as
                    // the bottom one.
                    nativeAd.loadAD(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            void handleResponse(BaseResponse<AdTypeEntity> response) {
                AdTypeEntity entity = response.getData(AdTypeEntity.class);
                // An answer without data or adType loads no ad. An adType starting with "5" selects
                // csj; any other value, including an empty string, selects GDT.
                if (entity == null || entity.adType == null) {
                    return;
                }
                if (entity.adType.startsWith("5")) {
                    loadCsjAd(entity);
                } else {
                    loadGdtAd(entity);
                }
            }
        });
    }

    /**
     * Same setup as the fallback in loadAdSwitch, but with the appId and pid returned by the
     * server; results come back to this presenter's listener methods.
     */
    public void loadGdtAd(AdTypeEntity entity) {
        try {
            MobclickAgent.onEvent(WeatherApplication.getContext(), "10006");
            nativeAd = new NativeExpressAD(activity, createAdSize(), entity.appId, entity.pid, this);
            nativeAd.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0) // WIFI环境下可以自动播放视频
                    .setAutoPlayMuted(true) // 自动播放时为静音
                    .build());
            nativeAd.loadAD(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCsjAd(AdTypeEntity entity) {
        MobclickAgent.onEvent(WeatherApplication.getContext(), "10006");
        // init must run before getInstance so the ad native is created with the server's appId.
        AdManagerHolder.init(activity, entity.appId);
        csjAdNative = AdManagerHolder.getInstance().createAdNative(activity.getApplicationContext());
        // Requests up to three feed ads with a 640x320 image size for the server-given slot id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(entity.pid)  //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();
        csjAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // A null or empty result returns early, leaving the previously held ads and the
                // view unchanged.
                if (list == null || list.isEmpty() ) {
                    return;
                }
                csjFeedAds.clear();
                for (int i = 0; i < list.size(); i++) {
                    // Each ad is given the activity before being kept, so download-type ads can
                    // act from it.
                    list.get(i).setActivityForDownloadApp(activity);
                    csjFeedAds.add(list.get(i));
                }

                view.onFeedAdsLoaded(csjFeedAds);
            }
        });
    }

    /**
     * nativeAd is the current NativeExpressAD loader; topAdView and bottomAdView are the last
     * views handed to the view, and this presenter destroys them when replaced or in destroyAds.
     */
    NativeExpressAD nativeAd;
    NativeExpressADView topAdView;
    NativeExpressADView bottomAdView;

    private ADSize createAdSize() {
        // Passed to ADSize as width and height: -1 for full width and -2 for automatic height, as
        // the inline notes say.
        int screenWidth = -1; // full screen width
        int dpHeight = -2; // auto adjust height
        return new ADSize(screenWidth, dpHeight);
    }

    /**
     * Builds a log text from the ad's bound data; returns null when no data is bound.
     */
    private String describeAd(NativeExpressADView ad) {
        AdData adData = ad.getBoundData();
        if (adData != null) {
            String title = adData.getTitle();
            String desc = adData.getDesc();
            int patternType = adData.getAdPatternType();
            adData.getAdPatternType();
            return "title:" + title + "," + "desc:" + desc + "," + "patternType:" + patternType;
        }
        return null;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        LogUtils.log("xiaoming", "onADLoaded: " + ads.size());

        // Each slot's previous view is destroyed before it is refilled. With one ad only
        // onTopAdLoaded is called; with two or more, ads after the second are not used.
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (ads.size() > 0) {
            topAdView = ads.get(0);
            LogUtils.log("xiaoming", "onADLoaded, video info: " + describeAd(topAdView));
            if (topAdView.getBoundData() != null) {
                topAdView.getBoundData().getAdPatternType();
            }
            view.onTopAdLoaded(topAdView);
        }

        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
        if (ads.size() > 1) {
            bottomAdView = ads.get(1);
            view.onBottomAdLoaded(bottomAdView);
        }

        // The show event is counted and reported once per onADLoaded call, whatever number of ads
        // the list holds.
        MobclickAgent.onEvent(WeatherApplication.getContext(), "10007");
        reportAdEvent("gdt", "adv_show");
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        LogUtils.log("xiaoming", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        LogUtils.log("xiaoming", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        LogUtils.log("xiaoming", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        LogUtils.log("xiaoming", "onADClicked");
        // A click is counted locally and also reported to the server under channel "gdt";
        // onADClosed only counts locally.
        MobclickAgent.onEvent(WeatherApplication.getContext(), "10008");
        reportAdEvent("gdt", "adv_click");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        LogUtils.log("xiaoming", "onADClosed");
        MobclickAgent.onEvent(WeatherApplication.getContext(), "10005");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        LogUtils.log("xiaoming", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        LogUtils.log("xiaoming", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        LogUtils.log("xiaoming", "onADCloseOverlay");
    }

    /**
     * A failed fill is only logged; the view gets no callback, so it keeps whatever ads it already
     * shows.
     */
    @Override
    public void onNoAD(AdError error) {
        LogUtils.log("xiaoming", String.format("onNoAD, error code: %d, error msg: %s", error.getErrorCode(),
                error.getErrorMsg()));
    }

    /**
     * Reports to the server for slot "1006" with an empty index, so reportAdClick leaves out
     * adv_idx; the reply and any error are ignored.
     */
    public void reportAdEvent(String channel, String evt) {
        new WeatherApi().reportAdClick(channel, "1006",
                "", evt, new BaseObserver<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> entity) {
                handleResponse(entity);
            }

            @Override
            public void onError(ApiExceptions.ApiError error) {
            }

            void handleResponse(BaseResponse<String> response) {

            }
        });
    }
}
