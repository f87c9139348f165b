/*
 * Lets the user rename one device. It reads the device from the launching intent and edits its
 * name in a field that strips characters rejected by the filter and caps the length at 32. The
 * change goes out through the shared doorbell API, and the reply comes back as a broadcast, not a
 * return value. So sending shows a wait dialog and arms an 8-second timeout on the handler, and
 * the receiver cancels both before acting on the reply. On success the new name is handed back to
 * the caller as the activity result.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;

public class ModifyNameActivity extends Activity implements View.OnClickListener {


    private TextView tvTitle ;
    private TextView tvConfirm;
    private Button btnBack;
    private EditText etName;
    private TextView etUid;
    private DeviceInfo deviceInfo;
    /**
     * The name the server has; a failed request leaves it, so the same name can be sent again.
     */
    private String savedName;
    private AlertDialog waitDialog;
    /**
     * Set in onDestroy and read by the handler, so a timeout message still queued when the screen
     * closes does nothing.
     */
    private boolean isDestroy = false ;
    private TextView tvShowLimit ;
    private String TAG = "ModifyNameActivity>>"; //打印在log里面的TAG

    private int timeoutMs = 8 * 1000; //超时时间

    private static final int TAG_RESP_TIMEOUT = -1;  //请求超时

    /**
     * Handles only the message posted by initTimeout; any reply broadcast removes it first, so
     * this runs only when no reply came within timeoutMs.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(isDestroy){
             return false ;
            }else {
                switch (msg.what){
                    case TAG_RESP_TIMEOUT:
                        // initTimeout always builds the dialog before posting the message, so a
                        // timeout always shows the toast.
                        if(waitDialog != null){
                            waitDialog.cancel();
                            App.showToast(ModifyNameActivity.this.getString(R.string.AlarmSettingViewLanguage16));
                        }
                        break ;
                }
                return false ;
            }
        }
    }) ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        // Registered before initView, so even the early finish for a missing device leaves a
        // receiver for onDestroy to unregister; onDestroy unregisters unconditionally, so the two
        // must stay paired.
        ContextCompat.registerReceiver(this, mReceiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true ;
        unregisterReceiver(mReceiver);
    }

    private void initView(){
        // The caller must pass the device under the key "device"; without it the screen closes
        // before any view field is assigned.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device");
        if(deviceInfo == null){
            //提示参数错误
            App.showToast(getString(R.string.SetgingViewLanguage24));
            finish();
            return ;
        }
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        btnBack = (Button) findViewById(R.id.btn_back);
        etName = (EditText) findViewById(R.id.et_name);
        etUid = (TextView) findViewById(R.id.et_uid);
        tvTitle.setText(R.string.ModifyDevNameLanguage3);
        tvConfirm.setText(R.string.ModifyDevNameLanguage5);
        savedName = deviceInfo.getName();
        etName.setText(deviceInfo.getName());
        // Puts the cursor after the last character of the current name.
        etName.setSelection(deviceInfo.getName().length());
        etUid.setText(deviceInfo.getUid());

        tvShowLimit = (TextView) findViewById(R.id.tv_show_limit);
        tvShowLimit.setText(getString(R.string.ModifyDevNameLanguage4));
    }

    private void initEvent(){
        //参数错误时界面未初始化，已经在关闭
        if(deviceInfo == null){
            return ;
        }
        btnBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        etName.addTextChangedListener(new TextWatcher() {
            // State carried from one callback of an edit to the next, used by afterTextChanged to
            // find the inserted text.
            int cursor = 0 ;
            int beforeLength;
            String filterStr ;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Remembered so afterTextChanged can work out how many characters this edit added.
                beforeLength = s.length() ;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Where the edit began; together with the length change it locates the inserted
                // characters.
                this.cursor = start ;
                filterStr = Utils.stringFilter(content.toString());
                // Any character the filter changes causes a rewrite of the whole field, and
                // setText re-enters this watcher with the filtered text.
                if(!content.equals(filterStr)){
                    //有特殊字符提示用户
                    App.showToast(getString(R.string.ModifyDevNameLanguage9));
                    //1.过滤特殊字符
                    etName.setText(filterStr);
                    //2.光标定位到上一个位置
                    try {
                        etName.setSelection(start);
                    }catch (IndexOutOfBoundsException e){
                        // If the edit started beyond the end of the shorter filtered text, the
                        // cursor goes to its end instead.
                        etName.setSelection(filterStr.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter in onTextChanged may already have replaced the text, in which case
                // this Editable is stale and the replacement has been handled by the nested calls.
                if (s != etName.getText()) {
                    return;
                }
                int inputLength = s.length() ;
                // Example: a 30-character name, cursor at 10, 5 characters pasted gives
                // beforeLength 30, cursor 10, inputLength 35, rmCount 3, rmStart 35-30+10-3 = 12
                // and rmCursor 15. So the last 3 pasted characters are removed, leaving exactly 32
                // with the cursor at 12.
                if(inputLength>32){
                    //超过32
                    App.showToast(getString(R.string.ModifyDevNameLanguage4));
                    //超出去除的长度
                    int rmCount = s.length() - 32 ;
                    //这次插入多少个字符inputLength-beforeLength
                    int rmStart = inputLength-beforeLength+cursor-rmCount ; //应该从这里开始过滤
                    int rmCursor = inputLength-beforeLength+cursor ; //当前光标位置
                    if (rmStart < 0 || rmCursor > inputLength) {
                        rmStart = 32;
                        rmCursor = inputLength;
                    }

                    Editable editable = s ;
                    // A range outside the text was replaced above by the part past 32 characters.
                    if(rmStart<=rmCursor&& rmStart>=0){
                        editable = s.delete(rmStart,rmCursor); //把超过的部分给删除
                    }
                    //重新设置
                    etName.setText(editable.toString());
                    // setText re-enters the watcher with at most 32 characters, which passes this
                    // check, so the trim runs once per edit.
                    etName.setSelection(rmStart);
                }
            }
        });


    }

    /**
     * Every reply, whatever its message, stops the timeout, closes the wait dialog and sets
     * DeviceFragment.isRename before the message is examined.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            cancelTimeout();
            DeviceFragment.isRename = true;
            if (action.equals("com.dalmevan.dalmevan.api.ACTION_UPDATE_DEVICE_RESPONSE")) {
                String message = intent.getStringExtra("message");
                LogUtils.d(TAG, "onReceive: "+message);
                // Any message other than the three below leaves the screen open with only the
                // dialog closed.
                switch (message){
                    case "success":
                        //返回到设置界面
                        Intent resultIntent = new Intent() ;
                        // The caller reads the new name from the "name" extra.
                        resultIntent.putExtra("name",etName.getText().toString());
                        ModifyNameActivity.this.setResult(RESULT_OK,resultIntent);
                        finish();
                        break;
                    // Closes without setting a result.
                    case "invalid token":
                        finish();
                        break ;
                    // Keeps the screen open so the name can be corrected and sent again.
                    case "name length error":
                        App.showToast(getString(R.string.ModifyDevNameLanguage6));
                        break ;


                }
            }
        }
    };

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_UPDATE_DEVICE_RESPONSE") ;
        return filter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break ;
            case R.id.tv_confirm:
                // Confirming an unchanged name does nothing: no toast and no request.
                if(etName.getText().toString().equals(savedName)){
                    return ;
                }
                if(TextUtils.isEmpty(etName.getText().toString())){
                    App.showToast(getString(R.string.TextFieldRegexErrorMsg5));
                    return ;
                }
                String deviceName = etName.getText().toString() ;
                // The device object itself is updated before sending, and it is what the API
                // receives.
                deviceInfo.setName(deviceName);
                // The timeout and dialog are set up before the request goes out, so a reply always
                // finds them to cancel.
                initTimeout();
                WXDoorbellAPI.getAPIInstance().updateDevice(LoginActivity.getLoginToken(),deviceInfo);
                break ;
        }
    }

    private void initTimeout() {
        showWaitDialog();
        handler.sendEmptyMessageDelayed(TAG_RESP_TIMEOUT, timeoutMs);  //超时
    }

    private void cancelTimeout() {
        handler.removeMessages(TAG_RESP_TIMEOUT);
        if (waitDialog != null){
            waitDialog.cancel();
        }
    }

    private void showWaitDialog() {
        final Context context = ModifyNameActivity.this;
        // A new dialog is built for each request and replaces the field's reference.
        waitDialog = new AlertDialog.Builder(context, R.style.StyleUnDimDialog).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_login_normal, null);
        waitDialog.setCanceledOnTouchOutside(false);
        // setContentView follows show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        waitDialog.show();
        waitDialog.setContentView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches no view consumed, so tapping empty space hides
        // the keyboard; the event still goes on to the superclass.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {

                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }
}
