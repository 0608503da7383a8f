/*
 * Lets the user pick temperature and wind units from two radio groups. initData checks the buttons
 * that match the current AppConfig units. The listeners record each new choice and log an
 * analytics event. beforeFinish saves any choice that differs from the current unit to preferences
 * and to AppConfig, then posts an empty WeatherBean addressed to WeatherFrgment if anything was
 * saved.
 */
package com.king.weather.settings;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.king.common.config.AppConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.base.ui.BaseActivity;
import com.king.common.bus.EventBus;
import com.king.common.ui.util.ToolbarHelper;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.bean.WeatherBean;
import com.king.weather.main.weather.WeatherFrgment;
import com.umeng.analytics.MobclickAgent;

public class CompanySettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar_layout) LinearLayout mToolbarLayout;
    @BindView(R.id.settings_tem) RadioGroup mTemGroup;
    @BindView(R.id.settings_tem_c) RadioButton mTemC;
    @BindView(R.id.settings_tem_f) RadioButton mTemF;
    @BindView(R.id.settings_wind) RadioGroup mWindGroup;
    @BindView(R.id.settings_wind_beaufort) RadioButton mWindBeaufort;
    @BindView(R.id.settings_wind_km) RadioButton mWindKm;
    @BindView(R.id.settings_wind_m) RadioButton mWindM;
    @BindView(R.id.settings_wind_mile) RadioButton mWindMile;
    @BindView(R.id.settings_wind_kt) RadioButton mWindKt;

    /**
     * Set only by the group listeners; a value still empty at finish leaves that unit unchanged.
     */
    String selectedWind,selectedTemp;

    /**
     * Set when either unit is saved, so one event is posted even if both units change.
     */
    boolean changed = false;

    @Override protected int getLayoutId() {
        return R.layout.activity_settings_company;
    }

    @Override protected void initView() {
        fitStatusBar(mToolbarLayout);
        ToolbarHelper.setTitle(this, R.string.settings_company_title);

    }

    @Override protected void initData() {

        // Any temperature unit other than TEM_C checks the Fahrenheit button, so an unrecognized
        // value shows as F.
        if (AppConfig.temperatureUnit.equals("TEM_C")){
            mTemC.setChecked(true);
        }else {
            mTemF.setChecked(true);
        }

        // A wind unit that matches none of the five keys leaves every wind button unchecked.
        if (AppConfig.windUnit.equals("WIND_BEAUFORT")){
            mWindBeaufort.setChecked(true);
        }else if (AppConfig.windUnit.equals("WIND_KM")){
            mWindKm.setChecked(true);
        }else if (AppConfig.windUnit.equals("WIND_M")){
            mWindM.setChecked(true);
        }else if (AppConfig.windUnit.equals("WIND_MILE")){
            mWindMile.setChecked(true);
        }else if (AppConfig.windUnit.equals("WIND_KT")){
            mWindKt.setChecked(true);
        }
    }

    @Override protected void initListener() {
        //temp
        mTemGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Stores the same keys that initData and beforeFinish compare with AppConfig, and
                // logs one analytics event id for each choice.
                switch (id){
                    case R.id.settings_tem_c:
                        selectedTemp = "TEM_C";
                        MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10040");
                        break;
                    case R.id.settings_tem_f:
                        selectedTemp = "TEM_F";
                        MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10041");
                        break;
                }
            }
        });

        //wind
        mWindGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Every one of the five wind buttons has its own key and event id; any other id
                // changes nothing.
                switch (id){
                    case R.id.settings_wind_beaufort:
                        selectedWind = "WIND_BEAUFORT";
                        MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10042");
                        break;
                    case R.id.settings_wind_km:
                        selectedWind = "WIND_KM";
                        MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10043");
                        break;
                    case R.id.settings_wind_m:
                        selectedWind = "WIND_M";
                        MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10044");
                        break;
                    case R.id.settings_wind_kt:
                        selectedWind = "WIND_KT";
                        MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10045");
                        break;
                    case R.id.settings_wind_mile:
                        selectedWind = "WIND_MILE";
                        MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10046");
                        break;
                }
            }
        });
    }

    @Override protected void beforeFinish() {
        super.beforeFinish();
        // Saving waits until finish, so only the last tap counts. For example, if the current unit
        // is TEM_C and the user taps F and then C, selectedTemp ends as TEM_C, which equals the
        // current unit, so nothing is written.
        if (!TextUtils.isEmpty(selectedTemp) && !selectedTemp.equals(AppConfig.temperatureUnit)){
            // The preference and AppConfig are updated together, so the stored unit matches the
            // one in memory.
            PreferenceHelper.setString(mContext, "COMPANY_TEM", selectedTemp);
            AppConfig.temperatureUnit = selectedTemp;
            changed = true;
        }
        if (!TextUtils.isEmpty(selectedWind) && !selectedWind.equals(AppConfig.windUnit)){
            PreferenceHelper.setString(mContext, "COMPANY_WIND", selectedWind);
            AppConfig.windUnit = selectedWind;
            changed = true;
        }
        if (changed){
            // Posted after both units are updated, so whoever receives it already sees both new
            // values in AppConfig.
            EventBus.getInstance().post(WeatherFrgment.class,new WeatherBean());
        }
    }
}
