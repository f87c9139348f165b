/*
 * Waits while the user joins the device hotspot by hand in system Wi-Fi settings (opened by the
 * button), then moves on to ConfigWiFiActivity. checkAP runs on every resume and also one second
 * after a connectivity broadcast that shows a device SSID while the screen is resumed. Once the
 * current SSID has a device head, it starts configuration, returns RESULT_OK and finishes. The
 * receiver stays registered from onCreate until onDestroy.
 */
package com.dalmevan.dalmevan.apconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.R;

public class ManualConnectApActivity extends BaseActivity implements View.OnClickListener {

    private boolean isDestroy = false;
    private boolean isResume = false;
    private String TAG = "ManualConnectApActivity>>";
    private Button btnSetting;
    private TextView tvTitle;
    /**
     * Message code whose handling runs checkAP.
     */
    public final int TAG_DELAY_CHECK_AP = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_connect_ap);
        isDestroy = false;

        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isDestroy keeps the receiver from being unregistered twice.
        if (!isDestroy){
            unregisterReceiver(receiver);
        }
        isDestroy = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Checks at once on each resume, e.g. when the user comes back from settings already
        // connected.
        handler.sendEmptyMessage(TAG_DELAY_CHECK_AP);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.ConfigViewLanguage3);
        tvTitle.setMaxEms(15);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_setting) {
            goToWifiSetting();
        }
    }

    /**
     * Without an explicit Looper this handler binds to the creating thread's looper, which is the
     * main thread for this field initializer.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_DELAY_CHECK_AP:
                    checkAP();
                    break;

            }
            return false;
        }
    });

    private void checkAP() {
        String ssid = WiFiAdmin.currentWifi(this);
        if (ApHelper.getInstance().checkIsRenvovioWifiDevice(ssid)) {
            startActivity(new Intent(this, ConfigWiFiActivity.class));
            setResult(RESULT_OK);
            finish();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                String ssid = WiFiAdmin.currentWifi(ManualConnectApActivity.this);
                // Broadcasts while paused are ignored; the check in onResume covers them.
                if (!isResume) {
                    return;
                }
                if (ApHelper.getInstance().checkIsRenvovioWifiDevice(ssid)) {
                    // Removing before re-posting means a burst of broadcasts yields one check, one
                    // second after the last matching one.
                    handler.removeMessages(TAG_DELAY_CHECK_AP);
                    handler.sendEmptyMessageDelayed(TAG_DELAY_CHECK_AP, 1000);
                }

            }
        }
    };

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }
}
