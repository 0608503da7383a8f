package com.king.weather.ui.widget.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.common.ui.util.DensityUtils;
import com.king.weather.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pop-up menu that drops below an anchor view: a small triangle pointing at the anchor above a
 * list with an icon and a title per MenuItem. Picking an item closes the menu and reports it.
 */
public class DropPopMenu {

    /**
     * Width of the menu and of the triangle, in dp.
     */
    private static final int MENU_WIDTH = 140;
    private static final int TRIANGLE_WIDTH = 14;
    private static final int TRIANGLE_HEIGHT = 7;

    private Context mContext;
    private PopupWindow mPopupWindow;
    private LinearLayout mContentView;
    private TriangleIndicatorView mTriangleView;
    private ListView mListView;
    private MenuAdapter mAdapter;
    private List<MenuItem> mMenuList = new ArrayList<>();
    private boolean isShowIcon = false;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem menuItem);
    }

    public DropPopMenu(Context context) {
        mContext = context;

        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);

        mTriangleView = new TriangleIndicatorView(context);
        LinearLayout.LayoutParams triangleParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(TRIANGLE_WIDTH), DensityUtils.dp2px(TRIANGLE_HEIGHT));
        mContentView.addView(mTriangleView, triangleParams);

        mListView = new ListView(context);
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        mAdapter = new MenuAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu closes before the listener runs, so the listener may open another
                // screen or dialog.
                mPopupWindow.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id, mMenuList.get(position));
                }
            }
        });
        mContentView.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPopupWindow = new PopupWindow(mContentView, DensityUtils.dp2px(MENU_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets a touch outside the menu or the back key close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    public void setTriangleIndicatorViewColor(int color) {
        mTriangleView.setColor(color);
    }

    /**
     * Sets the background of the list below the triangle.
     */
    public void setBackgroundResource(int resId) {
        mListView.setBackgroundResource(resId);
    }

    public void setIsShowIcon(boolean isShowIcon) {
        this.isShowIcon = isShowIcon;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Replaces the items; positions given to the listener follow this list's order.
     */
    public void setMenuList(List<MenuItem> menuList) {
        mMenuList = menuList;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the menu below the anchor with both right edges lined up, and the triangle under the
     * anchor's centre.
     */
    public void show(View anchor) {
        int menuWidth = DensityUtils.dp2px(MENU_WIDTH);
        int triangleWidth = DensityUtils.dp2px(TRIANGLE_WIDTH);
        LinearLayout.LayoutParams triangleParams = (LinearLayout.LayoutParams) mTriangleView.getLayoutParams();
        // For example, a 48px wide anchor and a 28px triangle give a left margin of
        // menuWidth - 24 - 14.
        triangleParams.leftMargin = Math.max(0, menuWidth - anchor.getWidth() / 2 - triangleWidth / 2);
        mTriangleView.setLayoutParams(triangleParams);
        mPopupWindow.showAsDropDown(anchor, anchor.getWidth() - menuWidth, 0);
    }

    /**
     * Small filled triangle with its tip at the top centre.
     */
    private static class TriangleIndicatorView extends View {

        private Paint paint = new Paint();
        private Path path = new Path();

        TriangleIndicatorView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            path.reset();
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMenuList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mMenuList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drop_pop_menu, parent, false);
            }
            MenuItem menuItem = mMenuList.get(position);
            ImageView iconView = convertView.findViewById(R.id.menu_icon);
            TextView titleView = convertView.findViewById(R.id.menu_title);
            iconView.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
            iconView.setImageResource(menuItem.getIconRes());
            titleView.setText(menuItem.getTitle());
            return convertView;
        }
    }
}
