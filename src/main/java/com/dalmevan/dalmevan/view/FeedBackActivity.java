/*
 * Shows one web page in a WebView, with a loading bar, an error view and a full-screen video area.
 * onCreate reads the intent extras, sets the title and the WebView settings, attaches the
 * WebViewClient and WebChromeClient, and only then loads the url, so the first load is already
 * observed. The clients share state with the activity: isError keeps the error view up after a
 * failed main-frame load, hasFixedTitle stops page titles from replacing a set title, and
 * customView with customViewCallback track an active full-screen video. Back steps out of video,
 * then through page history, then closes; tapping the error view reloads.
 */
package com.dalmevan.dalmevan.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.LogUtils;

/**
 * 反馈/帮助/隐私政策: shows the page of the extra "webUrl". The title is the int extra "title"
 * when given, else "Feedback" for TYPE_FEEDBACK, else the page's own title.
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int TYPE_FEEDBACK = 0;
    /**
     * Default type when the intent has no "type" extra; it leaves the title to the page unless a
     * "title" extra is given.
     */
    public static final int TYPE_FEEDBACK_OTHER = 1;

    private String TAG = "FeedBackActivity>>";
    private Button btnBack;
    private TextView tvTitle;
    private ImageView ivX;
    private WebView wvPolicy;
    private ProgressBar pbLoading;
    private LinearLayout ltError;
    private FrameLayout flVideo;

    private String url = "";
    private int type;
    /**
     * True when the title came from an extra or from TYPE_FEEDBACK; onReceivedTitle then leaves it
     * unchanged.
     */
    private boolean hasFixedTitle = false;
    /**
     * Reset before every load; set when the main page fails so the error view stays up.
     */
    private boolean isError = false;
    /**
     * The full-screen video view while one is shown, else null; goBack checks it before page
     * history.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
        initEvent();
        loadWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wvPolicy != null) {
            wvPolicy.stopLoading();
            wvPolicy.destroy();
        }
    }

    private void initView() {
        url = getIntent().getStringExtra("webUrl");
        type = getIntent().getIntExtra("type", TYPE_FEEDBACK_OTHER);
        // 0 marks a missing title, since 0 is never a valid resource id.
        int title = getIntent().getIntExtra("title", 0);

        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivX = (ImageView) findViewById(R.id.iv_x);
        wvPolicy = (WebView) findViewById(R.id.wv_policy);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        ltError = (LinearLayout) findViewById(R.id.lt_error);
        flVideo = (FrameLayout) findViewById(R.id.fl_video);

        if (title != 0) {
            tvTitle.setText(title);
            hasFixedTitle = true;
        } else if (type == TYPE_FEEDBACK) {
            tvTitle.setText(R.string.screen_feedback_title);
            hasFixedTitle = true;
        }
        tvTitle.setMaxEms(15);
        ltError.setVisibility(View.GONE);
        // Settings are applied here, before initEvent attaches the clients and before loadWeb, so
        // the first load already uses them.
        initWebView();
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        ivX.setOnClickListener(this);
        ltError.setOnClickListener(this);
        wvPolicy.setWebViewClient(webViewClient);
        wvPolicy.setWebChromeClient(webChromeClient);
    }

    private void initWebView() {
        WebSettings webSettings = wvPolicy.getSettings();
        webSettings.setJavaScriptEnabled(true);                          //开启js
        webSettings.setDomStorageEnabled(true);                          //开启域存储
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);      //开启js新窗口支持
        webSettings.setLoadWithOverviewMode(true);                       //加载方式：概览模式
        webSettings.setUseWideViewPort(true);                            //viewport
        webSettings.setLoadsImagesAutomatically(true);                   //自动加载图片
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);             //加载模式：从不使用缓存
        webSettings.setDisplayZoomControls(false);                       //不显示缩放按钮
        // No local file may be read by the page.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    private void loadWeb() {
        // Resetting isError first lets a retry from the error view show the page again once it
        // finishes.
        isError = false;
        ltError.setVisibility(View.GONE);
        wvPolicy.loadUrl(url);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url1, Bitmap favicon) {
            // Shown again at the start of every navigation, including steps back through history.
            pbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url1) {
            pbLoading.setVisibility(View.GONE);
            // onPageFinished also runs after a failed load, so the page is only shown again when
            // no main-frame error was reported since loadWeb.
            if (!isError) {
                wvPolicy.setVisibility(View.VISIBLE);
            }
            LogUtils.d(TAG, "onPageFinished: " + url1);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.e(TAG, "onReceivedError: " + error.getDescription());
            // Failed sub-resources (images, scripts) leave the page up.
            if (request.isForMainFrame()) {
                isError = true;
                wvPolicy.setVisibility(View.GONE);
                ltError.setVisibility(View.VISIBLE);
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, matching the ProgressBar's default maximum.
            pbLoading.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!hasFixedTitle) {
                tvTitle.setText(title);
            }
        }

        /**
         * A page video going full screen is shown in fl_video over the page.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one full-screen view is shown at a time: a second request is refused by telling
            // its callback at once that it was hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            flVideo.addView(view);
            flVideo.setVisibility(View.VISIBLE);
            // The WebView is hidden so only the video shows, inside fl_video.
            wvPolicy.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    };

    private void hideCustomView() {
        // Returns at once when no video is shown, so a second call does nothing.
        if (customView == null) {
            return;
        }
        flVideo.removeView(customView);
        flVideo.setVisibility(View.GONE);
        wvPolicy.setVisibility(View.VISIBLE);
        customView = null;
        // The WebView is told the video was hidden, and the callback is cleared so it is not
        // called twice.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /**
     * Back leaves full-screen video first, then steps back through the page history, then closes.
     */
    private void goBack() {
        if (customView != null) {
            hideCustomView();
        } else if (wvPolicy.canGoBack()) {
            wvPolicy.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.iv_x:
                // The close icon finishes at once, skipping both full-screen video and page
                // history.
                finish();
                break;
            case R.id.lt_error:
                // Retries the same url from scratch.
                loadWeb();
                break;
        }
    }
}
