/*
 * Edits a device's time zone and automatic-sync setting and pushes the change to the server and
 * then to the device. The device comes in as the "device" extra; a zone can be picked from
 * TimezoneListActivity unless auto sync is on. Save calls the server API, and the replies come
 * back as local broadcasts in a chain: a set-time-zone reply leads to a live-token request, the
 * token opens an AvClient channel, and command 132 is sent with a 5-second timeout.
 * Acknowledgement 133, the timeout and every failure after the server accepts the change all end
 * in notifySetTimeZoneSuccess. isSetting makes that ending run only once per Save.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.AvClient;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.model.LiveTokenVo;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.widget.CustomSwitchView;

import java.io.Serializable;
import java.util.TimeZone;

public class TimezoneSettingActivity extends Activity implements View.OnClickListener, CustomSwitchView.OnStatusChangedListener {
    private LinearLayout ltAuto,ltTimezone;
    private CustomSwitchView svAuto;
    /**
     * Set once onDestroy has run, so the receiver is not unregistered twice.
     */
    private boolean isDestroy = false;
    private TextView tvDisplay,tvTimezone,tvTitle,tvSave;
    private Button btnBack;
    private String TAG = "TimezoneSettingActivity>>";
    private DeviceInfo info;
    /**
     * True from Save until the flow ends; it blocks a second Save and gates
     * notifySetTimeZoneSuccess.
     */
    private boolean isSetting = false;
    private AvClient client;
    public AlertDialog waitDialog;
    private TextView tvContent;
    private final int REQUEST_CODE_SELECT_TIMEZONE = 0;
    private final int TAG_TIMEOUT = -1;
    private TimeZone timeZone;
    /**
     * How long to wait for the device's reply after command 132 is sent.
     */
    private int timeoutMs = 5000;
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A timeout ends the flow with the same message as the other failure paths.
            if(msg.what == TAG_TIMEOUT){
                LogUtils.d("111","TAG_TIMEOUT: ");
                notifySetTimeZoneSuccess(getString(R.string.SetgingViewLanguage36));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timezone_setting);
        // Registered before anything else so that no API response broadcast is missed; the
        // not-exported flag limits delivery to broadcasts sent within the app.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
        initEvent();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isDestroy) {
            unregisterReceiver(receiver);
        }
        // Releases the device channel if the screen closes partway through the flow.
        closeClient();
        isDestroy = true;
    }

    private void initView(){
        ltAuto = (LinearLayout) findViewById(R.id.lt_auto);
        ltTimezone = findViewById(R.id.lt_timezone);
        tvDisplay = findViewById(R.id.tv_display_name);
        tvTimezone = findViewById(R.id.tv_timezone);
        svAuto = findViewById(R.id.sv_auto);
        tvTitle = findViewById(R.id.tv_title);
        tvSave = findViewById(R.id.tv_confirm);
        tvSave.setText(R.string.ModifyDevNameLanguage5);
        tvTitle.setText(R.string.SetgingViewLanguage32);
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("device");
        if(serializable instanceof DeviceInfo){
            info = (DeviceInfo)serializable;
            timeZone = TimeZone.getDefault();
            // The device stores its offset in minutes, so it is scaled to milliseconds, e.g. 480
            // becomes 28,800,000.
            timeZone.setRawOffset(info.getTimezone()*60*1000);
            svAuto.setChecked(info.getSynchro()==1);
            // A synchro value of 1 means auto sync is on, and the zone row is dimmed to half
            // opacity.
            ltTimezone.setAlpha(info.getSynchro()==1?0.5f:1f);
            displayTimezone(timeZone);
        }else{
            // Without a DeviceInfo there is nothing to edit, so the screen closes at once.
            finish();
        }
    }

    private void enAbleTimeZone(){
        ltTimezone.setAlpha(svAuto.isChecked()?0.5f:1f);
    }

    private void displayTimezone(TimeZone timeZone){
        if(timeZone==null){
            return;
        }
        tvDisplay.setText(timeZone.getDisplayName());
        // The short form uses the standard-time name, because the daylight argument is false.
        tvTimezone.setText(timeZone.getDisplayName(false,TimeZone.SHORT));
    }

    private void initEvent() {
        ltTimezone.setOnClickListener(this);
        svAuto.setOnStatusChangedListener(this);
        tvSave.setOnClickListener(this);

    }

    public void onBack(View view){
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lt_timezone:
                goToSelectTimeZone();
                break;
            case R.id.tv_confirm:
                updateTimezone();
                break;
            default:break;
        }
    }

    private void goToSelectTimeZone(){
        // Manual picking is blocked while auto sync is on.
        if(svAuto.isChecked()){
            return;
        }
        Intent intent = new Intent(TimezoneSettingActivity.this, TimezoneListActivity.class);
        intent.putExtra("TimeZone",timeZone);
        startActivityForResult(intent,REQUEST_CODE_SELECT_TIMEZONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE_SELECT_TIMEZONE&&resultCode==RESULT_OK){
            Serializable serializable = data.getSerializableExtra("TimeZone");
            // Only a TimeZone result is accepted; anything else keeps the current zone.
            if(serializable instanceof TimeZone){
                timeZone = (TimeZone)serializable;
                displayTimezone(timeZone);
            }
        }
    }

    private void updateTimezone(){
        if(info==null||timeZone==null){
            return;
        }
        if (isSetting) {
            // A second Save while a request is running only brings the wait dialog back; nothing
            // is sent again.
            showWaitDialog("");
            return;
        }
        showWaitDialog("");
        isSetting = true;
        // Milliseconds are converted back to minutes for the device, e.g. 28,800,000 / 60000 =
        // 480.
        info.setTimezone(timeZone.getRawOffset()/60000);
        info.setSynchro(svAuto.isChecked()?1:0);
        // The screen stays open; the outcome arrives later as the ACTION_SET_TIMEZONE_RESPONSE
        // broadcast.
        WXDoorbellAPI.getAPIInstance().setTimezone(LoginActivity.getLoginToken(),
                info.getUid(),
                info.getSynchro(),
                info.getTimezone());
    }

    private void requestToken(){
        if(info!=null){
            LogUtils.d(TAG,"requestToken: ");
            long time = System.currentTimeMillis();
            WXDoorbellAPI.getAPIInstance().getLiveToken(LoginActivity.getLoginToken(), info.getUid(), time);
        }else {
            // Without a device there is no token to ask for, so the flow ends with the failure
            // message.
            notifySetTimeZoneSuccess(getString(R.string.SetgingViewLanguage36));
        }
    }

    private void notifySetTimeZoneSuccess(String message){
        // Despite the name, this is the single exit for every outcome; only the message differs.
        // Because isSetting is cleared here, a late acknowledgement after a timeout does nothing.
        if(isSetting){
            closeClient();
            cancelTimeout();
            isSetting = false;
            // Removes any pending timeout so it cannot fire after an acknowledgement.
            handler.removeMessages(TAG_TIMEOUT);
            App.showToast(message);
            finish();
        }
    }
    /**
     * 关闭P2P频道
     */
    private void closeClient() {
        if (client != null) {
            client.closeClient();
        }
    }

    /**
     * 等待超时处理
     */
    public void cancelTimeout() {
        try {
            // Any exception from cancelling the dialog is only logged.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.cancel();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "cancelTimeout: " + e);
        }
    }

    public void showWaitDialog(String msg) {
        // Only one wait dialog is shown at a time; repeat calls while it is visible do nothing.
        if (null != waitDialog && waitDialog.isShowing()) {
            return;
        }
        waitDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal, null);
        tvContent = rootView.findViewById(R.id.tv_content);
        // An empty message leaves the text view as the layout defines it; both callers pass "".
        if (!TextUtils.isEmpty(msg)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(msg);
        }
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returning false leaves key handling to the dialog's default, so Back can still
                // dismiss it.
                return false;
            }
        });
        waitDialog.show();
        waitDialog.setContentView(rootView);

    }

    @Override
    public void onStatusChanged(View view, boolean status) {
        switch (view.getId()){
            case R.id.sv_auto:
                // Switching auto sync on resets the zone to the phone's default; switching it off
                // keeps the current zone.
                if(status){
                    timeZone = TimeZone.getDefault();
                    displayTimezone(timeZone);
                }
                enAbleTimeZone();
                break;
            default:break;
        }
    }


    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // These action strings must match the cases in the receiver's switch.
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_SET_TIMEZONE_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_LIVE_TOKEN_RESPONSE");
        return intentFilter;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action) {
                return;
            }
            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_SET_TIMEZONE_RESPONSE":
                    handlerTimeZoneSettingResp(intent);
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_LIVE_TOKEN_RESPONSE":
                    handlerTokenResp(intent);
                    break;
            }
        }
    };

    /**
     * 处理设置时区响应
     * @param intent
     */
    private void handlerTimeZoneSettingResp(Intent intent) {
        LogUtils.d(TAG,"handlerTimeZoneSettingResp: ");
        // Any message other than "success", including a missing one, counts as a refusal.
        if ("success".equals(intent.getStringExtra("message"))) {
            requestToken();
        } else {
            // On a refusal the wait ends and Save can send again.
            isSetting = false;
            cancelTimeout();
            App.showToast(getString(R.string.ModifyDevNameLanguage6));
        }
    }


    private void handlerClientCreate(int resultCode){
        // A non-negative result means the channel opened; a negative one ends the flow with the
        // failure message.
        if(resultCode>=0){
            notifyDeviceUpdateTimeZone();
        }else{
            notifySetTimeZoneSuccess(getString(R.string.SetgingViewLanguage36));
        }
    }
    private void notifyDeviceUpdateTimeZone(){
        LogUtils.d(TAG,"notifyDeviceUpdateTimeZone: ");
        if(client!=null){
            // 132: time zone update notification command
            client.send(132,new byte[1],0);
            // The timeout is armed only after the command is sent; the payload is a single zero
            // byte.
            handler.sendEmptyMessageDelayed(TAG_TIMEOUT,timeoutMs);
        }else{
            finish();
        }
    }

    /**
     * 处理获取TOKEN响应
     *
     * @param intent
     */
    private void handlerTokenResp(Intent intent) {
        LogUtils.d(TAG,"handlerTokenResp: ");
        // A failed or malformed token reply ends the flow instead of leaving the dialog open.
        if ("success".equals(intent.getStringExtra("message"))) {
            Serializable serializable = intent.getSerializableExtra("LiveTokenVo");
            if (serializable instanceof LiveTokenVo) {
                LiveTokenVo vo = (LiveTokenVo) serializable;
                String token = vo.getToken();
                createClient(token);
            } else {
                notifySetTimeZoneSuccess(getString(R.string.SetgingViewLanguage36));
            }
        } else {
            notifySetTimeZoneSuccess(getString(R.string.SetgingViewLanguage36));
        }
    }

    /**
     * 创建P2P频道
     *
     * @param token
     */
    private void createClient(String token) {
        LogUtils.d(TAG,"createClient: ");
        if (info != null) {
            // The client is stored before the connection result arrives, so closeClient can
            // release it on any exit path.
            client = new AvClient(info.getUid(), token, new AvClient.AvClientCallback() {

                @Override
                public void commandCallback(String contactId, int cmdType, byte[] data, Object object) {
                    switch (cmdType){
                        // 133: device acknowledged the time zone update
                        case 133:
                            // The only exit that uses the success message instead of the failure
                            // one.
                            notifySetTimeZoneSuccess(TimezoneSettingActivity.this.getString(R.string.ShareSettingViewLanguage17));
                            break;
                    }
                }

                @Override
                public void clientResultCallBack(String s, int resultCode) {
                    handlerClientCreate(resultCode);
                }
            });
        }else{
            finish();
        }
    }
}
