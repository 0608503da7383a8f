/*
 * Shows RadialPickerLayout in a DialogFragment without a title. newInstance stores the starting
 * time and options in fields, onCreateView pushes them into the picker and hooks up OK and the
 * minute listener, and onDoneClick reads the picker, reports through the callback and dismisses.
 * Options set after onCreateView has run take effect only when the view is built again.
 */
package com.king.weather.ui.widget.datetimepicker.time;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.king.weather.R;

/**
 * Dialog for picking an hour and a minute. OK (or, when closeOnSingleTapMinute is on, choosing a
 * minute) reports the time to the OnTimeSetListener and closes the dialog; the next show starts
 * from the time last reported.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * Held only in a field, so a dialog built through the empty constructor has no callback, and
     * onDoneClick then just dismisses.
     */
    private OnTimeSetListener mCallback;
    /**
     * Starting values for the wheels; onDoneClick overwrites them with the picked time.
     */
    private int mInitialHourOfDay;
    private int mInitialMinute;
    private boolean mIs24HourMode;
    private boolean mVibrate;
    private boolean mCloseOnSingleTapMinute;

    private RadialPickerLayout mTimePicker;

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    /**
     * DialogFragment needs a public empty constructor; newInstance is the way the fields get set.
     */
    public TimePickerDialog() {
    }

    /**
     * hourOfDay is 0 to 23 and minute 0 to 59, matching the ranges of the wheels.
     */
    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mCallback = callback;
        dialog.mInitialHourOfDay = hourOfDay;
        dialog.mInitialMinute = minute;
        dialog.mIs24HourMode = is24HourMode;
        dialog.mVibrate = vibrate;
        return dialog;
    }

    public void setVibrate(boolean vibrate) {
        this.mVibrate = vibrate;
    }

    /**
     * Off by default, so only OK closes the dialog.
     */
    public void setCloseOnSingleTapMinute(boolean closeOnSingleTapMinute) {
        this.mCloseOnSingleTapMinute = closeOnSingleTapMinute;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the dialog sets its content, so the window has no title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_time_picker, container, false);
        mTimePicker = view.findViewById(R.id.time_picker);
        // Must come after the lookup above, because it is the first use of mTimePicker.
        mTimePicker.initialize(mInitialHourOfDay, mInitialMinute, mIs24HourMode);
        mTimePicker.setVibrate(mVibrate);
        mTimePicker.setOnMinuteSelectedListener(new RadialPickerLayout.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(RadialPickerLayout view, int minute) {
                // With the option on, the first minute step already reports and closes, using
                // whatever hour is shown at that moment.
                if (mCloseOnSingleTapMinute) {
                    onDoneClick();
                }
            }
        });
        view.findViewById(R.id.time_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClick();
            }
        });
        return view;
    }

    /**
     * Reads both wheels, reports once and dismisses, whether OK or a minute step started it.
     */
    private void onDoneClick() {
        mInitialHourOfDay = mTimePicker.getHours();
        mInitialMinute = mTimePicker.getMinutes();
        // A null callback still closes the dialog, only without a report.
        if (mCallback != null) {
            mCallback.onTimeSet(mTimePicker, mInitialHourOfDay, mInitialMinute);
        }
        // Dismissed after the report, so the listener runs while the picker still exists.
        dismiss();
    }
}
