/*
 * Second step of account deletion: the user asks for a verification code sent to the bound phone
 * or email, chosen by the "type" extra, then confirms the deletion with that code. Requests go out
 * through WXDoorbellAPI, and their results come back as broadcasts to the receiver registered in
 * onCreate. A Handler runs the 60-second resend countdown. After a successful deletion, the same
 * Handler clears the cache, the local account row and the saved credentials, then reopens login in
 * a fresh task. initView must run before initData, because initData writes into the views it
 * finds.
 */
package com.dalmevan.dalmevan.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.db.UserDataBase;
import com.dalmevan.dalmevan.model.UserVo;
import com.dalmevan.dalmevan.utils.CacheClearManager;

public class DeleteAccount2Activity extends AppCompatActivity implements View.OnClickListener {

    private Button btnBack;
    private TextView tvTitle;
    private Button btNext;
    private String type;

    private TextView tvBindingInfo;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvInfo;
    private LinearLayout llPhoneArea;
    private TextView tvPhoneArea;
    public AlertDialog waitDialog;
    private TextView tvContent;

    /**
     * Dial-code prefix sent with the code request. It starts at 86 and is replaced when the
     * phone-code picker broadcasts a choice.
     */
    private int selectCode = 86;

    /**
     * The full phone number or email that the code is sent to and that the deletion is keyed on.
     */
    private String userData;

    private UserVo vo;

    private void initData() {
        vo = App.getInstance().getUserVo();
        // With no user, or a user with neither a phone nor an email, there is nothing to verify,
        // so the screen closes at once.
        if (vo == null || (TextUtils.isEmpty(vo.getPhone()) && TextUtils.isEmpty(vo.getEmail()))) {
            finish();
            return;
        }

        type = getIntent().getStringExtra("type");
        // Only the exact value "email" picks the email path; any other value, null included, uses
        // the phone path.
        if ("email".equals(type)) {
            userData = vo.getEmail();
            tvBindingInfo.setText(vo.getEmail());
            llPhoneArea.setVisibility(View.GONE);
            etCode.setHint(R.string.NewLanguage98);
            tvInfo.setText(R.string.NewLanguage7);
        } else {
            userData = vo.getPhone();
            llPhoneArea.setVisibility(View.VISIBLE);
            tvInfo.setText(R.string.NewLanguage6);
            // The label shows a masked phone number, while userData keeps the full one for the
            // requests.
            tvBindingInfo.setText(vo.getPhoneWithAsterisk());
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        btNext = findViewById(R.id.bt_next);
        tvBindingInfo = findViewById(R.id.tv_binding_info);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvInfo = findViewById(R.id.tv_info);
        tvPhoneArea = findViewById(R.id.tv_phone_area);
        llPhoneArea = findViewById(R.id.ll_phone_area);

        tvTitle.setText(R.string.NewLanguage1);

        btnBack.setOnClickListener(this);
        btNext.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        llPhoneArea.setOnClickListener(this);

        etCode.setText("");

        // Next starts disabled, and the watcher below enables it only while the code field holds
        // at least one character.
        enAbleClick(btNext, false);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    enAbleClick(btNext, true);
                } else {
                    enAbleClick(btNext, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Uses setClickable rather than setEnabled, and shows the disabled state by halving the view's
     * alpha.
     */
    private void enAbleClick(View v, boolean enable) {
        v.setClickable(enable);
        if (enable) {
            v.setAlpha(1);
        } else {
            v.setAlpha(0.5f);
        }
    }

    /**
     * Any dialog already showing is dismissed, and a new one is built on every call. The tip line
     * is filled in only for non-empty text, so the "" passed on confirm leaves that view as the
     * layout defines it. The dialog cannot be cancelled, so it stays up until cancelWaitDialog or
     * onDestroy.
     */
    public void showWaitDialog(String tips) {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        waitDialog = new AlertDialog.Builder(DeleteAccount2Activity.this, R.style.StyleDimDialog).create();//创建对话框
        View v2 = LayoutInflater.from(DeleteAccount2Activity.this).inflate(R.layout.dialog_login_normal,
                null);
        tvContent = v2.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(tips)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(tips);
        }
        waitDialog.setCancelable(false);
        waitDialog.show();
        waitDialog.setContentView(v2);//设置布局
    }

    private void cancelWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.bt_next:
                // The keyboard is hidden first, and nothing is sent until the user confirms in the
                // dialog.
                hideSoftInput(DeleteAccount2Activity.this, etCode);
                showDeleteMediaDialog();
                break;
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.ll_phone_area:
                startActivity(new Intent(this, PhoneCodeActivity.class));
                break;
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The dialog is stored as the tag on both buttons, so each listener finds the dialog it must
     * dismiss through the clicked view. Confirm shows the wait dialog and sends the delete
     * request; the result arrives as the ACTION_DELETE_ACCOUNT_BY_CAPTCHA broadcast.
     */
    private void showDeleteMediaDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();//创建对话框
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_delete_account,
                null);
        Button btnCancel = v.findViewById(R.id.btn_cancel);
        Button btnConfirm = v.findViewById(R.id.btn_confirm);
        btnCancel.setTag(alertDialog);
        btnConfirm.setTag(alertDialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof AlertDialog) {
                    ((AlertDialog) v.getTag()).dismiss();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof AlertDialog) {
                    ((AlertDialog) v.getTag()).dismiss();
                }
                showWaitDialog("");
                deleteAccount();
            }
        });
        alertDialog.show();
        alertDialog.setContentView(v);//设置布局
    }

    private void deleteAccount() {
        // The code is sent exactly as typed, without trimming.
        WXDoorbellAPI.getAPIInstance().deleteAccountByCaptcha(userData, etCode.getText().toString());
    }

    private void deleteCache() {
        // The callback only posts a message, so the work after cache clearing runs on the
        // handler's looper, that of the thread that built the activity.
        new CacheClearManager(this, true, -1, new CacheClearManager.ClearOverCallback() {
            @Override
            public void onClearOver() {
                handler.sendEmptyMessage(TAG_DELETE_CACHE_OVER);
            }
        }).start();
    }

    private void getCode() {
        // The countdown is reset and the button disabled before the request. The countdown itself
        // starts only when a success broadcast arrives; a failure re-enables the button.
        limitTime = totalTime;
        enAbleClick(tvGetCode, false);
        WXDoorbellAPI.getAPIInstance().getDeleteAccountCaptcha(getString(R.string.app_name), selectCode, type, userData);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Action 0 is ACTION_DOWN and flag 2 is HIDE_NOT_ALWAYS. A touch that no child view
        // consumes closes the keyboard of the focused view.
        if (event.getAction() == 0 && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account2);
        // The receiver is registered as not exported, so only broadcasts from inside the app reach
        // it. It is registered before the views exist, but the views are set up on the next line.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
        initData();
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_REGISTER_PHONE_CODE_BACK");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_DELETE_ACCOUNT_CAPTCHA");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_DELETE_ACCOUNT_BY_CAPTCHA");
        return filter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (handler != null) {
            // Pending countdown and cache-done messages are dropped so they cannot run against a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dalmevan.dalmevan.api.ACTION_REGISTER_PHONE_CODE_BACK".equals(action)) {
                // selectCode takes the extra's value, or -1 when the extra is absent. The label
                // changes only for a real code.
                selectCode = intent.getIntExtra("phone_code", -1);
                if (selectCode != -1) {
                    tvPhoneArea.setText("+" + selectCode);
                }
            } else if ("com.dalmevan.dalmevan.api.ACTION_GET_DELETE_ACCOUNT_CAPTCHA".equals(action)) {
                String message = intent.getStringExtra("message");
                if ("success".equals(message)) {
                    App.showToast(getString(R.string.RegisterViewLanguage34));
                    enAbleClick(tvGetCode, false);
                    // The button shows the full count right away, for example "60s", and the first
                    // tick comes one second later.
                    tvGetCode.setText(limitTime + "s");
                    handler.sendEmptyMessageDelayed(TAG_COUNTDOWN, 1000);
                } else {
                    enAbleClick(tvGetCode, true);
                    App.showToast(getString(R.string.tips20));
                }
            } else if ("com.dalmevan.dalmevan.api.ACTION_DELETE_ACCOUNT_BY_CAPTCHA".equals(action)) {
                String message = intent.getStringExtra("message");
                if ("success".equals(message)) {
                    // The wait dialog is left up on success; the handler closes it once the cache
                    // is cleared.
                    deleteCache();
                } else {
                    cancelWaitDialog();
                    // The two code-related failures share a wrong-code message; every other
                    // failure shows a generic one.
                    if ("code error".equals(message) || "userDataCode length error".equals(message)) {
                        App.showToast(getString(R.string.RegisterViewLanguage39));
                    } else {
                        App.showToast(getString(R.string.NewLanguage9));
                    }
                }
            }
        }
    };

    /**
     * Countdown length in seconds. TAG_COUNTDOWN and TAG_DELETE_CACHE_OVER tell the handler's two
     * message kinds apart.
     */
    private final int totalTime = 60;
    private int limitTime = totalTime;
    private final int TAG_COUNTDOWN = 1;
    private final int TAG_DELETE_CACHE_OVER = 2;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_COUNTDOWN: {
                    // Starting from 60, the ticks show 59s down to 1s. The 60th tick reaches 0,
                    // re-enables the button and restores its label instead of posting another
                    // tick.
                    limitTime--;
                    if (limitTime <= 0) {
                        enAbleClick(tvGetCode, true);
                        tvGetCode.setText(R.string.RegisterViewLanguage29);
                    } else {
                        tvGetCode.setText(limitTime + "s");
                        handler.sendEmptyMessageDelayed(TAG_COUNTDOWN, 1000);
                    }
                    break;
                }
                case TAG_DELETE_CACHE_OVER: {
                    UserDataBase dataBase = new UserDataBase(DeleteAccount2Activity.this);
                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                    // Removes the local row for the account saved under LoginActivity.USER_COUNT,
                    // then blanks the saved account and password in the same "config" preferences.
                    dataBase.deleteAccount(sp.getString(LoginActivity.USER_COUNT, ""));
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("user_count", "");
                    editor.putString("user_password", "");
                    editor.apply();
                    App.getInstance().clearLoginInfo();
                    cancelWaitDialog();
                    App.showToast(getString(R.string.NewLanguage10));

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so back cannot
                    // return to screens of the deleted account.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

}
