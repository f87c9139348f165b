/*
 * Runs the e-mail password-reset screen. It inflates the shared e-mail register layout, hides the
 * agreement row, and relabels the password hint and the confirm button. A broadcast receiver is
 * registered on the host Activity when the view is created and removed when it is destroyed; it
 * listens only for the e-mail captcha reply and passes it to handlerAccountCodeResp together with
 * the captcha button. Tapping the captcha button sends the trimmed address to getCodeByEmail.
 * Tapping confirm runs dataCheck on the three fields, and doAfterDataChecked sends
 * modifyPasswordByEmail.
 */
package com.dalmevan.dalmevan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.utils.Utils;

/**
 * 邮箱找回密码: e-mail, new password and the captcha mailed to that address. The reset reply is
 * handled by NewForgetActivity; the captcha reply here. Uses the e-mail register layout without
 * its agreement row.
 */
public class EmailForgetFragment extends BaseFragment implements View.OnClickListener {
    private EditText etAccount;
    private EditText etPassword;
    private EditText etCode;
    private Button btnCaptcha;
    private Button btnConfirm;
    private LinearLayout llViewPassword;
    private ImageView ivViewPassword;
    private boolean isViewPsd = false;
    /**
     * True only while the receiver is registered, so onDestroyView unregisters at most once;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean isRegister = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_register, container, false);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the receiver is
        // registered on the Activity, so it must be unregistered on that same Activity.
        ContextCompat.registerReceiver(getActivity(), receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegister = true;
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isRegister) {
            getActivity().unregisterReceiver(receiver);
            isRegister = false;
        }
        cancelTimer();
    }

    private void initView(View view) {
        etAccount = view.findViewById(R.id.et_account);
        etPassword = view.findViewById(R.id.et_password);
        etCode = view.findViewById(R.id.et_code);
        btnCaptcha = view.findViewById(R.id.btn_captcha);
        // The layout's register button acts as the confirm button here, which is why onClick
        // matches R.id.btn_register.
        btnConfirm = view.findViewById(R.id.btn_register);
        llViewPassword = view.findViewById(R.id.ll_view_password);
        ivViewPassword = view.findViewById(R.id.iv_view_password);

        // No agreement is needed to reset a password.
        view.findViewById(R.id.ll_protocol).setVisibility(View.GONE);
        etPassword.setHint(R.string.screen_forget_password_hint);
        btnConfirm.setText(R.string.screen_forget_submit);
    }

    private void initEvent() {
        btnCaptcha.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        llViewPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_captcha:
                requestCaptcha();
                break;
            case R.id.btn_register:
                dataCheck(etAccount, etPassword, etCode, TYPE_EMAIL_REGISTER);
                break;
            case R.id.ll_view_password:
                // isViewPsd starts false, so the first tap shows the password and the next masks
                // it again.
                isViewPsd = !isViewPsd;
                if (isViewPsd) {
                    ivViewPassword.setBackgroundResource(R.mipmap.ic_password_view);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                } else {
                    ivViewPassword.setBackgroundResource(R.mipmap.ic_password_gone);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());// 显示密码为星号
                }
                // Keeps the cursor at the end of the text after the transformation method changes.
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
        }
    }

    /**
     * The captcha button stays unclickable until the reply arrives (handlerAccountCodeResp
     * re-enables it).
     */
    private void requestCaptcha() {
        String email = etAccount.getText().toString().trim();
        // An empty address shows a toast and returns before the button is disabled, so the user
        // can try again.
        if (TextUtils.isEmpty(email)) {
            App.showToast(getString(R.string.RegisterViewLanguage9));
            return;
        }
        btnCaptcha.setClickable(false);
        // The address goes out as typed after trimming, without URL encoding, along with the app
        // language such as "zh-CN".
        WXDoorbellAPI.getAPIInstance().getCodeByEmail(email, Utils.getLocalLanguage(App.getInstance()));
    }

    @Override
    public void doAfterDataChecked(String account, String pwd, String code) {
        // modifyPasswordByEmail takes the code before the password, the reverse of this method's
        // parameter order.
        WXDoorbellAPI.getAPIInstance().modifyPasswordByEmail(account, code, pwd);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the e-mail captcha reply is acted on, the single action added by getFilter
            // below.
            if ("com.dalmevan.dalmevan.api.ACTION_GET_EMAIL_CODE_RESPONSE".equals(intent.getAction())) {
                handlerAccountCodeResp(intent, btnCaptcha, TYPE_EMAIL_REGISTER);
            }
        }
    };

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_EMAIL_CODE_RESPONSE");
        return filter;
    }
}
