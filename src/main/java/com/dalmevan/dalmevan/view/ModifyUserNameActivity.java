/*
 * Lets the signed-in user choose a new account name and sends it to the server, then reads the
 * reply from a broadcast. onCreate registers a non-exported receiver for the rename-response
 * action before it builds the views. The confirm text is enabled only while the typed name is 8 to
 * 32 characters long and differs from the current account. Tapping confirm checks that the name
 * holds only letters, digits and underscores, then shows a confirmation dialog. The dialog's
 * confirm button calls handlerNext, which locks confirm and sends the request. The receiver shows
 * a toast for the reply and unlocks confirm; on success it returns the new name to the caller and
 * finishes.
 */
package com.dalmevan.dalmevan.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.UserVo;
import com.dalmevan.dalmevan.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ModifyUserNameActivity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "ModifyUserName>>";

    private TextView tvTitle, tvConfirm;
    private Button btnBack;
    private EditText etAccount;

    private UserVo vo;
    /**
     * Set by handlerNext just before the request goes out; the receiver returns it as the
     * "account" extra on success.
     */
    private String account;

    /**
     * Runs on the main thread for each matching broadcast; the "message" extra holds the reply
     * text, which is matched against fixed strings below.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String message = intent.getStringExtra("message");
            LogUtils.d(TAG, "" + message);

            // With no action there is nothing to match, so only the confirm control is released
            // for another try.
            if (action == null) {
                tvConfirm.setClickable(true);
                return;
            }

            // Replies are told apart by exact text. "success" returns RESULT_OK with the new name.
            // "upper limit" and "invalid token" close the screen after their toast, and "username
            // exist" gets its own toast. Any other text, including "error" and a null message,
            // shows the generic failure toast and keeps the screen open.
            if ("com.dalmevan.dalmevan.api.ACTION_SET_USERNAME_RESPONSE".equals(action)) {
                if ("success".equals(message)) {
                    App.showToast(getString(R.string.ShareSettingViewLanguage17));
                    Intent result = new Intent();
                    result.putExtra("account", account);
                    // The qualified this is needed because plain this inside the anonymous
                    // receiver refers to the receiver.
                    ModifyUserNameActivity.this.setResult(RESULT_OK, result);
                    finish();
                } else if ("error".equals(message)) {
                    App.showToast(getString(R.string.ModifyDevNameLanguage6));
                } else if ("username exist".equals(message)) {
                    App.showToast(getString(R.string.RegisterViewLanguage41));
                }else if("upper limit".equals(message)) {
                    App.showToast(getString(R.string.ModifyDevNameLanguage6));
                    finish();
                }else if("invalid token".equals(message)) {
                    App.showToast(getString(R.string.LoginViewLanguage9));
                    finish();
                } else {
                    App.showToast(getString(R.string.ModifyDevNameLanguage6));
                }
            }
            // Reached after every branch, including those that finish, so a failed rename can be
            // sent again.
            tvConfirm.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_name);
        // Registered before initView so no reply is missed; RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from inside this app, and onDestroy undoes the registration.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Reads the current user from the App singleton; when there is no user it returns before
     * finding views or attaching any listener.
     */
    private void initView() {
        vo = App.getInstance().getUserVo();
        if (vo == null) {
            return;
        }
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        etAccount = (EditText) findViewById(R.id.et_account);
        tvTitle.setText(R.string.ModifyDevNameLanguage3);
        tvConfirm.setText(R.string.ModifyDevNameLanguage5);

        btnBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // The current name is only a hint, so the field starts empty and confirm starts disabled.
        etAccount.setHint(vo.getAccount());
        setConfirmClick(false);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with current account "guest_user1", typing 7 characters keeps confirm
                // off and the 8th turns it on. Retyping exactly "guest_user1" turns it off again,
                // as does going past 32 characters.
                if (s.length() < 8 || s.length() > 32 || s.toString().equals(vo.getAccount())) {
                    setConfirmClick(false);
                } else {
                    setConfirmClick(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_SET_USERNAME_RESPONSE");
        return intentFilter;
    }

    /**
     * Removes every character outside 0-9, A-Z, a-z and underscore. onClick accepts a name only
     * when nothing was removed, so "ab-cd_12", which becomes "abcd_12", is rejected.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^0-9A-Za-z_]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_confirm:
                // This local is used only for validation; handlerNext reads the field again into
                // the account field once the dialog is confirmed.
                String account = etAccount.getText().toString();
                if (account.equals(stringFilter(account))) {
                    showConfirmDialog();
                } else {
                    App.showToast(getString(R.string.RegisterViewLanguage45));
                }
                break;
        }
    }

    private void showConfirmDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_my_share_activity_rename_and_delete_group, null);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        TextView tvDialogContent = (TextView) dialogView.findViewById(R.id.tv_dialog_content);

        btnCancel.setText(R.string.ConfigViewLanguage12);

        btnConfirm.setText(R.string.ConfigViewLanguage1);
        tvDialogContent.setText(R.string.RegisterViewLanguage46);

        // Each button carries the dialog as its tag, so its listener can fetch the dialog and
        // cancel it.
        btnCancel.setTag(alertDialog);
        btnConfirm.setTag(alertDialog);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = (AlertDialog) v.getTag();
                dialog.cancel();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = (AlertDialog) v.getTag();
                dialog.cancel();
                handlerNext();
            }
        });

        alertDialog.show();
        // getWindow can return null, so it is checked before FLAG_ALT_FOCUSABLE_IM is cleared.
        if (null != alertDialog.getWindow()) {
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // Setting the content after show replaces the AlertDialog's default body with the inflated
        // layout.
        alertDialog.setContentView(dialogView);
    }

    private void handlerNext() {
        // Stays locked until the receiver handles a reply, which blocks duplicate requests.
        tvConfirm.setClickable(false);

        account = etAccount.getText().toString();

        // Nothing is returned here; this screen learns the outcome only from the rename-response
        // broadcast the receiver listens for.
        WXDoorbellAPI.getAPIInstance().renameUserName(LoginActivity.getLoginToken(), account);
    }

    /**
     * Colour and clickability change together: white when enabled, the help_button_view colour
     * when disabled.
     */
    private void setConfirmClick(boolean click) {
        if (click) {
            tvConfirm.setTextColor(getResources().getColor(R.color.white));
            tvConfirm.setClickable(true);
        } else {
            tvConfirm.setTextColor(getResources().getColor(R.color.help_button_view));
            tvConfirm.setClickable(false);
        }
    }

    /**
     * A touch-down that reaches the activity itself hides the soft keyboard of the focused view;
     * the event still goes on to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
