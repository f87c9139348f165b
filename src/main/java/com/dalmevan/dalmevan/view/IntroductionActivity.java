/*
 * Shows the web page named by the "url" extra in a WebView, with a progress bar, an error layout
 * and pull-to-refresh. loadWeb resets two flags and loads the URL. The WebViewClient callbacks
 * then set those flags and switch which of the WebView, progress bar and error layout is visible,
 * while the chrome client updates progress only while neither flag is set. Tapping the error
 * layout or pulling to refresh calls loadWeb again, and back or skip closes the screen. A pager
 * adapter also builds one WebView per entry in path, and its scrolling drives the indicator.
 */
package com.dalmevan.dalmevan.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 利用webview进行界面展示
 */
public class IntroductionActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ViewPager vpHelp;
    private ViewPagerIndicator indicator;
    /**
     * Page URLs for the pager; the adapter's page count is this list's size.
     */
    private List<String> path = new ArrayList<>();
    private HelpAdapter adapter;
    private TextView tvSkip;
    private TextView tvTitle;
    private Button btnBack;
    private WebView wbData;
    private ProgressBar pbLoading;
    private LinearLayout ltError;
    private SwipeRefreshLayout srlHelp;
    private String TAG = "Introduction>>";
    /**
     * Set only by a main-frame load error and cleared by initStatus before each load.
     */
    private boolean isError = false;
    /**
     * Set when a non-data page finishes without an error. It stops further progress-bar updates.
     */
    private boolean isSuccess = false;
    private String url = "";

    private class HelpAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return path.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebView web = new WebView(IntroductionActivity.this);
            // Pager pages get only the smaller settings set from the overload below, not the full
            // setup used for wbData.
            initWebView(web);
            web.loadUrl(path.get(position));
            container.addView(web);
            return web;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help2);
        initView();
        initEvent();
        // Runs after initEvent so both clients are installed before the real URL loads.
        loadWeb();
    }

    private void loadWeb() {
        initStatus();
        wbData.loadUrl(url); //加载url
    }

    private void initView() {
        url = getIntent().getStringExtra("url");
        indicator = (ViewPagerIndicator) findViewById(R.id.vpi_help);
        vpHelp = (ViewPager) findViewById(R.id.vp_help);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        wbData = (WebView) findViewById(R.id.wb_data);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        ltError = (LinearLayout) findViewById(R.id.lt_error);
        srlHelp = (SwipeRefreshLayout) findViewById(R.id.srl_help);

        tvTitle.setText(R.string.ConfigViewLanguage33);  //使用了配置文件的语言显示功能
        adapter = new HelpAdapter();
        vpHelp.setAdapter(adapter);
        // Also loads an empty data: page into wbData before the clients are attached in initEvent.
        initWebView();
    }

    private void initEvent() {
        vpHelp.addOnPageChangeListener(this);
        btnBack.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        wbData.setWebChromeClient(webChromeClient);
        wbData.setWebViewClient(webViewClient);
        ltError.setOnClickListener(this);
        srlHelp.setOnRefreshListener(this);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url1) {
            // The blank data: page from initWebView can still report here, so data: URLs skip the
            // visibility changes but still stop the refresh spinner.
            if (!url1.startsWith("data:")) {
                if (isError != true) {
                    wbData.setVisibility(View.VISIBLE);
                    isSuccess = true;
                }
                // On error the retry layout shows and the WebView stays hidden. On success the
                // retry layout is hidden.
                ltError.setVisibility(isError ? View.VISIBLE : View.GONE);
                pbLoading.setVisibility(View.GONE);
            }
            srlHelp.setRefreshing(false);
            LogUtils.d(TAG, "onPageFinished: " + url1);
        }

        @Override
        public void onPageStarted(WebView view, String url1, Bitmap favicon) {
            LogUtils.d(TAG, "onPageStarted: " + url1);

            // Only the configured URL shows the progress bar, so pages with any other URL load
            // without it.
            if (url1.equals(url)) {
                wbData.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(TAG, "shouldOverrideUrlLoading: " + url);
            // Only logs; the default handling decides whether the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.e(TAG, "onReceivedError: " + error.toString());
            // Only a main-frame failure marks the load as failed. A failing subresource such as an
            // image only stops the refresh spinner.
            if (request.isForMainFrame()) {
                isError = true;
                wbData.setVisibility(View.GONE);
            }
            srlHelp.setRefreshing(false);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The page's alert is shown as a native dialog and confirmed at once, so the page
            // script continues without waiting for the button.
            AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());
            b2.setMessage(message)
                    .setPositiveButton(IntroductionActivity.this.getString(R.string.ConfigViewLanguage31), null);
            b2.setCancelable(false);
            b2.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Once the load has succeeded or failed, late progress events no longer move the bar.
            if (isSuccess != true && isError != true) {
                pbLoading.setProgress(newProgress);
            }
        }
    };

    private void initWebView() {
        WebSettings webSettings = wbData.getSettings();
        webSettings.setJavaScriptEnabled(true);                          //开启js
        webSettings.setDomStorageEnabled(true);                          //开启域存储
        webSettings.setDatabaseEnabled(true);                            //开启数据库
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);      //开启js新窗口支持
        webSettings.setLoadWithOverviewMode(true);                       //加载方式：概览模式
        webSettings.setPluginState(WebSettings.PluginState.ON);          //插件支持
        webSettings.setLoadsImagesAutomatically(true);                   //自动加载图片
        webSettings.setUseWideViewPort(true);                            //viewport
        // Every load, including a refresh, fetches from the network instead of a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);             //加载模式：从不使用缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //渲染模式
        webSettings.setDefaultFontSize(20);                              //设置缺省字体大小
        webSettings.setDisplayZoomControls(false);                       //不显示缩放按钮
        // File access is turned off here, and the two lines below do the same for file-URL
        // origins, in both this setup and the pager setup.
        webSettings.setAllowFileAccess(false);            //启用或禁用WebView访问文件数据
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setGeolocationEnabled(true);                                              //启用地理定位
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");  //地理定位数据库路径
        wbData.requestFocus();  //将焦点移动到webview上面
        // Starts wbData on an empty page until loadWeb loads the real URL.
        wbData.loadData("", "text/html", "UTF-8");
    }

    private void initStatus() {
        // Both flags must be reset before each load, or a previous error would keep the WebView
        // hidden and freeze the progress bar.
        isSuccess = false;
        isError = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.tv_skip:
                finish();
                break;
            // The error layout works as a retry button.
            case R.id.lt_error:
                loadWeb();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwarded so the indicator tracks the pager while it is being dragged.
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onRefresh() {
        loadWeb();
    }

    /**
     * Settings for pager pages: JavaScript and script-opened windows are on, file access is off,
     * and defaults are kept for everything else.
     */
    private void initWebView(WebView web) {
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setAllowFileAccess(false);
        web.getSettings().setAllowFileAccessFromFileURLs(false);
        web.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }
}
