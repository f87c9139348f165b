/*
 * Lists scanned device hotspots with pull-to-refresh and, on a tap, either opens Wi-Fi
 * configuration at once when already on that hotspot or joins it and waits. The wait ends through
 * the main-thread handler in one of two ways: the connectivity receiver posts
 * TAG_ON_WIFI_CONNECTED when the current SSID has a device head, or TAG_TIMEOUT fires after
 * timeoutMs. Both run checkCurrentWifi, which goes on to configuration or shows a failure dialog.
 * The receiver is registered only between onResume and onPause and acts only while isStartConnect
 * is set (by connectToAp and onPause, cleared by checkCurrentWifi).
 */
package com.dalmevan.dalmevan.apconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.LogUtils;

import java.util.ArrayList;

public class ApListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srlAp;
    private ListView lvAp;
    private TextView tvTitle;
    private ArrayList<ScanResult> aps = new ArrayList<>();
    private ApListAdapter adapter;

    // 设备热点的密码
    private final String AP_PASSWORD = "12345678";
    /**
     * Set in onDestroy so handler messages still queued afterwards are ignored.
     */
    private boolean isDestroy = false;
    /**
     * Compared in onActivityResult to recognise a finished configuration screen.
     */
    private final int REQUEST_CODE_CONFIG_WIFI = 0;
    private String tipContent = "";
    private String TAG = "ApListActivity>>";
    private boolean isStartConnect = false;
    /**
     * 20 * 1000 = 20000 ms before an unanswered connect attempt is judged by checkCurrentWifi.
     */
    private int timeoutMs = 20 * 1000;
    private static final int TAG_TIMEOUT = -1;
    private static final int TAG_ON_WIFI_CONNECTED = 1;
    private static final int TAG_DELAY_SCAN_WIFI = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_list);

        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册 wifi 监听广播
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Reloaded on every resume, e.g. after returning from system settings; the adapter reads
        // the aps field directly, so the reassigned list is what notifyDataSetChanged shows.
        aps = ApHelper.getInstance().getRenvovioWiFi();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        // Arms the receiver so the first matching connectivity broadcast after the next resume
        // triggers a check.
        isStartConnect = true;
    }

    private void checkCurrentWifi() {
        // True when the user backed out of the wait dialog; then neither navigation nor a failure
        // dialog follows.
        if (isCancelDialog)
            return;

        String ssid = WiFiAdmin.currentWifi(this);

        LogUtils.d(TAG, "checkCurrentWifi: " + ssid);

        // Cleared so further connectivity broadcasts do nothing until a new connect attempt.
        isStartConnect = false;

        if (ApHelper.getInstance().checkIsRenvovioWifiDevice(ssid)) {
            goToConfigWifi();
        } else {
            // Failure dialog titled with the current tip, whose confirm button opens system Wi-Fi
            // settings.
            showConnectApFailedDialogWithTitle(tipContent, getString(R.string.ConfigViewLanguage35));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isDestroy) {
                switch (msg.what) {
                    case TAG_TIMEOUT:
                        checkCurrentWifi();
                        break;

                    case TAG_ON_WIFI_CONNECTED:
                        cancelTimeout();
                        // cancelTimeout only closes the wait dialog; the pending timeout message
                        // is removed here so checkCurrentWifi does not run a second time.
                        handler.removeMessages(TAG_TIMEOUT);
                        checkCurrentWifi();
                        break;

                    case TAG_DELAY_SCAN_WIFI:
                        // Runs two seconds after onRefresh: stops the spinner and shows whatever
                        // scan results exist by then.
                        srlAp.setRefreshing(false);
                        aps = ApHelper.getInstance().getRenvovioWiFi();
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing
            // here.
            return false;
        }
    });

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        srlAp = findViewById(R.id.srl_ap);
        lvAp = findViewById(R.id.lv_ap);

        tvTitle.setText(R.string.ConfigViewLanguage3);
        adapter = new ApListAdapter();
        lvAp.setAdapter(adapter);
    }

    private void initEvent() {
        srlAp.setOnRefreshListener(this);
        lvAp.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps past the end of the list, e.g. after aps was replaced by a shorter list.
        if (position > aps.size() - 1) {
            return;
        }
        ScanResult result = aps.get(position);

        // Scan SSIDs may carry quotes, so they are stripped before comparing; a match means
        // already joined, so the connect step is skipped.
        if (WiFiAdmin.currentWifi(this).equals(result.SSID.replaceAll("\"", ""))) {
            goToConfigWifi();
        } else {
            tipContent = getString(R.string.ConfigViewLanguage36);
            // The dialog and timeout start before connecting, so a connect that never happens
            // still ends in checkCurrentWifi after 20 s.
            initTimeout();
            connectToAp(result);
        }
    }

    private boolean connectToAp(ScanResult result) {
        int type;
        String password;
        // Any capabilities string containing WPA gets the fixed password and type 3; anything else
        // is treated as open with type 1.
        if (result.capabilities.contains("WPA")) {
            type = 3;
            password = AP_PASSWORD;
        } else {
            password = "";
            type = 1;
        }
        // Arms the receiver before the join request so the resulting connectivity broadcast is not
        // missed.
        isStartConnect = true;
        return WiFiAdmin.getWiFiAdmin().addNetwork(WiFiAdmin.getWiFiAdmin().createWifiInfo(result, password, type));
    }

    private void initTimeout() {
        showWaitDialogCouldCancel(getString(R.string.tv_tip_connecting_ap), false);
        handler.sendEmptyMessageDelayed(TAG_TIMEOUT, timeoutMs);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (!isStartConnect) {
                    return;
                }
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager == null) {
                    return;
                }
                NetworkInfo activityNetwork = manager.getActiveNetworkInfo();
                // Acts only when a network is active and its SSID has a device head; removing
                // before sending collapses a burst of broadcasts into one pending message.
                if (activityNetwork != null) {
                    String ssid = WiFiAdmin.currentWifi(ApListActivity.this);
                    if (!TextUtils.isEmpty(ssid) && ApHelper.getInstance().checkIsRenvovioWifiDevice(ssid)) {
                        handler.removeMessages(TAG_ON_WIFI_CONNECTED);
                        handler.sendEmptyMessage(TAG_ON_WIFI_CONNECTED);
                    }
                }
            }
        }
    };

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the success up to the caller and closes this screen.
        if (requestCode == REQUEST_CODE_CONFIG_WIFI && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        WiFiAdmin.getWiFiAdmin().scan();
        // A scan takes time to finish, so results are read after a fixed 2000 ms delay.
        handler.sendEmptyMessageDelayed(TAG_DELAY_SCAN_WIFI, 2000);
    }

    private class ApListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return aps.size();
        }

        @Override
        public Object getItem(int position) {
            return aps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is built each time, then replaced by the tagged one when a row view
            // is recycled.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(ApListActivity.this).inflate(R.layout.item_activity_ap_list_ap, null);
                holder.tvSsid = convertView.findViewById(R.id.tv_ssid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvSsid.setText(aps.get(position).SSID.replaceAll("\"",""));
            return convertView;
        }

        private class ViewHolder {
            private TextView tvSsid;
        }
    }
}
