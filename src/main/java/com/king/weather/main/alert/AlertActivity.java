/*
 * Shows a list of weather alerts passed in through the starting Intent and lets the user share
 * them as one image. parseIntent reads the alert list and a from-notification flag. initData hands
 * the list to the inner AlertAdapter, whose AlertViewHolder fills one row per alert, and
 * initListener wires the back and share buttons. Both the back button and the hardware back key go
 * through exitPage, which may start the splash screen before finishing. Sharing first asks for
 * storage permissions, then renders the list plus an inflated footer into one bitmap, saves it and
 * passes a content Uri to the system chooser.
 */
package com.king.weather.main.alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.king.common.config.AppConfig;
import com.king.common.config.WeatherConfig;
import com.king.common.base.ui.BaseActivity;
import com.king.common.base.ui.adapter.BaseAdapter;
import com.king.common.base.ui.viewholder.BaseViewHolder;
import com.king.common.ui.util.DensityUtils;
import com.king.common.util.ErrorReporter;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.display.DateTimeUtil;
import com.king.weather.display.FileUriHelper;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.splash.SplashActivity;
import com.king.weather.support.ShareDialogListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlertActivity extends BaseActivity {
    @BindView(R.id.alert_title_layout)
    RelativeLayout mTitlelayout;
    @BindView(R.id.alert_weather_back)
    ImageView mBack;
    @BindView(R.id.alert_title)
    TextView mTitle;
    @BindView(R.id.alert_share)
    ImageView mShare;
    @BindView(R.id.alert_list)
    RecyclerView mAlertRecyclerView;

    AlertAdapter alertAdapter;
    /**
     * Alerts received as a Serializable extra; stays null when the extra is missing, and then
     * initData attaches no adapter.
     */
    ArrayList<WeatherDataEntity.AlertData> alertList;
    ShareDialogListener shareListener;
    /**
     * True only when the starting Intent set EXTRA_IS_FORM_NOTIFY; exitPage reads it to decide
     * whether to relaunch the splash screen.
     */
    private boolean fromNotify = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert;
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        if (getIntent() != null) {
            // The unchecked cast assumes the sender put an ArrayList of AlertData under this key.
            alertList = (ArrayList<WeatherDataEntity.AlertData>) getIntent().getSerializableExtra(
                    "EXTRA_ALERT_DATA");
            fromNotify = getIntent().getBooleanExtra("EXTRA_IS_FORM_NOTIFY",
                    false);
        }
    }

    @Override
    protected void initView() {
        mTitle.setText(R.string.weather_alert_title);
        fitStatusBar(mTitlelayout);
        shareListener = new ShareDialogListener(mActivity);
    }

    @Override
    protected void initData() {
        // Without alert data no adapter or layout manager is attached, so the list stays empty.
        if (alertList == null) {
            return;
        }
        alertAdapter = new AlertAdapter(mActivity);
        alertAdapter.setDataList(alertList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mAlertRecyclerView.setLayoutManager(manager);
        mAlertRecyclerView.setAdapter(alertAdapter);
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    class AlertAdapter extends BaseAdapter<WeatherDataEntity.AlertData> {

        public AlertAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public RecyclerView.ViewHolder creatViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_alert, parent, false);
            return new AlertViewHolder(mActivity, itemView);
        }

        @Override
        public int getItemType(int position) {
            // Every row uses the same view type, so creatViewHolder always builds an
            // AlertViewHolder from viewholder_alert.
            return 1;
        }
    }

    class AlertViewHolder extends BaseViewHolder<WeatherDataEntity.AlertData> {

        @BindView(R.id.alert_item_title)
        TextView mTitle;
        @BindView(R.id.alert_item_time)
        TextView mTime;
        @BindView(R.id.alert_item_icon)
        ImageView mIcon;
        @BindView(R.id.alert_item_content)
        TextView mContent;

        public AlertViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void bind(int position, List<WeatherDataEntity.AlertData> items) {
            WeatherDataEntity.AlertData data = items.get(position);
            mTitle.setText(data.Title);
            // Both the date and the relative part come from the alert's Pubtimestamp (seconds).
            mTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(data.Pubtimestamp * 1000L)) + " " + DateTimeUtil.formatRelativeTime(mActivity, data.Pubtimestamp));
            String code = data.Code;
            // Only a four-character code sets the icon, and its last two characters pick the
            // colour: for example "0103" gives level "03" and the orange icon. With a null code or
            // another length the icon background is not touched, so it keeps its previous binding
            // or the layout default.
            if (code != null && code.length() == 4) {
                String level = code.substring(2, 4);
                switch (level) {
                    case "04":
                        mIcon.setBackgroundResource(R.mipmap.alert_red);
                        break;
                    case "03":
                        mIcon.setBackgroundResource(R.mipmap.alert_orange);
                        break;
                    case "02":
                        mIcon.setBackgroundResource(R.mipmap.alert_yellow);
                        break;
                    case "01":
                        mIcon.setBackgroundResource(R.mipmap.alert_blue);
                        break;
                    // Any unlisted level, such as "05", falls back to the same blue icon as "01".
                    default:
                        mIcon.setBackgroundResource(R.mipmap.alert_blue);
                }

            }
            mContent.setText(data.Description);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to exitPage so the notification rule applies;
        // returning true stops the default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitPage() {
        // The splash screen is started before finishing only when the alert came from a
        // notification and WeatherApplication.isAppRunning() is false.
        if (!WeatherApplication.isAppRunning() && fromNotify) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /****
     * 分享部分
     *****/
    static String[] storagePermissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * 分享点击事件
     */
    public void share() {
        // The footer is inflated without a parent and never added to the window; it is drawn
        // off-screen at the screen width and a height of 125dp converted to pixels.
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.view_share_buttom, null, false);
        // Nothing is captured or written until both storage permissions are granted; a denial only
        // shows the share error.
        requestRuntimePermissions(storagePermissions, new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    Bitmap bitmap = FileUriHelper.getRecyclerViewBitmap(mAlertRecyclerView);
                    Bitmap bottomBitmap = FileUriHelper.getViewBitmap(view, AppConfig.screenWidth, DensityUtils.dp2px(125.0F));
                    Bitmap shareBitmap = FileUriHelper.mergeBitmap(bitmap, bottomBitmap);
                    // Every share writes the same file name, alert.jpg, under
                    // WeatherConfig.tempDir, passing 30 as the last argument; an empty or null
                    // returned path counts as failure.
                    String filePath = FileUriHelper.saveBitmap(shareBitmap, WeatherConfig.tempDir + "alert.jpg", 30);
                    if (!TextUtils.isEmpty(filePath)) {
                        // The file is handed over as a Uri from FileUriHelper.getUriForFile in
                        // EXTRA_STREAM, with a generic image MIME type so any app that accepts
                        // images can appear in the chooser.
                        Uri uri = FileUriHelper.getUriForFile(mActivity, new File(filePath));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
                    } else {
                        ErrorReporter.show(R.string.share_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.show(R.string.share_error);
                }
            }

            @Override
            public void onDenied() {
                ErrorReporter.show(R.string.share_error);
            }
        });
    }
}
