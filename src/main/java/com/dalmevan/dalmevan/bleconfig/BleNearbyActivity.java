/*
 * Lists nearby Bluetooth devices and connects to the one tapped. The list is seeded with the
 * device passed as EXTRA_DEVICE, grows as the shared BleManager reports scan results, and
 * pull-to-refresh clears it and rescans. Tapping an entry stops the scan, drops an existing
 * connection and connects. When the manager reports status 1, BleConfigActivity is opened. Its
 * RESULT_OK is passed back and this screen finishes, while a result of 0 triggers a rescan.
 */
package com.dalmevan.dalmevan.bleconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;

import java.util.ArrayList;

public class BleNearbyActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srlAp;
    private ListView lvAp;

    /**
     * Backing list read directly by ApListAdapter. Entries are appended as reported, with no
     * duplicate check.
     */
    private final ArrayList<ScanBle> devs = new ArrayList<>();
    private ApListAdapter adapter;
    private BleManager manager;

    private final int REQUEST_CODE_CONFIG_WIFI = 0;
    private String TAG = "BleNearbyActivity>>";
    private int clickItem = -1;
    private int connectNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_nearby);

        manager = BleManager.getInstance();

        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // The device found by BleConfigFirstActivity becomes the first list entry.
        ScanBle device = (ScanBle) getIntent().getSerializableExtra("EXTRA_DEVICE");
        addData(device);
    }

    private void addData(ScanBle scanBle){
        devs.add(scanBle);
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (manager != null)
            manager.addBleListener(bleListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (manager != null)
            manager.removeBleListener(bleListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (manager != null) {
            manager.stopScan();
            manager.removeBleListener(bleListener);
        }
        // Dismisses any connecting wait dialog still pending when the screen closes.
        bleListener = null;
        cancelTimeout();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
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
        manager.stopScan();
        // The position check guards against a tap on a row whose entry was cleared by a refresh.
        if (position < devs.size()) {
            // status 1: connected
            if(manager.getBleStatus()==1){
                manager.disconnect();
            }
            connect(devs.get(position));
        }
    }

    private void connect(ScanBle device) {
        // The wait dialog stays up until cancelTimeout runs, either on a status change to
        // connected or on onConnectTimeout.
        showWaitDialog(getString(R.string.tv_tip_connecting_ap));
        if(manager !=null)
            manager.connect(device);
    }

    private void goToBleConfig(){
        Intent toBleConfig = new Intent(BleNearbyActivity.this, BleConfigActivity.class);
        startActivityForResult(toBleConfig, REQUEST_CODE_CONFIG_WIFI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("result--code:" + resultCode);
        if (requestCode == REQUEST_CODE_CONFIG_WIFI) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 0) {
                refresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    private void refresh(){
        devs.clear();
        // Notifying before scanning removes the old rows at once, rather than only when the first
        // new device arrives.
        adapter.notifyDataSetChanged();
        startScan();
    }

    private void startScan() {
        if(manager !=null)
            manager.scan();
    }

    private BleManager.BleListener bleListener = new BleManager.BleListener() {
        @Override
        public void onStartScan() {

        }

        @Override
        public void onStopScan() {
            // Ends the pull-to-refresh spinner even when the scan found nothing.
            srlAp.setRefreshing(false);
        }

        @Override
        public void onScanBle(ScanBle device) {
            addData(device);
            srlAp.setRefreshing(false);
        }

        @Override
        public void onConnectStatusChange() {
            // Any status other than 1 is ignored here, so a disconnect does not leave this screen.
            if(manager!=null&&manager.getBleStatus()==1){
                cancelTimeout();
                goToBleConfig();
            }
        }

        @Override
        public void onConnectTimeout() {
            cancelTimeout();
            App.showToast(getString(R.string.SetgingViewLanguage27));
        }
    };

    private class ApListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return devs.size();
        }

        @Override
        public Object getItem(int i) {
            return devs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh holder is built each call, but for a recycled row it is replaced by the one
            // stored in the view's tag.
            ViewHolder viewHolder = new ViewHolder();
            if (view == null) {
                view = LayoutInflater.from(BleNearbyActivity.this).inflate(R.layout.item_activity_ap_list_ap, null);
                viewHolder.tvSsid = view.findViewById(R.id.tv_ssid);
                viewHolder.ivRssi = view.findViewById(R.id.iv_rssi);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            ScanBle ssi = (ScanBle) getItem(i);
            viewHolder.tvSsid.setText(ssi.getName());

            int rssi = ssi.getRssi();
            // Signal bars from RSSI in dBm: -40 gives 4 bars, -60 gives 3, -80 gives 2, and -90
            // gives 1.
            if (rssi >= -45) {
                viewHolder.ivRssi.setImageResource(R.mipmap.ic_wifi_4);
            } else if (rssi >= -65) {
                viewHolder.ivRssi.setImageResource(R.mipmap.ic_wifi_3);

            } else if (rssi >= -85) {
                viewHolder.ivRssi.setImageResource(R.mipmap.ic_wifi_2);

            } else {
                viewHolder.ivRssi.setImageResource(R.mipmap.ic_wifi_1);
            }

            return view;
        }

        private class ViewHolder {
            private TextView tvSsid;
            private ImageView ivRssi;

        }
    }
}
