/*
 * Runs the full-screen start screen that ends by opening MainActivity. On API 23 and later
 * initData first asks for missing permissions, but only while the KEY_FIRST preference is unset or
 * true. Whatever the answer, it then starts a location lookup and asks the server whether ads are
 * on. With ads off the screen waits two seconds before leaving. With ads on, loadSplashAd asks for
 * the ad type and shows either a TTAdNative splash ad or a SplashAD ad, whose callbacks come back
 * to this activity. Ad callbacks, a three-second guard, load errors and onResume after a stop all
 * exit through goToMain or an equivalent startActivity plus finish, coordinated by the adLoaded
 * and stopped flags.
 */
package com.king.weather.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.king.common.config.AppConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.base.ui.BaseActivity;
import com.king.common.bus.EventBus;
import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.common.ui.util.ThreadUtils;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.ad.AdManagerHolder;
import com.king.weather.bean.LocationBean;
import com.king.weather.display.PermissionChecker;
import com.king.weather.location.LocationCache;
import com.king.weather.location.LocationTracker;
import com.king.weather.main.MainActivity;
import com.king.weather.net.api.WeatherApi;
import com.king.weather.net.entity.AdSwitchEntity;
import com.king.weather.net.entity.AdTypeEntity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements SplashADListener {

    /**
     * 启动时使用的权限
     */
    static String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Host for the ad: the TTAdNative path replaces its children with the splash view, and
     * SplashAD receives it as its container.
     */
    @BindView(R.id.splash_container)
    ViewGroup container;
    /**
     * Passed to SplashAD as the skip view; onADPresent makes it visible and onADTick writes the
     * seconds left into it.
     */
    @BindView(R.id.skip_view)
    TextView skipView;
    @BindView(R.id.splash_tip)
    TextView mTip;
    @BindView(R.id.splash_title)
    TextView mTitle;

    /**
     * Set in onStop, for example after the user leaves the app; the next onResume then goes
     * straight to MainActivity instead of waiting for the ad.
     */
    boolean stopped;

    /**
     * 开屏广告启动对象(优量汇)
     */
    SplashAD splashAd;
    /**
     * 开屏广告启动对象(穿山甲)
     */
    TTAdNative ttAdNative;
    /**
     * 广告是否返回结果,供加载超时时计时使用
     */
    boolean adLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //不显示状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Reloads the cached location list before anything else runs; loadLocation later puts a
        // fresh fix at its head.
        LocationCache.getInstance().reloadLocations();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // goToMain's isFinishing check makes this harmless if another exit has already fired.
        if (stopped) {
            goToMain();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopped = true;
    }

    @Override
    protected void initData() {
        // Runtime permissions exist only from API 23 (M); older devices go straight to location
        // and ad-switch loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions();
        } else {
            loadLocation();
            fetchAdSwitch();
        }
    }


    @Override
    protected void initEvent() {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //请求码匹配且全部授权
        if (requestCode == 1024 && PermissionChecker.allPermissionsGranted(grantResults)) {
            loadLocation();
            fetchAdSwitch();

            // One analytics event per requested permission; only permissions included in this
            // request produce an event.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    MobclickAgent.onEvent(WeatherApplication.getInstance(), "10070", "首次安装弹窗");
                }

                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MobclickAgent.onEvent(WeatherApplication.getInstance(), "10071");
                }

                if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    MobclickAgent.onEvent(WeatherApplication.getInstance(), "10069");
                }
            }

        } else {
            //请求失败处理
            AppConfig.onPermissionDenied(this);
            // After AppConfig.onPermissionDenied runs, startup continues as in the granted case.
            loadLocation();
            fetchAdSwitch();

        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        // Collects only the permissions not yet granted out of READ_PHONE_STATE,
        // WRITE_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION.
        List<String> requestList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // KEY_FIRST defaults to true. When nothing is missing or the preference is false, no
        // prompt is shown and startup continues directly.
        boolean isFirst = PreferenceHelper.getBooleanOrDefault(mActivity, "KEY_FIRST", true);
        if (requestList.size() == 0 || !isFirst) {
            loadLocation();
            fetchAdSwitch();
        } else {
            // The code 1024 must match the one checked in onRequestPermissionsResult.
            String[] requestArray = new String[requestList.size()];
            requestList.toArray(requestArray);
            requestPermissions(requestArray, 1024);
        }
    }

    private void loadLocation() {
        LocationTracker.getInstance().requestLocation(new LocationTracker.LocationCallback() {
            @Override
            public void onLocationFound(LocationBean location) {
                try {
                    // A found location goes to index 0 of the cached list and is posted to
                    // MainActivity through the event bus; any exception here is printed and
                    // ignored.
                    LocationCache.getInstance().getLocations().add(0, location);
                    EventBus.getInstance().post(MainActivity.class, location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocationFailed() {
                // On failure nothing is posted; only the cached list is reloaded.
                LocationCache.getInstance().reloadLocations();
            }
        });
    }

    /**
     * 获取广告开关值
     */
    private void fetchAdSwitch() {
        try {
            new WeatherApi().getAdSwitch(AppConfig.AD_SWITCH_ID, new BaseObserver() {
                @Override
                public void onError(ApiExceptions.ApiError e) {
                    // When the switch request fails, the last saved value decides. It defaults to
                    // 0, so no ad is loaded unless an earlier successful response stored 1.
                    int adSwitch = PreferenceHelper.getIntOrDefault(mActivity, "KEY_AD_SWITCH", 0);
                    if (adSwitch == 1) {
                        // 加载广告
                        loadSplashAd();
                    } else {
                        // 直接跳转
                        ThreadUtils.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Without ads the screen stays two seconds, then opens
                                // MainActivity and finishes directly rather than through goToMain.
                                startActivity(new Intent(mActivity, MainActivity.class));
                                finish();
                            }
                        }, 2000L);
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    onAdSwitchResponse((BaseResponse<AdSwitchEntity>) response);
                }

                public void onAdSwitchResponse(BaseResponse<AdSwitchEntity> response) {
                    AdSwitchEntity adSwitchEntity = response.getData(AdSwitchEntity.class);
                    Log.i("AdDebug", "adSwitchEntity.show = " + adSwitchEntity.show);
                    // show == 1 loads an ad; any other value takes the two-second path. The value
                    // is stored afterwards for the error branch above.
                    if (adSwitchEntity.show == 1) {
                        // 加载广告
                        loadSplashAd();
                    } else {
                        // 直接跳转
                        ThreadUtils.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(mActivity, MainActivity.class));
                                finish();
                            }
                        }, 2000L);
                    }

                    // 保存结果
                    PreferenceHelper.setInt(mActivity, "KEY_AD_SWITCH", adSwitchEntity.show);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while sending the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * 加载启动广告
     */
    private void loadSplashAd() {
        // Position id "1001" is also sent with every reportAdEvent call.
        new WeatherApi().getAdType("1001",
                new BaseObserver() {
                    @Override
                    public void onError(ApiExceptions.ApiError e) {
                        // If the ad-type request fails, SplashAD is used with fixed app and
                        // position ids.
                        showGdtSplashAd(
                                mActivity,
                                container,
                                skipView,
                                "YOUR_GDT_APP_ID",
                                "YOUR_GDT_SPLASH_POS_ID",
                                SplashActivity.this,
                                0);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        onAdTypeResponse(((BaseResponse<AdTypeEntity>) response));
                    }

                    public void onAdTypeResponse(BaseResponse<AdTypeEntity> response) {
                        AdTypeEntity entity = response.getData(AdTypeEntity.class);
                        // Without data or adType no ad is shown. Only values starting with "5" use
                        // the TTAdNative path; anything else, including an empty string, uses
                        // SplashAD.
                        if (entity == null || entity.adType == null) {
                            goToMain();
                            return;
                        }
                        if (entity.adType.startsWith("5")) {
                            // 加载穿山甲
                            showCsjSplashAd(entity);
                        } else {
                            // appId and pid from the response feed SplashAD, with this activity as
                            // its listener.
                            showGdtSplashAd(
                                    mActivity,
                                    container,
                                    skipView,
                                    entity.appId,
                                    entity.pid,
                                    SplashActivity.this,
                                    0);
                        }
                    }
                }
        );
    }

    @Override
    protected void initView() {
        mTitle.setText(R.string.splash_title);
        mTip.setText(R.string.splash_tip);
    }

    /**
     * 请求并展示穿山甲开屏广告
     */
    private void showCsjSplashAd(AdTypeEntity entity) {
        // Logs the same request event as showGdtSplashAd before the SDK is set up.
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10002");
        // 载入广告SDK
        AdManagerHolder.init(mActivity, entity.appId);
        // AdManagerHolder.init must run before getInstance(), because the native ad object comes from the SDK
        // it sets up.
        ttAdNative = AdManagerHolder.getInstance().createAdNative(this);
        //超时退出
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                // If no load callback has set adLoaded within three seconds, the screen moves on.
                // Callbacks arriving later still call goToMain, which then returns at once because
                // the activity is finishing.
                if (!adLoaded) {
                    goToMain();
                }
            }
        }, 3000L);

        // 填写广告位id等参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(entity.pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1620)
                .build();

        // 3000 is passed as the timeout argument, matching the guard above; onError, onTimeout and
        // onSplashAdLoad each set adLoaded before leaving or showing.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.d("AdDebug", "onError " + message);
                // 错误时直接进入主页面
                adLoaded = true;
                goToMain();
            }

            @Override
            @MainThread
            public void onTimeout() {
                // 超时处理
                adLoaded = true;
                goToMain();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                adLoaded = true;
                // Without an ad the main screen is opened; once the guard above has left, a late ad
                // is not shown.
                if (ad == null || isFinishing()) {
                    goToMain();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Clears old children so the container holds only the ad's view.
                container.removeAllViews();
                //把SplashView添加到ViewGroup中
                container.addView(view);
                //设置开屏广告互动监听
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        //开屏广告点击统计
                        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10004");

                        // 数据统计
                        reportAdEvent("csj", "adv_click");
                        // After counting and reporting the click, the screen leaves for
                        // MainActivity at once.
                        goToMain();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        //开屏广告展示统计
                        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10003");
                        // Each show is counted twice: an analytics event and a server report on
                        // the "csj" channel.
                        reportAdEvent("csj", "adv_show");
                    }

                    @Override
                    public void onAdSkip() {
                        //开屏广告跳过统计
                        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10001");
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        // 广告倒计时结束
                        Log.d("AdDebug", "onAdTimeOver");
                        // Skip and countdown end both exit through goToMain, so whichever comes
                        // first opens MainActivity and the later call does nothing.
                        goToMain();
                    }
                });

            }
        }, 3000);
    }


    /**
     * 请求并展示优量汇开屏广告
     */
    private void showGdtSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                                 String appId, String posId, SplashADListener adListener, int fetchDelay) {
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10002");
        // Only the SplashAD object is created here. Its results arrive through the
        // SplashADListener methods below, because adListener is this activity; fetchDelay is
        // passed through as 0.
        splashAd = new SplashAD(activity, adContainer, skipContainer,
                appId, posId, adListener, fetchDelay);
    }

    /**
     * 广告展示回调
     */
    @Override
    public void onADPresent() {
        // The skip label stays hidden until an ad is actually on screen.
        skipView.setVisibility(View.VISIBLE);
        new WeatherApi();

        //广告展示统计
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10003");
        reportAdEvent("gdt", "adv_show");
    }

    @Override
    public void onADExposure() {
    }

    /**
     * 广告关闭回调
     */
    @Override
    public void onADDismissed() {
        // Closing or skipping the SplashAD ad opens MainActivity through skipToMain.
        skipToMain();
    }

    private void skipToMain() {
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    /**
     * 广告加载异常回调
     */
    @Override
    public void onNoAD(AdError adError) {
        // With no ad available, startup continues to MainActivity.
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    /**
     * 点击广告回调
     */
    @Override
    public void onADClicked() {
        //开屏广告点击统计
        MobclickAgent.onEvent(WeatherApplication.getInstance(), "10004");
        // Clicks are reported on the "gdt" channel; unlike the TTAdNative click handler, this one
        // does not leave the screen.
        reportAdEvent("gdt", "adv_click");
    }

    /**
     * 剩余毫秒数回调
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Milliseconds are rounded to whole seconds before formatting, e.g. 2400 ms gives 2 and
        // 2500 ms gives 3.
        skipView.setText(String.format(getString(R.string.splash_skip), Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 拦截返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home key events here, so they are not passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void reportAdEvent(String channel, String eventName) {
        WeatherApi api = new WeatherApi();
        // Sends the channel, position id "1001", an empty string and the event name; the outcome
        // is only logged.
        api.reportAdClick(channel, "1001", "", eventName, new BaseObserver() {
            @Override
            public void onError(ApiExceptions.ApiError e) {
                Log.i("AdDebug", "onError");
            }

            @Override
            public void onSuccess(Object response) {
                onStringResponse(((BaseResponse<String>) response));
            }

            public void onStringResponse(BaseResponse<String> response) {
                Log.i("AdDebug", "resulet = " + response.getDataJson());
            }
        });
    }

    /**
     * Uses mActivity where skipToMain() uses this; both open MainActivity and finish this screen.
     * Once this screen is finishing, a later call (guard, SDK timeout, ad callbacks) does nothing.
     */
    private void goToMain() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(mActivity, MainActivity.class));
        finish();
    }
}
