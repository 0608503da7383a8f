package com.king.weather.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.weather.R;

/**
 * One row of a settings screen: a title on the left, a describe text on the right and a small dot
 * beside the title that stays hidden until setDotVisible. The screens set both texts in code.
 */
public class StripCardView extends RelativeLayout {

    Context mContext;

    TextView mTitleView;
    TextView mDescribeView;
    View mDotView;

    public StripCardView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public StripCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated into this view, so the row keeps the match_parent width of its layout.
        View.inflate(mContext, R.layout.view_strip_card, this);
        mTitleView = findViewById(R.id.strip_title);
        mDescribeView = findViewById(R.id.strip_describe);
        mDotView = findViewById(R.id.strip_dot);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setDescribe(String describe) {
        mDescribeView.setText(describe);
    }

    /**
     * Shows the dot. Nothing hides it again, so it stays for the life of the row.
     */
    public void setDotVisible() {
        mDotView.setVisibility(View.VISIBLE);
    }
}
