/*
 * Shows an about screen with a title, a logo and the app's version name inserted into a localized
 * text; the back button closes it.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.Utils;

public class AboutActivity extends Activity implements View.OnClickListener{

    private TextView tvTitle;
    private Button btnBack;
    private TextView tvAppVer;
    private ImageView ivLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        initView();
        initEvent();
    }

    private void initView(){
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvAppVer = (TextView) findViewById(R.id.tv_app_ver);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);

        tvTitle.setText(R.string.MyViewLanguage2);
        // The version name from Utils.getAppVersionName fills the placeholder in the
        // AboutViewLanguage1 format string.
        tvAppVer.setText(String.format(getString(R.string.AboutViewLanguage1),Utils.getAppVersionName(this)));
        ivLogo.setOnClickListener(this);
    }

    private void initEvent(){
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only btn_back has a case, so clicks on any other view that reaches this listener do
        // nothing.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
