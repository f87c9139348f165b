/*
 * Renames a shared device. The device comes from the "device" extra and is pre-filled in the name
 * field. Input is filtered by Utils.stringFilter and cut to 32 characters. Confirm sends the new
 * name with the login token through WXDoorbellAPI, then waits up to 8 s for a broadcast reply.
 * mReceiver, registered in onCreate and unregistered in onDestroy, cancels the wait. On "success"
 * it returns the new name as RESULT_OK; on any other message it shows a toast; both paths finish.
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

public class RenameShareDeviceActivity extends Activity implements View.OnClickListener {
    private TextView tvConfirm;
    private EditText etName;

    private AlertDialog waitDialog;

    /**
     * Must come in the "device" extra; initView reads its name and uid with no null check.
     */
    private DeviceInfo deviceInfo;
    private Button btnBack;

    private boolean isDestroy = false;
    private String TAG = "RenameShareDevice>>";


    private int timeoutMs = 8000;
    private static final int TAG_RESP_TIMEOUT = -1;
    /**
     * Built without an explicit looper, so it uses the looper of the thread creating the activity;
     * returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Ignores a timeout that is still pending after the screen is destroyed.
            if (isDestroy) {
                return false;
            }
            switch (msg.what) {
                case TAG_RESP_TIMEOUT:
                    // The toast is shown only when a dialog exists; initTimeout always creates one
                    // before posting the timeout.
                    if (waitDialog != null) {
                        waitDialog.cancel();
                        App.showToast(getString(R.string.AlarmSettingViewLanguage16));

                    }
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        // Not exported, so broadcasts sent by other apps cannot trigger the rename result.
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
        isDestroy = true;
        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiver);
    }

    private void initView() {
        Intent intent = getIntent();
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("device");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        btnBack = (Button) findViewById(R.id.btn_back);
        etName = (EditText) findViewById(R.id.et_name);
        TextView tvUid = (TextView) findViewById(R.id.et_uid);
        tvTitle.setText(R.string.ModifyDevNameLanguage3);
        tvConfirm.setText(R.string.ModifyDevNameLanguage5);

        etName.setText(deviceInfo.getName());
        // Places the cursor after the existing name.
        etName.setSelection(deviceInfo.getName().length());
        tvUid.setText(deviceInfo.getUid());
        TextView tvShowLimit = (TextView) findViewById(R.id.tv_show_limit);

        tvShowLimit.setText(getString(R.string.ModifyDevNameLanguage4));

    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        etName.addTextChangedListener(new TextWatcher() {

            // beforeLength is the text length before the edit, and cursor is where the latest edit
            // started; afterTextChanged uses both to find the inserted text.
            int beforeLength;
            int cursor = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cursor = start;
                String old = s.toString();
                // When the filter changes the text, the field is replaced with the filtered text
                // and the cursor moves to where the edit began. setText re-enters this watcher
                // with the filtered text.
                String filter = Utils.stringFilter(old);
                if (!old.equals(filter)) {
                    App.showToast(getString(R.string.ModifyDevNameLanguage9));
                    etName.setText(filter);
                    etName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter in onTextChanged may already have replaced the text, in which case
                // this Editable is stale and the replacement has been handled by the nested calls.
                if (s != etName.getText()) {
                    return;
                }
                int afterLen = s.length();
                if (afterLen > 32) {
                    App.showToast(String.format(getString(R.string.ModifyDevNameLanguage8), 32));

                    CharSequence source = s;
                    // Example: a 30-character name and 5 characters pasted at position 10 give
                    // afterLen 35, overflow 3, oldAfterMcc 5, start 12 and end 15. This deletes
                    // the last 3 pasted characters and leaves 32.
                    int overflow = source.length() - 32;
                    int oldAfterMcc = afterLen - beforeLength;
                    int startSelection = oldAfterMcc - overflow + cursor;
                    int endSelection = oldAfterMcc + cursor;
                    if (startSelection < 0 || endSelection > afterLen) {
                        startSelection = 32;
                        endSelection = afterLen;
                    }
                    // Skips the delete when the range is still reversed or negative, for example
                    // when the fallback start of 32 is past the end.
                    if (startSelection <= endSelection && startSelection >= 0) {
                        s.delete(startSelection, endSelection);
                    }
                    // setText re-enters the watcher, but with at most 32 characters no second cut
                    // happens.
                    etName.setText(s.toString());
                    // When the computed range is out of bounds the text is cut to 32 characters and
                    // the cursor goes to its end.
                    etName.setSelection(startSelection);
                }
            }
        });
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The wait ends on any received broadcast, before the action is checked.
            cancelTimeout();
            // Set for every reply, whether it reports success or failure.
            DeviceFragment.isRename = true;
            if (action.equals("com.dalmevan.dalmevan.api.ACTION_RENAME_SHARE_DEVICE_RESPONSE")) {
                String message = intent.getStringExtra("message");
                LogUtils.d(TAG, "onReceive: "+message);
                // On success the returned name is the current field text, not a copy taken when
                // confirm was pressed.
                if(message.equals("success")){
                    String newName = etName.getText().toString();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("name", newName);
                    RenameShareDeviceActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }else{
                    App.showToast(getString(R.string.ModifyDevNameLanguage6));
                    finish();
                }
            }
        }
    };


    private IntentFilter getFilter() {
        return new IntentFilter("com.dalmevan.dalmevan.api.ACTION_RENAME_SHARE_DEVICE_RESPONSE");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_confirm:
                // An unchanged or empty name sends nothing and opens no dialog.
                if (etName.getText().toString().equals(deviceInfo.getName())) {
                    return;
                }
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    return;
                }
                String newName = etName.getText().toString();
                // The wait and timeout start before the call, so a reply broadcast always has a
                // timer to cancel.
                initTimeout();
                WXDoorbellAPI api = WXDoorbellAPI.getAPIInstance();
                String token = LoginActivity.getLoginToken();
                api.renameShareDevice(token,deviceInfo.getUid(),newName);
                break;
        }
    }


    /**
     * Waits 8000 ms for the rename broadcast before showing the timeout toast.
     */
    private void initTimeout() {
        showWaitDialog();
        handler.sendEmptyMessageDelayed(TAG_RESP_TIMEOUT, timeoutMs);
    }

    private void cancelTimeout() {
        handler.removeMessages(TAG_RESP_TIMEOUT);
        if (waitDialog != null) {
            waitDialog.cancel();
        }
    }

    private void showWaitDialog() {
        waitDialog = new AlertDialog.Builder(this, R.style.StyleUnDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal, null);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        waitDialog.setContentView(view);
    }

    /**
     * A touch on the screen outside any view that handles it hides the keyboard of the focused
     * view, when that view has a window token.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏软键盘
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
