/*
 * Lists the user's devices so that one can be picked for sharing. onCreate registers the receiver
 * for the device-list reply and then asks WXDoorbellAPI for the list, and the swipe-to-refresh
 * gesture sends that request again. The reply arrives as a broadcast that stops the spinner and
 * replaces the list the adapter reads. Tapping a device opens ShareToFriendSettingActivity in
 * add-share mode. An OK result from that screen is passed back to this activity's caller, and then
 * this screen closes.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareToFriendActivity extends Activity implements View.OnClickListener {

    private Button btnBack;
    private TextView tvTitle;
    private SwipeRefreshLayout srl;
    private ListView lvDevice;
    private DeviceAdapter adapter;
    /**
     * Each successful reply replaces this list rather than filling it. The adapter reads this
     * field on every call, so it sees the new list once notified.
     */
    private List<DeviceInfo> devices = new ArrayList<>();
    private String TAG = "ShareToFriendActivity>>";

    /**
     * Handles the device-list reply. It clears the refresh spinner on success and failure alike. A
     * success reply with no DeviceInfo extra keeps the old rows, and any other message shows the
     * tips21 toast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String message = intent.getStringExtra("message");
            if (action.equals("com.dalmevan.dalmevan.api.ACTION_GET_DEVICE_LIST_RESPONSE")) {
                srl.setRefreshing(false);
                if (message.equals("success")) {
                    List<DeviceInfo> deviceVos = (List<DeviceInfo>) intent.getSerializableExtra("DeviceInfo");
                    if (deviceVos != null) {
                        devices = deviceVos;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    App.showToast(getString(R.string.tips21));
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_friend);

        // Registered before initData sends the first request. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app, and onDestroy unregisters it.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        btnBack = findViewById(R.id.btn_back);
        srl = findViewById(R.id.srl);
        lvDevice = findViewById(R.id.lv_device);
        tvTitle.setText(R.string.ShareManagerLanguage4);

        adapter = new DeviceAdapter();
        lvDevice.setAdapter(adapter);
    }

    private void initData() {
        // Shows the spinner at once, and the receiver clears it when the reply comes. This also
        // covers the refresh gesture, which calls back into this method.
        srl.setRefreshing(true);
        WXDoorbellAPI.getAPIInstance().getDeviceList(LoginActivity.getLoginToken());
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);

        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShareToFriendActivity.this, ShareToFriendSettingActivity.class);
                // position indexes devices directly, because the adapter maps each row position to
                // the same list index.
                intent.putExtra("device", (Serializable) devices.get(position));
                intent.putExtra("entrance", ShareToFriendSettingActivity.ENTRANCE_ADD_SHARE);
                // Request code 0 is not checked in onActivityResult; only the result code matters.
                startActivityForResult(intent, 0);
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result means the share was saved, so it is forwarded with setResult and this
        // chooser closes too. A cancel leaves the list open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The new ViewHolder is used only for a freshly inflated row. A recycled row brings
            // back the holder stored in its tag, so findViewById runs once per row view.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(ShareToFriendActivity.this).inflate(R.layout.item_activity_share_to_friend_device, null);
                viewHolder.tvName = convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvName.setText(devices.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            private TextView tvName;
        }
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action string the receiver tests, since no other broadcast reaches it.
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_DEVICE_LIST_RESPONSE");
        return intentFilter;
    }
}
