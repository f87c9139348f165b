/*
 * First step of account deletion: it shows the current account highlighted in the theme colour and
 * offers a phone route and an email route. Each route is enabled only when the user has that
 * contact. Picking one opens DeleteAccount2Activity with a "type" extra of "phone" or "email",
 * which decides where the verification code goes.
 */
package com.dalmevan.dalmevan.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.UserVo;

public class DeleteAccountActivity extends AppCompatActivity implements View.OnClickListener{

    private Button btnBack;
    private TextView tvTitle;

    private TextView tvInfo;
    private LinearLayout ltPhone;
    private LinearLayout ltEmail;

    private UserVo vo;

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        tvInfo = findViewById(R.id.tv_info);
        ltPhone = findViewById(R.id.lt_phone);
        ltEmail = findViewById(R.id.lt_email);

        btnBack.setOnClickListener(this);
        ltPhone.setOnClickListener(this);
        ltEmail.setOnClickListener(this);

        vo = App.getInstance().getUserVo();
        // The return after finish() stops the code below from reading a user or account that is
        // missing.
        if (vo == null || (TextUtils.isEmpty(vo.getPhone()) && TextUtils.isEmpty(vo.getEmail()))) {
            finish();
            return;
        }

        tvTitle.setText(R.string.NewLanguage1);

        if (TextUtils.isEmpty(vo.getPhone())) {
            enAbleClick(ltPhone, false);
        } else {
            enAbleClick(ltPhone, true);
        }
        if (TextUtils.isEmpty(vo.getEmail())) {
            enAbleClick(ltEmail, false);
        } else {
            enAbleClick(ltEmail, true);
        }

        // The account is formatted into the message, and the colour span covers its first
        // occurrence. For example, if the message becomes "Delete abc?" the span runs from 7 to
        // 10.
        String msg = String.format(getString(R.string.NewLanguage3), vo.getAccount());
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.themeColor));
        builder.setSpan(span, msg.indexOf(vo.getAccount()), msg.indexOf(vo.getAccount()) + vo.getAccount().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvInfo.setText(builder);
    }

    /**
     * Uses setEnabled here, so a disabled row is dimmed to half alpha and also stops responding to
     * clicks.
     */
    private void enAbleClick(View v, boolean enable) {
        v.setEnabled(enable);
        if (enable) {
            v.setAlpha(1);
        } else {
            v.setAlpha(0.5f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        initView();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            // The "type" extra passed here is read by DeleteAccount2Activity; only "email" selects
            // its email path.
            case R.id.lt_phone: {
                intent = new Intent(this, DeleteAccount2Activity.class);
                intent.putExtra("type", "phone");
                startActivity(intent);
                break;
            }
            case R.id.lt_email: {
                intent = new Intent(this, DeleteAccount2Activity.class);
                intent.putExtra("type", "email");
                startActivity(intent);
                break;
            }
        }
    }
}
