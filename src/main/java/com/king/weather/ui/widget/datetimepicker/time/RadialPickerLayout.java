/*
 * Lays out two NumberPicker wheels side by side, hour then minute, and keeps the picked time in
 * them. Callers must call initialize to set the hour labels and the starting values; until then
 * the hour wheel shows plain numbers 0 to 23. Every wheel step can give a haptic tick, and each
 * minute change is also passed to the OnMinuteSelectedListener. getHours and getMinutes read the
 * wheels' current values.
 */
package com.king.weather.ui.widget.datetimepicker.time;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;

/**
 * Holds the time being picked in a TimePickerDialog: an hour wheel (0 to 23, labelled in 12-hour
 * form with AM/PM unless in 24-hour mode) and a minute wheel (00 to 59).
 */
public class RadialPickerLayout extends LinearLayout {

    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    /**
     * On by default; TimePickerDialog sets it through setVibrate.
     */
    private boolean mVibrate = true;
    private OnMinuteSelectedListener mOnMinuteSelectedListener;

    /**
     * Called on every minute step, with the new value, and not only once scrolling stops.
     */
    public interface OnMinuteSelectedListener {
        void onMinuteSelected(RadialPickerLayout view, int minute);
    }

    public RadialPickerLayout(Context context) {
        this(context, null);
    }

    public RadialPickerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mHourPicker = new NumberPicker(context);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        // Blocks focus from reaching the wheel's text field, so the value changes only through the
        // wheel itself.
        mHourPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(mHourPicker);

        mMinutePicker = new NumberPicker(context);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            // Pads to two digits, e.g. 5 gives "05" and 42 gives "42".
            minutes[i] = i < 10 ? "0" + i : "" + i;
        }
        // The 60 labels line up with the values 0 to 59, so getValue still returns the plain
        // minute.
        mMinutePicker.setDisplayedValues(minutes);
        addView(mMinutePicker);

        mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                tryVibrate();
            }
        });
        // Minute changes tick first and then notify the listener with the new value, 0 to 59.
        mMinutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                tryVibrate();
                // With no listener set, minute changes only tick.
                if (mOnMinuteSelectedListener != null) {
                    mOnMinuteSelectedListener.onMinuteSelected(RadialPickerLayout.this, newVal);
                }
            }
        });
    }

    /**
     * Sets the shown time. In 12-hour mode hour 0 reads "12 AM" and hour 19 reads "7 PM", using the
     * locale's AM/PM words; the value kept is still 0 to 23.
     */
    public void initialize(int hour, int minute, boolean is24HourMode) {
        String[] hours = new String[24];
        // Index 0 holds the AM word and index 1 the PM word of the default locale.
        String[] amPm = new DateFormatSymbols().getAmPmStrings();
        for (int i = 0; i < 24; i++) {
            if (is24HourMode) {
                hours[i] = i < 10 ? "0" + i : "" + i;
            } else {
                // Hours 0 and 12 show as 12, and the others keep their remainder, e.g. 13 % 12
                // gives 1.
                int hour12 = i % 12 == 0 ? 12 : i % 12;
                // Hours below 12 take AM, e.g. 11 gives "11 AM" while 12 gives "12 PM".
                hours[i] = hour12 + " " + amPm[i < 12 ? 0 : 1];
            }
        }
        // The array has 24 labels for the values 0 to 23, so it must keep matching the range set
        // in the constructor.
        mHourPicker.setDisplayedValues(hours);
        mHourPicker.setValue(hour);
        mMinutePicker.setValue(minute);
    }

    /**
     * Whether each step of a wheel gives a short haptic tick.
     */
    public void setVibrate(boolean vibrate) {
        this.mVibrate = vibrate;
    }

    public void setOnMinuteSelectedListener(OnMinuteSelectedListener listener) {
        this.mOnMinuteSelectedListener = listener;
    }

    /**
     * Always 0 to 23, whichever labels are shown.
     */
    public int getHours() {
        return mHourPicker.getValue();
    }

    public int getMinutes() {
        return mMinutePicker.getValue();
    }

    private void tryVibrate() {
        if (mVibrate) {
            // KEYBOARD_TAP asks the view for a short, tap-like haptic response.
            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }
}
