/*
 * Lets the user rename a lock user received as the "LockUserVo" intent extra. The field starts
 * with its current name, and Complete sets a non-empty name on that object, returns RESULT_OK with
 * a toast and closes. Back closes without setting a result.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.LockUserVo;

public
class ModifyKeyUserNameActivity extends Activity implements View.OnClickListener{
    private Button btnBack,btnComplete;
    private TextView tvTitle;
    private EditText etName;

    private LockUserVo userVo;

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_key_user_name);

        initView();
        initEvent();
    }

    private void initView(){
        userVo = (LockUserVo) getIntent().getSerializableExtra("LockUserVo");

        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        etName  = findViewById(R.id.et_name);
        btnComplete = findViewById(R.id.btn_complete);

        tvTitle.setText(R.string.KeyManagerViewLanguage8);


        // Without the extra there is nothing to edit, so the screen finishes right away.
        if (userVo != null){
            etName.setText(userVo.getName());
        }else {
            finish();
        }
    }
    private void initEvent()
    {
        btnBack.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    @Override
    public
    void onClick(View v)
    {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_complete:
                String name = etName.getText().toString();
                // Only zero-length input is rejected; a name made of spaces passes
                // TextUtils.isEmpty and is saved.
                if (TextUtils.isEmpty(name))
                {
                    App.showToast(getString(R.string.KeyManagerViewLanguage9));
                }else {
                    userVo.setName(name);
                    setResult(RESULT_OK);
                    App.showToast(getString(R.string.ShareSettingViewLanguage17));
                    finish();
                }
                break;
        }

    }
}
