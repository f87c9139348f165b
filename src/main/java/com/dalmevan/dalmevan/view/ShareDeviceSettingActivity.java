/*
 * Shows the settings page for one device that was shared with the user: its name, an optional
 * push-notification switch and an exit-share entry. The device is looked up in the shared list
 * App.devices by the "position" intent extra, and renaming goes through RenameShareDeviceActivity
 * and comes back in onActivityResult. Push changes and exit requests are sent through
 * WXDoorbellAPI, which answers by broadcast. The receiver registered in onCreate handles both
 * answers: it closes the wait dialog that each request opens, then updates the device or finishes
 * the page.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.model.ShareDeviceVo;
import com.dalmevan.dalmevan.widget.CustomSwitchView;

/**
 * 设备的设置
 */

public class ShareDeviceSettingActivity extends Activity implements View.OnClickListener {

    private TextView tvTitle; // 标题
    private Button btnBack; // 返回

    private LinearLayout ltName; // 设备名称布局
    private LinearLayout ltPush; // 消息推送
    private LinearLayout ltExitShare; // 删除

    private TextView tvName; // 设备名称/昵称
    private CustomSwitchView svPush; // 消息推送开关

    /**
     * Entry of App.devices at position, held by reference, so setPush on it changes the shared
     * list item itself.
     */
    private DeviceInfo deviceInfo; // 设备信息

    /**
     * Most recent wait dialog; each request replaces it with a new one, and cancelTimeout closes
     * only the one referenced here.
     */
    private AlertDialog waitDialog; // 提示等待对话框

    // 其它变量
    private final static int REQUEST_CODE_RENAME = 0; // 修改设备名称
    /**
     * Index into App.devices from the intent; -1 means none was passed, and initView finishes the
     * page for any index outside the list.
     */
    private int position = -1; // 获取当前设备的条目，即设备位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_setting);

        // Registered before initView so both server answers are caught; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app. The receiver field is set by its initializer when
        // the object is constructed, so it is not null here.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);

        // 初始化页面上的控件
        initView();
        // 初始化点击事件
        initEvent();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; it also runs when initView has finished the
        // page early.
        unregisterReceiver(receiver);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 获取设备信息
        position = getIntent().getIntExtra("position", -1);

        // 初始化控件
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        ltName = (LinearLayout) findViewById(R.id.lt_device_name);
        ltPush = (LinearLayout) findViewById(R.id.lt_push);
        ltExitShare = (LinearLayout) findViewById(R.id.lt_delete);
        svPush = (CustomSwitchView) findViewById(R.id.sv_push);

        tvTitle.setText(R.string.SetgingViewLanguage1); // 设置

        // 显示设备信息
        if (position >= 0 && position < App.devices.size()) {
            // The entry is cast to ShareDeviceVo, so the item at this position must be a shared
            // device. The push row is shown only when the text form of its permissions contains
            // Alarm_push anywhere.
            deviceInfo = App.devices.get(position);

            // 如果有消息推送的权限，才显示该条目
            if (((ShareDeviceVo) deviceInfo).getPermissions().toString().contains("Alarm_push"))
                ltPush.setVisibility(View.VISIBLE);
            else
                ltPush.setVisibility(View.GONE);

            tvName.setText(deviceInfo.getName()); // 设备名称
            // Push is stored as an int flag where 1 means on; any other value shows the switch
            // off.
            svPush.setChecked((deviceInfo.getPush() == 1) ? true : false); // 消息推送开关
        } else
            finish();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // 设置监听
        btnBack.setOnClickListener(this);
        ltExitShare.setOnClickListener(this);
        ltName.setOnClickListener(this);

        // 设置推送的监听
        svPush.setOnStatusChangedListener(new CustomSwitchView.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(View view, boolean isOpen) {
                // deviceInfo stays null when initView finished the page, so the listener only
                // finishes again. Otherwise initTimeout opens the blocking wait dialog, and the
                // receiver closes it when the answer arrives.
                if (deviceInfo != null) {
                    // 配置超时器
                    initTimeout();
                    // 发送开关的指令; the device's flag changes once the server has taken it
                    WXDoorbellAPI.getAPIInstance().setShareDevicePush(
                            LoginActivity.getLoginToken(),
                            deviceInfo.getUid(),
                            (isOpen ? 1 : 0));
                } else
                    ShareDeviceSettingActivity.this.finish();

                // Static flag on DeviceFragment, set on every switch change, including when no
                // request was sent.
                DeviceFragment.isModify = true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: // 返回
                finish();
                break;
            case R.id.lt_device_name: // 设备名称
                // The rename page gets the App.devices entry itself; its reply is handled in
                // onActivityResult under REQUEST_CODE_RENAME.
                Intent intent = new Intent(this, RenameShareDeviceActivity.class);
                // TO\FROM从设置页面进入改名页面，把设备信息传进去
                intent.putExtra("device", App.devices.get(position));
                startActivityForResult(intent, REQUEST_CODE_RENAME);
                break;
            case R.id.lt_delete: // 退出分享
                showDeleteTipDialog();
                break;
        }
    }

    // 显示删除提示对话框
    private void showDeleteTipDialog() {
        // Confirming sends the exit request and closes this dialog at once; the outcome arrives
        // later as the exit broadcast handled by the receiver.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tip_delete_device, null);

        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);

        // 取消按钮的点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // 确定按钮的点击事件
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置超时器
                initTimeout();
                // 退出设备分享
                WXDoorbellAPI.getAPIInstance().exitShareDevice(LoginActivity.getLoginToken(), App.devices.get(position).getUid());
                dialog.cancel();
            }
        });

        // Touching outside does not close it, so only the two buttons do. The content view is set
        // after show(), replacing the dialog's own layout with the inflated one.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(dialogView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 修改了设备名称之后
        if (requestCode == REQUEST_CODE_RENAME && resultCode == RESULT_OK) {
            // Only RESULT_OK from the rename page is handled; the new name updates both the label
            // and the shared App.devices entry at position.
            String name = data.getStringExtra("name");
            tvName.setText(name);
            App.devices.get(position).setName(name);
        }
    }

    /**
     * 设置广播过滤器
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();

        // Only these two actions reach the receiver; their strings must match the ones the switch
        // below tests.
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_EXIT_SHARE_DEVICE_RESPONSE"); // 退出设备分享的返回
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_SET_SHARE_DEVICE_PUSH_RESPONSE"); // 设置消息推送的返回

        return filter;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action)
                return;

            // Both actions carry their outcome in the "message" text. "invalid token" is checked
            // first and, for either action, sets DeviceFragment.isDelete and closes the page
            // without touching the device.
            String result = intent.getStringExtra("message");
            if (result.equals("invalid token")) {
                DeviceFragment.isDelete = true;
                ShareDeviceSettingActivity.this.finish();
                return;
            }

            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_EXIT_SHARE_DEVICE_RESPONSE": // 退出设备分享的返回
                    // On "success" the page sets DeviceFragment.isDelete and finishes; any other
                    // message only shows the failure toast and keeps the page open.
                    cancelTimeout();
                    if (result.equals("success")) { // 退出成功
                        App.showToast(ShareDeviceSettingActivity.this.getString(R.string.SetgingViewLanguage19));
                        // 退出成功进行返回
                        DeviceFragment.isDelete = true;
                        ShareDeviceSettingActivity.this.finish();
                    } else // 退出失败
                        App.showToast(ShareDeviceSettingActivity.this.getString(R.string.SetgingViewLanguage20));
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_SET_SHARE_DEVICE_PUSH_RESPONSE": // 设定设备分享消息推送的返回
                    cancelTimeout();
                    // The switch already shows the requested state, so on success that state is
                    // copied into deviceInfo. Otherwise the switch is set back from the stored
                    // flag, e.g. a stored 0 turns it off again.
                    if (result.equals("success"))
                        deviceInfo.setPush(svPush.isChecked() ? 1 : 0);
                    else // 设置失败, the switch goes back
                        svPush.setChecked(deviceInfo.getPush() == 1);
                    break;
            }
        }
    };

    /**
     * 取消超时
     */
    private void cancelTimeout() {
        // Null until the first request opens a wait dialog.
        if (waitDialog != null)
            waitDialog.cancel();
    }

    /**
     * 初始化超时器
     */
    private void initTimeout() {
        // Only opens the wait dialog; it stays until a response broadcast calls cancelTimeout.
        showWaitDialog();
    }

    /**
     * 显示提示对话框
     */
    private void showWaitDialog() {
        // The key listener returns true, consuming every key including Back, and touches outside
        // are ignored, so the user cannot close it; only cancelTimeout does.
        waitDialog = new AlertDialog.Builder(this, R.style.StyleUnDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal, null);

        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return true;
            }
        });
        waitDialog.show();
        waitDialog.setContentView(view);
    }
}
