/*
 * Runs the e-mail sign-up screen: address, password and captcha fields, a password show/hide
 * toggle, and an agreement check box that gates the register button through buttonSet. A broadcast
 * receiver for the register-captcha reply is registered on the host Activity in onCreateView and
 * removed in onDestroyView, and isRegister guards the unregister. Requesting a captcha URL-encodes
 * the trimmed address and disables the captcha button until handlerAccountCodeResp handles the
 * reply. Registering builds a RegisterVo in doAfterDataChecked and sends it with registerByEmail.
 */
package com.dalmevan.dalmevan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.RegisterVo;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 邮箱注册: e-mail, password and the captcha mailed to that address. The register reply is
 * handled by NewRegisterActivity; the captcha reply here.
 */
public class EmailRegisterFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "EmailRegisterFragment>>";
    private EditText etAccount;
    private EditText etPassword;
    private EditText etCode;
    private Button btnCaptcha;
    private Button btnRegister;
    private CheckBox cbAgreement;
    private TextView tvAgreement;
    private LinearLayout llViewPassword;
    private ImageView ivViewPassword;
    private boolean isViewPsd = false;
    /**
     * True only while the receiver is registered, so onDestroyView unregisters at most once;
     * unregistering twice would throw IllegalArgumentException.
     */
    private boolean isRegister = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_register, container, false);
        // Not exported, so only this app's broadcasts arrive; it must be unregistered on the same
        // Activity it was registered on.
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
        // btn_register is the submit button of the shared layout, which EmailForgetFragment reuses
        // as its confirm button.
        btnRegister = view.findViewById(R.id.btn_register);
        cbAgreement = view.findViewById(R.id.cb_agreement);
        tvAgreement = view.findViewById(R.id.tv_agreement);
        llViewPassword = view.findViewById(R.id.ll_view_password);
        ivViewPassword = view.findViewById(R.id.iv_view_password);

        // The policy text between "$" marks is a link to the policy page.
        tvAgreement.setText(getSpannableStringBuilder(getString(R.string.screen_register_agreement)));
        // Without LinkMovementMethod the clickable span in the agreement text would not react to
        // taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initEvent() {
        btnCaptcha.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        llViewPassword.setOnClickListener(this);
        cbAgreement.setOnCheckedChangeListener(this);
        // Registering needs the agreement ticked; set after setOnClickListener, which would make
        // the button clickable again.
        buttonSet(cbAgreement.isChecked(), btnRegister);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the register button's clickable state in step with the check box each time it is
        // ticked or cleared.
        buttonSet(isChecked, btnRegister);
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
                // Starts false, so the first tap shows the password and the next masks it again.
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
        // An empty address only shows a toast; the captcha button stays clickable.
        if (TextUtils.isEmpty(email)) {
            App.showToast(getString(R.string.RegisterViewLanguage9));
            return;
        }
        String encodedEmail;
        try {
            // The API takes the e-mail query value already encoded.
            encodedEmail = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only logs and
            // returns with the button still clickable.
            LogUtils.e(TAG, "requestCaptcha: " + e);
            return;
        }
        // Disabled only once the request is about to go out, so each early return above leaves the
        // button usable.
        btnCaptcha.setClickable(false);
        // The app name and the app's language, such as "zh-CN", go with the request.
        WXDoorbellAPI.getAPIInstance().requestRegisterEmailCaptcha(encodedEmail,
                getString(R.string.app_name), Utils.getLocalLanguage(App.getInstance()));
    }

    @Override
    public void doAfterDataChecked(String account, String pwd, String code) {
        // registerVo is an inherited field, so the request object stays on the fragment after this
        // call; the constructor takes account, password, a fixed string, then code.
        registerVo = new RegisterVo(account, pwd, "YOUR_API_KEY", code);
        WXDoorbellAPI.getAPIInstance().registerByEmail(registerVo);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the register-captcha reply is handled; its action differs from the reset
            // screen's, so each fragment reacts only to replies for its own request.
            if ("com.dalmevan.dalmevan.api.ACTION_EMAIL_REGISTER_CODE_RESPONSE".equals(intent.getAction())) {
                handlerAccountCodeResp(intent, btnCaptcha, TYPE_EMAIL_REGISTER);
            }
        }
    };

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_EMAIL_REGISTER_CODE_RESPONSE");
        return filter;
    }
}
