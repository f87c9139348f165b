/*
 * Loads and edits a device's recording setting through the shared client held by SettingActivity.
 * On create it registers avClientCallback, sends the read request on a background thread and shows
 * a wait dialog with a 15 s timeout. The reply (command 107) fills recordSettingVo and updates the
 * switch and duration radios. The switch and radios then edit recordSettingVo, and confirm sends
 * it under a new timeout. A reply to the write saves the mode through App, shows a toast and
 * closes the screen. Pausing closes the client and finishes, so the screen never resumes from the
 * background.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.AvClient;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.model.RecordSettingVo;
import com.dalmevan.dalmevan.widget.CustomSwitchView;

import java.io.Serializable;

public class RecordSettingActivity extends Activity implements 
View.OnClickListener,CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener,CustomSwitchView.OnStatusChangedListener
{
    private Button btnBack;
    private CustomSwitchView svRecord;

    private RadioButton rb15s;
    private RadioButton rb30s;
    private RadioButton rb60s;
    private RadioButton rb120s;
    private CheckBox cbAlarm;
    private CheckBox cbButton;
    private CheckBox cbClose;
    private RadioGroup rgTime;

    /**
     * Holds the setting shown and edited here; a 107 reply replaces the whole object, so edits
     * made before the reply arrives are discarded.
     */
    private RecordSettingVo recordSettingVo;
    /**
     * Only the most recent wait dialog is kept, because each initTimeout builds a new one and
     * cancelTimeout closes whatever this field points to.
     */
    private AlertDialog waitDialog;

    private LinearLayout ltOff;
    private LinearLayout ltAlarm;
    private LinearLayout ltButton;
    private TextView tvTitle;
    private TextView tvDuration;
    private TextView tvConfirm;

    private static final int TAG_RESP_TIMEOUT = -1;
    private static final int TAG_FINISH_DELAY = -2;
    private String TAG = "RecordSettingActivity >>>>";
    /**
     * Checked by handler so a timeout that is still pending after destroy shows no toast.
     */
    private boolean isDestroy = false;
    /**
     * Set while paused so the command 27 reply cancels the wait without a toast.
     */
    private boolean isPuase = false;

    /**
     * Bit set driven by the checkboxes: 0x01 for cbButton, 0x02 for cbAlarm, and 0 when cbClose is
     * checked; starts at 0.
     */
    private byte mode ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_setting);
        initView();
        initEvent();
        initData();
        // Runs after initView because it sets the visibility of ltButton.
        checkDevice();
    }

    private void checkDevice()
    {
        Intent intent = getIntent();
        // If the extra is absent or not a DeviceInfo, ltButton keeps the visibility from the
        // layout.
        Serializable serializableExtra = intent.getSerializableExtra("EXTRA_DEVICE");
        if(serializableExtra instanceof DeviceInfo){
            DeviceInfo deviceInfo = (DeviceInfo) serializableExtra;
            String device = deviceInfo.getDevice();
            if("4".equals(device)){
                ltButton.setVisibility(View.GONE);
            }else{
                ltButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPuase = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPuase = true;
        // Pausing releases the shared client and ends this screen, so replies arriving afterwards
        // only reach the callback until onDestroy unregisters it.
        SettingActivity.closeClient();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        SettingActivity.removeAvClientCallBack(avClientCallback);
    }

    private void initView()
    {
        tvDuration = (TextView) findViewById(R.id.tv_duration);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        cbAlarm = (CheckBox) findViewById(R.id.cb_alarm);
        cbButton = (CheckBox) findViewById(R.id.cb_button);
        cbClose = (CheckBox) findViewById(R.id.cb_close);
        svRecord = (CustomSwitchView) findViewById(R.id.sv_record);
        rb15s = (RadioButton) findViewById(R.id.rb_15s);
        rb30s = (RadioButton) findViewById(R.id.rb_30s);
        rb60s = (RadioButton) findViewById(R.id.rb_60s);
        rb120s = (RadioButton) findViewById(R.id.rb_120s);
        rgTime = (RadioGroup) findViewById(R.id.rg_time);

        cbButton.setOnCheckedChangeListener(this);
        cbAlarm.setOnCheckedChangeListener(this);
        cbClose.setOnCheckedChangeListener(this);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        ltOff = (LinearLayout) findViewById(R.id.lt_off);
        ltAlarm = (LinearLayout) findViewById(R.id.lt_alarm);
        ltButton = (LinearLayout) findViewById(R.id.lt_button);

        tvConfirm.setText(R.string.ModifyDevNameLanguage5);
        tvTitle.setText(R.string.RecordSettingLanguage1);

        // The duration controls stay hidden until a setting with mode 3 and a positive time is
        // shown, or the switch is turned on with a positive time.
        rgTime.setVisibility(View.GONE);
        tvDuration.setVisibility(View.GONE);
        recordSettingVo = new RecordSettingVo();
        // Labels are the number followed by the localized unit, for example 15 plus the second
        // string.
        rb15s.setText(15+getString(R.string.second));
        rb30s.setText(30+getString(R.string.second));
        rb60s.setText(60+getString(R.string.second));
        rb120s.setText(120+getString(R.string.second));
    }

    private void initEvent()
    {
        btnBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        cbButton.setOnCheckedChangeListener(this);
        rgTime.setOnCheckedChangeListener(this);
        svRecord.setOnStatusChangedListener(this);
    }

    private void initData()
    {
        // The timeout is armed before the request is sent, so even an immediate reply finds a
        // timer to cancel.
        initTimeout();
        requestRecordSetting();
    }

    private void requestRecordSetting()
    {
        // Registered before the send so the reply cannot arrive before the callback is in place.
        SettingActivity.addAvClientCallBack(avClientCallback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sent on a new thread to keep the call off the main thread; the payload is a
                // single zero byte, and the log names this as the get-record-setting request.
                int ret = SettingActivity.client.send(106, new byte[]{0}, 0);
                System.out.println(TAG+"initData() APP_CTRL_GET_RECORD_SETTING_REQ RET="+ret);
            }
        }).start();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_confirm:
                initTimeout();
                setRecordMode();
                break;
        }
    }

    private void setRecordMode()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret;
                // A positive time selects the call that sends the whole object, for example 30
                // after rb30s is picked; otherwise only the mode byte is sent.
                if(recordSettingVo.getTime()>0){
                    ret = SettingActivity.client.setRecordModeWithTime(recordSettingVo);
                }else{
                    ret = SettingActivity.client.setRecordMode(recordSettingVo.getMode());
                }
                System.out.println(TAG+"setRecordMode  >>ret="+ret);
            }
        }).start();
    }

    private AvClient.AvClientCallback avClientCallback = new AvClient.AvClientCallback() {
        @Override
        public void commandCallback(String uid, int cmd, byte[] data, Object result) {
            switch (cmd){
                // Carries the loaded setting as result; a null result still cancels the wait but
                // leaves the controls unchanged.
                case 107:
                    if(result!=null){
                        recordSettingVo = (RecordSettingVo) result;
                        displayRecordSetting(recordSettingVo);

                        // Caches the loaded mode against the device uid in App.
                        App.getInstance().saveRecordMode(SettingActivity.client.getUid(),recordSettingVo.getMode());
                    }
                    cancelTimeout();
                    break;
                // Both codes are treated as replies to a write: non-empty data counts as success
                // and saves the sent mode, empty data shows the failure toast, and either way the
                // screen closes.
                case 109:
                case 137:
                    cancelTimeout();
                    if(data != null && data.length > 0){

                        App.getInstance().saveRecordMode(SettingActivity.client.getUid(),recordSettingVo.getMode());
                        App.showToast(getString(R.string.RecordSettingLanguage8));
                    }else{
                        App.showToast(getString(R.string.RecordSettingLanguage6));
                    }
                    finish();
                    break;
                // Cancels the wait and shows a toast only while the screen is in the foreground.
                case 27:
                    cancelTimeout();
                    if(!isPuase){
                        App.showToast(getString(R.string.LiveViewLanguage43));
                    }
                    break;
            }
        }

        @Override
        public void clientResultCallBack(String uid, int ret) {

        }
    };

    /**
     * Mode 3 turns the switch on and, when the time is positive, shows the duration radios with
     * the matching bucket; any other mode turns it off and hides them.
     */
    private void displayRecordSetting(RecordSettingVo setting)
    {
        if(setting == null){
            return;
        }
        byte mode = setting.getMode();
        if(mode == 3){
            svRecord.setChecked(true);
            int time = setting.getTime();
            if(time>0){
                rgTime.setVisibility(View.VISIBLE);
                tvDuration.setVisibility(View.VISIBLE);
                displayRecordTime(time);
            }

        }else{
            svRecord.setChecked(false);
            rgTime.setVisibility(View.GONE);
            tvDuration.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds up to the next bucket: 20 selects 30 s, 45 selects 60 s, 200 selects 120 s, and 0 or
     * less selects 15 s. Checking a radio fires the group listener, which writes the bucket value
     * back, so 20 becomes 30 in recordSettingVo.
     */
    private void displayRecordTime(int second)
    {
        if(second<=15){
            rb15s.setChecked(true);
        }else if(second <=30){
            rb30s.setChecked(true);
        }else if(second <=60){
            rb60s.setChecked(true);
        }else{
            rb120s.setChecked(true);
        }
    }

    /**
     * Mode 0 checks only cbClose; otherwise bit 0x02 drives cbAlarm and bit 0x01 drives cbButton.
     * Each setChecked that changes a box re-enters onCheckedChanged, which recomputes mode and
     * calls this again; the recursion stops once the boxes match mode.
     */
    private void displayRecordMode(byte mode)
    {
        if(mode == 0){
            cbClose.setChecked(true);
            cbButton.setChecked(false);
            cbAlarm.setChecked(false);

        }else{
            cbClose.setChecked(false);
            if((mode & 0x02)!= 0){
                cbAlarm.setChecked(true);
            }else{
                cbAlarm.setChecked(false);
            }
            if((mode & 0x01)!= 0){
                cbButton.setChecked(true);
            }else{
                cbButton.setChecked(false);
            }
        }

    }

    /**
     * Removes both handler messages and closes the current wait dialog.
     */
    private void cancelTimeout()
    {
        handler.removeMessages(TAG_RESP_TIMEOUT);
        handler.removeMessages(TAG_FINISH_DELAY);
        if(waitDialog!=null){
            waitDialog.cancel();
        }
    }

    /**
     * 15000 ms, that is 15 s, before the timeout toast is shown.
     */
    private int timeoutMs = 15000;

    private void initTimeout(){
        showWaitDialog();
        handler.sendEmptyMessageDelayed(TAG_RESP_TIMEOUT, timeoutMs);
    }

    /**
     * Bound to the main looper so handleMessage runs on the UI thread and can touch the dialog and
     * show toasts.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isDestroy){
                return;
            }
            switch (msg.what)
            {
                case TAG_RESP_TIMEOUT:
                    if(waitDialog != null)
                    {
                        waitDialog.cancel();
                    }
                    App.showToast(getString(R.string.AlarmSettingViewLanguage16));
                    break;
                case TAG_FINISH_DELAY:
                    finish();
                    break;
            }
        }
    };


    private void showWaitDialog()
    {
        // The content view is set after show(), since AlertDialog builds its own content when it
        // is first shown.
        waitDialog = new AlertDialog.Builder(this,R.style.StyleUnDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal, null);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        waitDialog.setContentView(view);
    }


    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        switch (button.getId())
        {
            case R.id.cb_button:
                if(isChecked){
                    // Example: with cbAlarm checked (0x02), checking cbButton gives 0x03; then
                    // unchecking cbAlarm gives 0x01.
                    mode |= 0x01;
                }else{
                    mode &= ~0x01;
                }
                break;
            case R.id.cb_alarm:
                if(isChecked){
                    mode |= 0x02;
                }else{
                    mode &= ~0x02;
                }
                break;
            case R.id.cb_close:
                if(isChecked){
                    // Checking cbClose clears both bits; unchecking it leaves mode as it is.
                    mode = 0x00;
                }
                break;

        }
        displayRecordMode(mode);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i)
    {
        switch (radioGroup.getId()){
            case R.id.rg_time:
                switch (i){
                    case R.id.rb_15s:
                        // Only updates recordSettingVo; nothing is sent until confirm.
                        recordSettingVo.setTime(15);
                        break;
                    case R.id.rb_30s:
                        recordSettingVo.setTime(30);
                        break;
                    case R.id.rb_60s:
                        recordSettingVo.setTime(60);
                        break;
                    case R.id.rb_120s:
                        recordSettingVo.setTime(120);
                        break;
                }
                break;
        }
    }

    @Override
    public void onStatusChanged(View view, boolean isChecked)
    {
        switch (view.getId()){
            case R.id.sv_record:
                handlerRecordSwitch(isChecked);
                break;
        }
    }

    /**
     * Turning on sets mode 3 and shows the duration radios only if a positive time is already
     * stored; turning off sets mode 0 and hides them. The time is left in place either way.
     */
    private void handlerRecordSwitch(boolean isChecked)
    {
        if(isChecked){
            int time = recordSettingVo.getTime();
            if(time>0){
                rgTime.setVisibility(View.VISIBLE);
                tvDuration.setVisibility(View.VISIBLE);
            }
            recordSettingVo.setMode((byte)0x03);
        }else{
            rgTime.setVisibility(View.GONE);
            tvDuration.setVisibility(View.GONE);
            recordSettingVo.setMode((byte)0x00);
        }
    }

    public void onBack(View view)
    {
        finish();
    }
}
