/*
 * Drives the settings screen. It fills the rows with localized titles, the device id and the
 * location permission state, and turns row clicks into navigation, a permission request, a market
 * link or the update screen. On start it runs a version check, whose answer is kept in
 * latestUpdate for the update row. If the stored ad switch is on, it also asks the server which ad
 * network serves the slot and shows a CSJ or GDT banner in mBannerContainer. Ad shows and clicks
 * from both networks go to reportAdEvent and to analytics, and a language event from the language
 * screen rereads the titles.
 */
package com.king.weather.settings;

import io.reactivex.functions.Consumer;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.king.common.base.ui.BaseActivity;
import com.king.common.bus.EventBus;
import com.king.common.config.AppConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.net.HttpClient;
import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.common.ui.util.ToolbarHelper;
import com.king.common.util.ErrorReporter;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.ad.AdManagerHolder;
import com.king.weather.bean.LanguageBean;
import com.king.weather.display.Navigator;
import com.king.weather.display.PermissionChecker;
import com.king.weather.net.api.WeatherApi;
import com.king.weather.net.entity.AdTypeEntity;
import com.king.weather.net.entity.UpdateEntity;
import com.king.weather.net.request.ApiRequest;
import com.king.weather.ui.view.StripCardView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is itself the GDT banner listener: each UnifiedBannerView built here passes this
 * activity, so the callbacks at the end of the class serve every GDT banner.
 */
public class SettingsActivity extends BaseActivity implements UnifiedBannerADListener {

    @BindView(R.id.toolbar_layout)
    LinearLayout mToolbarLayout;
    @BindView(R.id.settings_update)
    StripCardView mUpdate;
    @BindView(R.id.settings_theme)
    StripCardView mTheme;
    @BindView(R.id.settings_company)
    StripCardView mCompany;
    @BindView(R.id.settings_push)
    StripCardView mPush;
    @BindView(R.id.settings_language)
    StripCardView mLanguage;
    @BindView(R.id.settings_location)
    StripCardView mLocation;
    @BindView(R.id.settings_pendant)
    StripCardView mPendant;
    @BindView(R.id.settings_praise)
    StripCardView mPraise;
    @BindView(R.id.settings_feedback)
    StripCardView mFeedback;
    @BindView(R.id.settings_about)
    StripCardView mAbout;
    @BindView(R.id.settings_guid)
    StripCardView mGuid;

    @BindView(R.id.settings_banner_container)
    FrameLayout mBannerContainer;

    /**
     * Set only by a successful update answer. It stays null until that answer arrives, or when the
     * answer has no data, and update() then shows the latest-version message.
     */
    UpdateEntity latestUpdate;

    /**
     * Only the first entry is checked in initData, while the whole array goes to the runtime
     * request.
     */
    static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * True when fine location is not denied. When true the row shows the close string and when
     * false the open string; requestLocation asks for the permission only while this is false.
     */
    boolean locationEnabled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        fitStatusBar(mToolbarLayout);
        ToolbarHelper.setTitle(this, R.string.settings_title);
        loadUpdateInfo();
        loadAdConfig();
        EventBus.getInstance().subscribe(LanguageSettingsActivity.class, new Consumer() {
            @Override
            public void accept(Object event) throws Exception {
                updateTitles((LanguageBean) event);
            }

            // Rereads every string through mContext resources so the newly chosen language is
            // used. The location hint keeps the current locationEnabled choice, and any failure is
            // printed instead of reaching the bus.
            private void updateTitles(LanguageBean language) throws Exception {
                try {
                    ToolbarHelper.setTitle(SettingsActivity.this, mContext.getResources().getString(R.string.settings_title));
                    mUpdate.setTitle(mContext.getResources().getString(R.string.settings_update));
                    mCompany.setTitle(mContext.getResources().getString(R.string.settings_company));
                    mPush.setTitle(mContext.getResources().getString(R.string.settings_push));
                    mLanguage.setTitle(mContext.getResources().getString(R.string.settings_language));
                    mLocation.setTitle(mContext.getResources().getString(R.string.settings_location));
                    mLocation.setDescribe(locationEnabled ? mContext.getResources().getString(R.string.settings_location_close) : mContext.getResources().getString(R.string.settings_location_open));
                    mPraise.setTitle(mContext.getResources().getString(R.string.settings_praise));
                    mAbout.setTitle(mContext.getResources().getString(R.string.settings_about));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        mUpdate.setTitle(getString(R.string.settings_update));
        mCompany.setTitle(getString(R.string.settings_company));
        mPush.setTitle(getString(R.string.settings_push));
        mLanguage.setTitle(getString(R.string.settings_language));
        mLocation.setTitle(getString(R.string.settings_location));
        mPraise.setTitle(getString(R.string.settings_praise));
        mAbout.setTitle(getString(R.string.settings_about));

        mGuid.setDescribe(AppConfig.guid);

        // Negates the denied check, so a granted permission gives true and the hint below switches
        // to the close string.
        locationEnabled = !PermissionChecker.isPermissionDenied(mContext, locationPermissions[0]);
        mLocation.setDescribe(getString(locationEnabled ? R.string.settings_location_close : R.string.settings_location_open));
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.settings_update)
    public void update() {
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10056");
        if (latestUpdate != null) {
            Navigator.startSelfUpdateActivity(mActivity, latestUpdate);
        } else {
            ErrorReporter.show(R.string.update_last_version);
        }
    }

    @OnClick(R.id.settings_location)
    public void requestLocation() {
        if (!locationEnabled) {
            requestRuntimePermissions(locationPermissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                    initData();
                    MobclickAgent.onEvent(WeatherApplication.getInstance(), "10070", "设置-定位权限-打开");
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    @OnClick(R.id.settings_push)
    public void gotoPushSettingsActivity() {
        Navigator.startPushSettingsActivity(this);
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10057");
    }

    @OnClick(R.id.settings_language)
    public void gotoLanguageSettingsActivity() {
        Navigator.startLanguageSettingsActivity(this);
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10047");
    }

    @OnClick(R.id.settings_company)
    public void gotoCompanySettingsActivity() {
        Navigator.startCompanySettingsActivity(this);
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10039");
    }

    @OnClick(R.id.settings_praise)
    public void gotoPraise() {
        try {
            MobclickAgent.onEvent(WeatherApplication.getInstance(), "10055");
            Uri uri = Uri.parse(String.format("market://details?id=%s", AppConfig.packageName));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the market app open in its own task rather than in this activity's
            // task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            ErrorReporter.show("无法打开应用市场");
        }
    }

    @OnClick(R.id.settings_about)
    public void gotoAboutActivity() {
        Navigator.startAboutActivity(this);
    }

    /**
     * Sends the installed version code as an extra to app/update before building the URL and
     * issuing the GET. The answer's data is stored in latestUpdate by handleUpdateResponse.
     */
    public void loadUpdateInfo() {
        ApiRequest request = new ApiRequest("app/update");
        request.addExtra("versioncode", "" + AppConfig.versionCode);
        request.buildUrl();
        new HttpClient().get(request, new BaseObserver<BaseResponse<UpdateEntity>>() {
            @Override
            public void onSuccess(BaseResponse<UpdateEntity> data) {
                handleUpdateResponse(data);
            }

            @Override
            public void onError(ApiExceptions.ApiError apiError) {
                try {
                    UnifiedBannerView bv = new UnifiedBannerView(mContext, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", SettingsActivity.this);
                    bv.loadAD();
                    mBannerContainer.removeAllViews();

                    mBannerContainer.addView(bv, createBannerLayoutParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleUpdateResponse(BaseResponse<UpdateEntity> data) {
                latestUpdate = data.getData(UpdateEntity.class);
                // A null body and an empty download URL each leave the row without a dot, though
                // in the second case latestUpdate is still non-null.
                if (latestUpdate != null && !TextUtils.isEmpty(latestUpdate.getDownurl())) {
                    mUpdate.setDotVisible();
                }
            }
        });
    }

    private void loadAdConfig() {
        // The event is logged before the switch check, so it counts every call, including those
        // with ads turned off.
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10010");
        // 广告开关未打开时不加载广告
        if (PreferenceHelper.getIntOrDefault(mContext, "KEY_AD_SWITCH", 0) == 0) {
            return;
        }

        WeatherApi weatherApi = new WeatherApi();
        // Uses slot code 1003, the same code reportAdEvent sends. A failed lookup is ignored and
        // no banner is requested.
        weatherApi.getAdType("1003", new BaseObserver<BaseResponse<AdTypeEntity>>() {
            @Override
            public void onSuccess(BaseResponse<AdTypeEntity> response) {
                handleAdTypeResponse(response);
            }

            private void handleAdTypeResponse(BaseResponse<AdTypeEntity> response) {
                AdTypeEntity adType = response.getData(AdTypeEntity.class);
                // An answer without data or ad type shows no banner. Codes starting with "5" go to
                // the CSJ banner and all others to GDT, e.g. "501" goes to CSJ and "201" to GDT.
                if (adType == null || adType.adType == null) {
                    return;
                }
                if (adType.adType.startsWith("5")) {
                    //头条广告
                    showCsjBanner(adType);
                } else {
                    showGdtBanner(adType);
                }
            }

            @Override
            public void onError(ApiExceptions.ApiError apiError) {

            }
        });
    }

    private void showGdtBanner(AdTypeEntity adType) {
        // Uses the app and placement ids from the server answer. Old content is removed before the
        // new view is added, so repeated calls keep one banner; any SDK exception is only printed.
        try {
            UnifiedBannerView bv = new UnifiedBannerView(this, adType.appId, adType.pid, this);
            bv.loadAD();
            mBannerContainer.removeAllViews();
            mBannerContainer.addView(bv, createBannerLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * banner广告位的布局参数
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        // Full screen width at a 6.4:1 ratio; on a 1080-pixel wide display the height is
        // round(1080 / 6.4) = round(168.75) = 169 pixels.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return new FrameLayout.LayoutParams(
                point.x,
                Math.round(point.x / 6.4f));
    }

    //头条广告
    TTAdNative adNative;

    private void showCsjBanner(AdTypeEntity adType) {
        //展示头条广告
        try {
            // The SDK is initialised with the server's app id first, and the loader is then taken
            // from that same holder.
            AdManagerHolder.init(mContext, adType.appId);
            adNative = AdManagerHolder.getInstance().createAdNative(this);
            // Asks for a 600 by 150 image, a 4:1 size, with deep links allowed.
            AdSlot bannerSlot = new AdSlot.Builder()
                    .setCodeId(adType.pid)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 150)
                    .build();
            adNative.loadBannerAd(bannerSlot, new TTAdNative.BannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A load error clears whatever banner the container held.
                    mBannerContainer.removeAllViews();
                    Log.i("dodo", "TTAdNative onError " + message + "  code = " + code);
                }

                @Override
                public void onBannerAdLoad(final TTBannerAd ad) {
                    Log.i("dodo", "onFeedAdLoad ");
                    // A null ad or a null banner view returns early and leaves the container
                    // untouched.
                    if (ad == null) {
                        return;
                    }
                    View bannerView = ad.getBannerView();
                    if (bannerView == null) {
                        return;
                    }
                    //设置轮播的时间间隔
                    ad.setSlideIntervalTime(30 * 1000);
                    // Clearing first keeps a single banner in the container when loads repeat.
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(bannerView);
                    //设置广告互动监听回调
                    ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            // CSJ clicks and shows are reported with platform csj, in the same way
                            // the GDT listener methods below report with gdt.
                            reportAdEvent("csj", "adv_click");
                            //点击次数
                            MobclickAgent.onEvent(WeatherApplication.getInstance(), "10012");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            reportAdEvent("csj", "adv_show");
                            //曝光次数
                            MobclickAgent.onEvent(WeatherApplication.getInstance(), "10011");
                        }
                    });
                    //设置广告的不喜欢
                    ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            // Picking any dislike reason removes the banner; cancelling keeps it.
                            mBannerContainer.removeAllViews();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告加载失败
     *
     * @param adError 失败errorCode，AdError 对象
     */
    @Override
    public void onNoAD(AdError adError) {
        // Only logged; nothing is removed or retried.
        Log.i("dodo", "onNoAD " + adError.getErrorMsg() + " code " + adError.getErrorCode());
    }

    /**
     * 广告接收回调
     */
    @Override
    public void onADReceive() {

    }

    /**
     * 广告曝光回调
     */
    @Override
    public void onADExposure() {
        // Same pair of reports as the CSJ show callback: a server report with platform gdt, then
        // the analytics event.
        reportAdEvent("gdt", "adv_show");
        //曝光次数
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10011");
    }

    /**
     * 广告浮层关闭回调
     */
    @Override
    public void onADCloseOverlay() {

    }

    /**
     * 广告浮层打开回调
     */
    @Override
    public void onADOpenOverlay() {

    }

    /**
     * 广告点击曝光离开当前app回调
     */
    @Override
    public void onADLeftApplication() {

    }

    /**
     * 广告关闭回调
     */
    @Override
    public void onADClosed() {
        // Closing is only counted in analytics; no server report is sent.
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10009");
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onADClicked() {
        reportAdEvent("gdt", "adv_click");
        //点击次数
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10012");
    }

    /**
     * Posts one ad event for slot 1003 with an empty third argument. Success and error are both
     * ignored, so a failed report is dropped without retry.
     */
    public void reportAdEvent(String platform, String eventType) {
        WeatherApi weatherApi = new WeatherApi();
        weatherApi.reportAdClick(platform, "1003", "", eventType, new BaseObserver<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                handleReportResponse(response);
            }

            private void handleReportResponse(BaseResponse<String> response) {
            }

            @Override
            public void onError(ApiExceptions.ApiError apiError) {

            }
        });
    }
}
