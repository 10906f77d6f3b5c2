/*
 * Full-screen web page for the address passed in the "path" extra, with a progress bar that shows
 * while a page loads and tracks its progress. intiView wires the clients and settings before
 * initData loads the page, so the first load already uses them. The back key walks the page
 * history before leaving the screen.
 */
package com.ralrinex.youfangku.module.CondoTour;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private String url;
    private WebSettings settings;
    private ProgressBar progressBar;

    @Override
    public int getCCID() {
        return 1050;
    }
    @Override
    protected int getLayoutViewId() {
        return R.layout.webview;
    }

    @Override
    protected void intiView() {
        url = getIntent().getStringExtra("path");
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages are fetched from the network rather than from the cache on every load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(true);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while history exists; only with no history does the key fall
        // through to the activity's own handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown and the reference cleared.
        webView.destroy();
        webView = null;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for that one fixed address tells the WebView not to load it; every
            // other address loads inside this WebView as usual.
            if (url.equals("http://www.google.com/")) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            AppUtils.getInstance().logMessage("网页标题:" + title);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and goes to the bar as is, so the bar's maximum has
            // to stay at its default of 100.
            progressBar.setProgress(newProgress);
        }
    };
}
