/*
 * Lets a logged-in user change the account password. doNext validates three fields locally, then
 * the old and new passwords go to the shared API with the login token. The answer arrives as a
 * broadcast: sending shows a wait dialog that ignores Back and arms a 30-second timeout, and the
 * receiver clears both before showing the outcome. Success closes the screen, any other message
 * becomes a toast through messageToWord, and the timeout only closes the dialog silently. Clear
 * buttons beside the two new-password fields appear only while those fields hold text.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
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

public class ModifyPasswordActivity extends Activity implements View.OnClickListener {

    private Button btnBack;
    private TextView tvTitle, tvModify;
    private EditText etOldpsd, etNewpsd, etNewpsdConfirm;
    private Button btnClear,btnAgainClear;
    private AlertDialog waitDialog ;
    /**
     * Guards unregisterReceiver so that it runs at most once.
     */
    private boolean isDestroy = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so the receiver exists for the whole life of the
        // activity and matches the single unregister in onDestroy.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        setContentView(R.layout.activity_modify_psd_new);
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!isDestroy) unregisterReceiver(receiver);
        isDestroy = true ;
    }

    private void initEvent() {
        tvModify.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnAgainClear.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        // The clear button for the confirmation field shows only while it has text; the next
        // watcher does the same for the new-password field.
        etNewpsdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals("")){
                    btnAgainClear.setVisibility(View.VISIBLE);
                }else {
                    btnAgainClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etNewpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals("")){
                    btnClear.setVisibility(View.VISIBLE);
                }else {
                    btnClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView(){

        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvModify = (TextView) findViewById(R.id.tv_confirm);
        tvTitle.setText(R.string.ModifyPWDViewLanguage1);
        tvModify.setText(getString(R.string.ModifyPWDViewLanguage3));
        etOldpsd = (EditText) findViewById(R.id.et_oldpsd);
        etNewpsd = (EditText) findViewById(R.id.et_newpsd);
        // Each new-password field gets the default typeface and its own transformation instance,
        // which masks its characters as dots.
        etNewpsd.setTypeface(Typeface.DEFAULT);
        etNewpsd.setTransformationMethod(new PasswordTransformationMethod()) ;
        etNewpsdConfirm = (EditText) findViewById(R.id.et_newpsd_confirm);
        etNewpsdConfirm.setTypeface(Typeface.DEFAULT);
        etNewpsdConfirm.setTransformationMethod(new PasswordTransformationMethod()) ;
        btnClear = (Button) findViewById(R.id.btn_clear);
        btnAgainClear = (Button) findViewById(R.id.btn_again_clear);
    }

    private final int TAG_RESP_TIMEOUT = -1;  //请求超时
    private int timeoutMs = 30 * 1000; //超时时间

    /**
     * The timeout closes the dialog with no toast; a reply that arrives later still runs the
     * receiver in full.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_RESP_TIMEOUT:
                    cancelTimeout();
                    break;
            }
            return false;
        }
    });

    private void initTimeout() {
        showWaitDialog();
        handler.sendEmptyMessageDelayed(TAG_RESP_TIMEOUT, timeoutMs);
    }

    private void cancelTimeout() {
        handler.removeMessages(TAG_RESP_TIMEOUT);
        if (waitDialog != null) waitDialog.cancel();
    }

    private void showWaitDialog() {
        final Context context = ModifyPasswordActivity.this;
        // A fresh dialog is made for each request; touches outside and Back are both blocked, so
        // within this class only cancelTimeout closes it.
        waitDialog = new AlertDialog.Builder(context, R.style.StyleUnDimDialog).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_login_normal, null);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        // Back is consumed, so it cannot cancel the dialog while the request runs. All other keys go on to the dialog.
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Set after show() because AlertDialog installs its own layout on first show and would
        // replace a view set earlier.
        waitDialog.setContentView(view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_confirm:
                doNext();
                break;
            case R.id.btn_clear:
                etNewpsd.setText("");
                break ;
            case R.id.btn_again_clear:
                etNewpsdConfirm.setText("");
                break ;
        }
    }

    private void doNext() {
        // All three values are trimmed, so spaces around them are neither counted nor sent.
        String oldPsd = etOldpsd.getText().toString().trim();
        String newPsd = etNewpsd.getText().toString().trim();
        String confirmPsd = etNewpsdConfirm.getText().toString().trim();

        // Checks run in order and stop at the first failure, each with its own toast; the old
        // password is only checked for being empty, and its length is left to the server.
        if (oldPsd.equals("")) {
            App.showToast(getString(R.string.ModifyPWDViewLanguage4));
            etOldpsd.setFocusable(true);
        } else if (newPsd.equals("")) {
            App.showToast(getString(R.string.ModifyPWDViewLanguage7));
            etNewpsd.setFocusable(true);
        } else if (newPsd.length() < 8 || newPsd.length() > 16) {
            App.showToast(getString(R.string.RegisterViewLanguage27));
            etNewpsd.setFocusable(true);
        } else if (confirmPsd.equals("")) {
            App.showToast(getString(R.string.ModifyPWDViewLanguage9));
            etNewpsdConfirm.setFocusable(true);
        } else if (!newPsd.equals(confirmPsd)) {
            App.showToast(getString(R.string.ModifyPWDViewLanguage10));
            etNewpsdConfirm.setFocusable(true);
        } else {
            requestModifyPassword(oldPsd, newPsd);
        }
    }

    /**
     * The timeout is armed before the API call, so the dialog is already up when any reply
     * arrives.
     */
    private void requestModifyPassword(String oldPsd, String newPsd) {
        initTimeout();
        WXDoorbellAPI.getAPIInstance().modifyPassword(LoginActivity.getLoginToken(), oldPsd, newPsd);
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_MODIFY_PASSWORD_RESPONSE");
        return intentFilter;
    }

    /**
     * Starts from a generic failure text and switches to the old-password text for the two server
     * messages that blame the old password; every other message, including unknown ones, gets the
     * generic text.
     */
    private String messageToWord(String message) {
        String result = getString(R.string.ModifyPWDViewLanguage11);
        switch (message) {
            case "oldpassword error":
            case "oldpassword length(8-16)":
                result = getString(R.string.ModifyPWDViewLanguage6);
                break;
        }

        return result;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String message = intent.getStringExtra("message");
            // The constant-first comparison keeps a null action from throwing.
            if ("com.dalmevan.dalmevan.api.ACTION_MODIFY_PASSWORD_RESPONSE".equals(action)) {
                // Cleared before the outcome is shown, so a success that finishes the screen
                // leaves no timeout pending.
                cancelTimeout();
                if ("success".equals(message)) {
                    App.showToast(getString(R.string.ModifyPWDViewLanguage12));
                    finish();
                } else {
                    App.showToast(messageToWord(message));
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach here, so tapping empty space hides the keyboard
        // before the superclass handles the event.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {

                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }
}
