/*
 * Runs in three phases: onCreate binds the header views and hides the web view, a Next click runs
 * handlerNext's checks in order and launches the second step for a result, and onActivityResult
 * hands only an OK result back up with its Intent. Back finishes without setting a result, so the
 * caller receives the default cancel. A permission answer produces, at most, a toast and does not
 * resume the flow.
 */
package com.dalmevan.dalmevan.qrcodeconfig;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.apconfig.WiFiAdmin;
import com.dalmevan.dalmevan.utils.PermissionUtils;

/**
 * 二维码配网第一步: explains the step, then checks location permission, location service and
 * Wi-Fi before QrConfigSecondActivity (which reads the phone's Wi-Fi). An OK result of the later
 * steps is passed back to the caller.
 */
public class QrConfigFirstActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult; a result arriving under any other code only
     * reaches the super call.
     */
    private final int REQUEST_CODE_QR_CONFIG = 0;
    private Button btnBack;
    private Button btnNext;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain tv_title, btn_back, btn_next and web_view, because initView
        // looks each one up and uses it at once.
        setContentView(R.layout.activity_wi_fi_config_first2);
        // initView must run before initEvent, which registers listeners on the buttons that
        // initView looks up.
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        btnBack = findViewById(R.id.btn_back);
        btnNext = findViewById(R.id.btn_next);
        tvTitle.setText(R.string.ConfigViewLanguage3);
        tvTitle.setMaxEms(15);
        // No guide page ships with the app; the step is explained by tv_tip alone.
        WebView webView = findViewById(R.id.web_view);
        webView.setVisibility(View.GONE);
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so the click is told apart by view id; any other id
        // does nothing.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_next) {
            handlerNext();
        }
    }

    /**
     * Each failing check stops here; the user presses Next again once it is fixed.
     */
    private void handlerNext() {
        //需要定位权限并打开位置服务
        if (!PermissionUtils.checkLocationPermission(this)) {
            // onRequestPermissionsResult below never calls handlerNext, so after granting the
            // permission the user has to tap Next again.
            return;
        }
        // Holding the permission is not enough; the location service itself must also be switched
        // on, and here it is checked with the application context.
        if (!PermissionUtils.isLocationEnabled(getApplicationContext())) {
            PermissionUtils.showLocationDialog(this);
            return;
        }
        //检查wifi是否打开
        if (!WiFiAdmin.isWiFiEnabled(this)) {
            // Only a toast is shown; turning Wi-Fi on is left to the user.
            App.showToast(getString(R.string.tv_tip_open_wifi));
            return;
        }
        // Reached only after all three checks pass; the second step's outcome returns to
        // onActivityResult under REQUEST_CODE_QR_CONFIG.
        startActivityForResult(new Intent(this, QrConfigSecondActivity.class), REQUEST_CODE_QR_CONFIG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result code leaves this screen open, so the user can retry from
        // here.
        if (requestCode == REQUEST_CODE_QR_CONFIG && resultCode == Activity.RESULT_OK) {  //返回给上个页面
            // Passes the second step's Intent on unchanged, so the caller receives the same
            // extras, or null if none were sent.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the current grant state instead of grantResults, so the toast appears whenever
        // fine location is still missing, whatever request code arrived.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            App.showToast(getString(R.string.tv_no_permission));
        }
    }
}
