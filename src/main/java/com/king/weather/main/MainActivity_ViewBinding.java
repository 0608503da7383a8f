/*
 * Fills MainActivity's view fields from the inflated layout and wires the add and more buttons to
 * onAddCityClick and onMoreClick. A required lookup throws if its view id is absent, and the
 * quoted text names the field in the error message. unbind nulls every bound field on the
 * activity, which is why MainActivity checks mViewPager and mIndicatorContainer for null. It
 * detaches both click listeners, and a second call throws IllegalStateException.
 */
package com.king.weather.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.king.weather.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * The clicked views are kept so unbind can detach their listeners.
     */
    private View addButtonView;
    private View moreButtonView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.main_add, "field 'mAddPress' and method 'onAddCityClick'");
        target.mAddPress = Utils.castView(view, R.id.main_add, "field 'mAddPress'", RelativeLayout.class);
        addButtonView = view;
        // A debouncing listener suppresses rapid repeat clicks, so a double tap does not open the
        // screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddCityClick();
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'mTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.main_more, "field 'mMore' and method 'onMoreClick'");
        target.mMore = Utils.castView(view, R.id.main_more, "field 'mMore'", RelativeLayout.class);
        moreButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreClick();
            }
        });
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.main_title_layout, "field 'mTitleLayout'", RelativeLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mViewPager'", ViewPager.class);
        target.mIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.main_indicator, "field 'mIndicatorContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any later call to unbind hits the check above
        // and throws.
        this.target = null;

        target.mAddPress = null;
        target.mTitle = null;
        target.mMore = null;
        target.mTitleLayout = null;
        target.mViewPager = null;
        target.mIndicatorContainer = null;

        // Detaching the listeners stops a view that outlives the binding from calling into the
        // activity.
        addButtonView.setOnClickListener(null);
        addButtonView = null;
        moreButtonView.setOnClickListener(null);
        moreButtonView = null;
    }
}
