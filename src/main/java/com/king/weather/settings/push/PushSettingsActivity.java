/*
 * Lets the user edit daily push-notification settings: a master switch, morning and evening
 * sub-switches with their times, and a push city picked from the cached locations. initData reads
 * the stored preferences, flags the cached location whose sid matches the stored city, builds two
 * time pickers seeded from the stored times, and creates and starts the presenter. initView then
 * binds the checkboxes, time labels and city dialog to those fields. Switch and time changes are
 * written to preferences at once and logged as analytics events, while a city is written only when
 * the dialog's OK is pressed. Leaving through the toolbar's back button or the back key runs
 * commitAndFinish, which hands the flagged locations, both times and both sub-switch flags to the
 * presenter's saveSettings and closes the screen.
 */
package com.king.weather.settings.push;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.king.common.base.ui.load.BaseLoadActivity;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.ui.util.DensityUtils;
import com.king.common.ui.util.ToolbarHelper;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.bean.LocationBean;
import com.king.weather.location.LocationCache;
import com.king.weather.ui.view.StripCardView;
import com.king.weather.ui.widget.datetimepicker.time.RadialPickerLayout;
import com.king.weather.ui.widget.datetimepicker.time.TimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;

public class PushSettingsActivity extends BaseLoadActivity<PushSettingsPresenter> implements PushSettingsContract.ViewContract {
    @BindView(R.id.push_check)
    CheckBox mPushSwitch;
    @BindView(R.id.date_push_layout)
    LinearLayout mPushLayout;
    @BindView(R.id.settings_push_city)
    StripCardView mPushCity;
    @BindView(R.id.am_push_check)
    CheckBox mAmPushSwitchView;
    @BindView(R.id.am_push_time)
    TextView mAmPushTimeView;
    @BindView(R.id.pm_push_check)
    CheckBox mPmPushSwitchView;
    @BindView(R.id.pm_push_time)
    TextView mPmPushTimeView;

    /**
     * The push city's sid as stored text. It is matched against each bean's sid turned into a
     * string, and it defaults to "0" when nothing is stored.
     */
    String cityId;
    boolean pushEnabled;
    boolean amPushEnabled;
    boolean pmPushEnabled;
    String amPushTime;
    String pmPushTime;

    TimePickerDialog amTimePicker;
    TimePickerDialog pmTimePicker;
    Dialog cityDialog;
    LinearLayout cityContainer;
    /**
     * The bean last flagged through a row tap or the startup match. Row taps use it to unflag the
     * previous choice before flagging a new one.
     */
    LocationBean selectedCity;
    /**
     * The cached location list. The isSelect flags on these beans are the selection that
     * commitAndFinish sends, so the flags matter more than cityId.
     */
    ArrayList<LocationBean> cities;

    @Override
    protected void initData() {
        fitStatusBar(loadTitleBar);
        ToolbarHelper.setTitle(this, R.string.settings_push, new ToolbarHelper.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                commitAndFinish();
            }
        });

        // All three switches default to on, and the times default to "07:30" and "19:30" when no
        // value is stored.
        pushEnabled = PreferenceHelper.getBooleanOrDefault(mContext, "KEY_PUSH_SWITCH", true);
        amPushEnabled = PreferenceHelper.getBooleanOrDefault(mContext, "KEY_PUSH_AM_SWITCH", true);
        pmPushEnabled = PreferenceHelper.getBooleanOrDefault(mContext, "KEY_PUSH_PM_SWITCH", true);
        pmPushTime = PreferenceHelper.getStringOrDefault(mContext, "KEY_PUSH_PM_TIME", "19:30");
        amPushTime = PreferenceHelper.getStringOrDefault(mContext, "KEY_PUSH_AM_TIME", "07:30");
        cityId = PreferenceHelper.getStringOrDefault(mContext, "KEY_PUSH_CITY", "0");
        cities = LocationCache.getInstance().getLocations();
        // Every bean whose sid string equals cityId is flagged. If several match, selectedCity
        // ends up as the last one in the list.
        if (!TextUtils.isEmpty(cityId)) {
            for (LocationBean bean : cities) {
                if (cityId.equals(bean.sid + "")) {
                    bean.isSelect = true;
                    selectedCity = bean;
                }
            }
        }

        // The stored "HH:mm" text is split on the colon, so "07:30" gives ["07", "30"] and opens
        // the picker at hour 7, minute 30. Integer.valueOf accepts the leading zero.
        String[] amTimeParts = amPushTime.split(":");
        amTimePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
                // Builds a zero-padded "HH:mm" string, the same form that is parsed above on the
                // next launch. For example, hour 7 and minute 5 give "07:05", and hour 19 and
                // minute 30 give "19:30".
                String time = "";
                if (hourOfDay < 10) {
                    time = time + "0" + hourOfDay;
                } else {
                    time = time + hourOfDay;
                }
                time += ":";
                if (minute < 10) {
                    time = time + "0" + minute;
                } else {
                    time = time + minute;
                }
                amPushTime = time;
                mAmPushTimeView.setText(time);
                PreferenceHelper.setString(mContext, "KEY_PUSH_AM_TIME", time);
                MobclickAgent.onEvent(WeatherApplication.getContext(), "10064");
            }
        }, Integer.valueOf(amTimeParts[0]), Integer.valueOf(amTimeParts[1]), false, false);

        String[] pmTimeParts = pmPushTime.split(":");
        pmTimePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
                // Uses the same zero-padding as the morning picker, so hour 9 and minute 0 give
                // "09:00".
                String time = "";
                if (hourOfDay < 10) {
                    time = time + "0" + hourOfDay;
                } else {
                    time = time + hourOfDay;
                }
                time += ":";
                if (minute < 10) {
                    time = time + "0" + minute;
                } else {
                    time = time + minute;
                }
                pmPushTime = time;
                mPmPushTimeView.setText(time);
                PreferenceHelper.setString(mContext, "KEY_PUSH_PM_TIME", time);
                MobclickAgent.onEvent(WeatherApplication.getContext(), "10066");
            }
        }, Integer.valueOf(pmTimeParts[0]), Integer.valueOf(pmTimeParts[1]), false, false);
        // commitAndFinish calls saveSettings on this presenter, so it has to exist before the user
        // can leave the screen.
        mPresenter = new PushSettingsPresenter(this, this);
        mPresenter.start();
    }

    @Override
    protected void initView() {
        // The initial state is set before the listener is attached, so restoring it neither
        // rewrites preferences nor logs events. The same order is used for both sub-switches
        // below.
        mPushSwitch.setChecked(pushEnabled);
        mPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The master switch also overwrites both sub-switch flags, their preferences and
                // their checkboxes. Turning it on enables both, and turning it off disables both.
                pushEnabled = isChecked;
                // Hides the morning and evening controls while the master switch is off.
                mPushLayout.setVisibility(pushEnabled ? View.VISIBLE : View.GONE);
                PreferenceHelper.setBoolean(mContext, "KEY_PUSH_SWITCH", pushEnabled);
                if (!pushEnabled) {
                    amPushEnabled = false;
                    pmPushEnabled = false;
                } else {
                    amPushEnabled = true;
                    pmPushEnabled = true;
                    MobclickAgent.onEvent(WeatherApplication.getContext(), "10059");
                    MobclickAgent.onEvent(WeatherApplication.getContext(), "10061");
                }
                PreferenceHelper.setBoolean(mContext, "KEY_PUSH_AM_SWITCH", amPushEnabled);
                PreferenceHelper.setBoolean(mContext, "KEY_PUSH_PM_SWITCH", pmPushEnabled);
                // The sub-switch listeners are already attached. When these calls change a
                // checkbox's state, that listener also runs, writes the same flag again and logs
                // its own on or off event.
                mAmPushSwitchView.setChecked(amPushEnabled);
                mPmPushSwitchView.setChecked(pmPushEnabled);
            }
        });

        mAmPushSwitchView.setChecked(amPushEnabled);
        mAmPushSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                amPushEnabled = isChecked;
                PreferenceHelper.setBoolean(mContext, "KEY_PUSH_AM_SWITCH", amPushEnabled);
                if (amPushEnabled) {
                    MobclickAgent.onEvent(WeatherApplication.getContext(), "10059");
                } else {
                    MobclickAgent.onEvent(WeatherApplication.getContext(), "10060");
                }
            }
        });

        mPmPushSwitchView.setChecked(pmPushEnabled);
        mPmPushSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                pmPushEnabled = isChecked;
                PreferenceHelper.setBoolean(mContext, "KEY_PUSH_PM_SWITCH", pmPushEnabled);
                if (pmPushEnabled) {
                    MobclickAgent.onEvent(WeatherApplication.getContext(), "10061");
                } else {
                    MobclickAgent.onEvent(WeatherApplication.getContext(), "10062");
                }
            }
        });

        mAmPushTimeView.setText(amPushTime);
        mAmPushTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pickers are shown under the same fragment tag, "timepicker".
                amTimePicker.setVibrate(false);
                amTimePicker.setCloseOnSingleTapMinute(false);
                amTimePicker.show(getSupportFragmentManager(), "timepicker");
                MobclickAgent.onEvent(WeatherApplication.getContext(), "10063");
            }
        });

        mPmPushTimeView.setText(pmPushTime);
        mPmPushTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pmTimePicker.setVibrate(false);
                pmTimePicker.setCloseOnSingleTapMinute(false);
                pmTimePicker.show(getSupportFragmentManager(), "timepicker");
                MobclickAgent.onEvent(WeatherApplication.getContext(), "10065");
            }
        });

        mPushCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(WeatherApplication.getContext(), "10067");
                // The dialog and its rows are built only on the first tap and reused afterwards.
                // After that, only row taps rebuild the list through refreshCityList.
                if (cityDialog == null) {
                    cityDialog = new Dialog(mContext);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_city_select, null);
                    view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With nothing selected, OK just closes the dialog and the stored city
                            // stays unchanged. The isSelect flags changed by row taps stay on the
                            // beans whether or not OK is pressed, and commitAndFinish sends
                            // whatever is flagged.
                            if (selectedCity != null) {
                                StringBuffer id = new StringBuffer().append(selectedCity.sid);
                                MobclickAgent.onEvent(WeatherApplication.getContext(), "10068", "1");
                                cityId = id.toString();
                                PreferenceHelper.setString(mContext, "KEY_PUSH_CITY", cityId);
                            }
                            cityDialog.cancel();
                        }
                    });
                    cityContainer = view.findViewById(R.id.city_content);
                    cityDialog.setContentView(view);
                    // Stops a tap outside the dialog from closing it, so the dialog is closed
                    // through its OK button.
                    cityDialog.setCanceledOnTouchOutside(false);
                    refreshCityList();
                }
                cityDialog.show();
            }
        });
    }

    /**
     * Clears the container and rebuilds one row per cached location. Each row is labelled with the
     * district, or the city if the district is empty, or otherwise the province, and its checkbox
     * mirrors the bean's isSelect flag. Each row tap calls this method again, so the checkboxes
     * always redraw from the flags.
     */
    private void refreshCityList() {
        cityContainer.removeAllViews();
        for (final LocationBean bean : cities) {
            View view = View.inflate(mContext, R.layout.item_city_select, null);
            TextView nameView = view.findViewById(R.id.city_name);
            final CheckBox checkBox = view.findViewById(R.id.city_check);
            String name;
            if (!TextUtils.isEmpty(bean.district)) {
                name = bean.district;
                nameView.setText(name);
            } else if (!TextUtils.isEmpty(bean.city)) {
                name = bean.city;
                nameView.setText(name);
            } else {
                name = bean.province;
                nameView.setText(name);
            }
            checkBox.setChecked(bean.isSelect);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the previous selectedCity is unflagged before toggling this row.
                    // Tapping the flagged row again clears its flag and the selection.
                    if (selectedCity != null) {
                        selectedCity.isSelect = false;
                    }
                    // The new state is the opposite of the row's current checkbox. For example,
                    // tapping an unticked row makes that bean the only flagged one and the new
                    // selectedCity.
                    boolean checked = !checkBox.isChecked();
                    checkBox.setChecked(checked);
                    bean.isSelect = checked;
                    selectedCity = checked ? bean : null;
                    refreshCityList();
                }
            });
            // Each row fills the width and is 40 dp high.
            cityContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(40.0F)));
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then saves the settings and calls finish again
        // through commitAndFinish.
        super.onBackPressed();
        commitAndFinish();
    }

    /**
     * Only the morning and evening flags are sent, as 1 or 0, and the master switch is not.
     * Turning the master switch off has already cleared both flags, so that case sends 0 and 0.
     * finish runs in finally, so the screen closes even if building the JSON throws.
     */
    private void commitAndFinish() {
        int amPush = amPushEnabled ? 1 : 0;
        int pmPush = pmPushEnabled ? 1 : 0;
        try {
            mPresenter.saveSettings(cities, amPushTime, pmPushTime, amPush, pmPush);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_push;
    }
}
