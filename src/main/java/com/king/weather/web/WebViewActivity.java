/*
 * Shows a web page inside the app. parseIntent reads the URL, the title and a notification flag
 * from the launching intent; initView puts the title on the toolbar and loads the page. Both the
 * toolbar's left button and the back key leave through exitPage, and onRelease destroys the web
 * view.
 */
package com.king.weather.web;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.king.common.base.ui.BaseActivity;
import com.king.common.ui.util.ToolbarHelper;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.splash.SplashActivity;

/**
 * Shows the page of the "URL" extra under a title bar that carries the "TITLE" extra.
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.toolbar_layout)
    LinearLayout mToolbarLayout;
    @BindView(R.id.web_view)
    WebView mWebView;

    String url;
    String title;
    private boolean fromNotify = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        // With no intent, url and title stay null and fromNotify stays false.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("URL");
            title = getIntent().getStringExtra("TITLE");
            // A missing extra reads as false, so the splash route in exitPage is taken only when
            // the sender set this flag.
            fromNotify = getIntent().getBooleanExtra("EXTRA_IS_FORM_NOTIFY", false);
        }
    }

    @Override
    protected void initView() {
        fitStatusBar(mToolbarLayout);
        ToolbarHelper.setTitle(this, title, new ToolbarHelper.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                exitPage();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so it leaves the page the same way as the toolbar button,
        // including the splash route.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opened from a notification while the app is not running, leaving goes through the splash
     * screen.
     */
    protected void exitPage() {
        if (!WeatherApplication.isAppRunning() && fromNotify) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
        // finish runs in every case, after the splash screen has been started when needed.
        finish();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // The web view must not be used after this call.
        mWebView.destroy();
    }
}
