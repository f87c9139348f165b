/*
 * Password-reset screen built as a TabLayout bound to a pager that holds one tab and one email
 * fragment. The fragment sends the request. The activity's receiver catches the email-modify and
 * phone-reset responses and shows a toast chosen by the "message" extra, closing the screen on
 * success. It then tells the fragment at the matching position, through
 * NewRegisterActivity.OnRegisterFinishInterface, that the request has finished. Touches that no
 * child view handles hide the soft keyboard.
 */
package com.dalmevan.dalmevan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewForgetActivity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tlType;
    private NoScrollViewPager vp;
    private Button btnBack;
    private TextView tvTitle;
    private List<String> registerType = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        // Registered before the fragments are built, so no response is missed. onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initData() {
        // Tab i shows fragment i, so registerType and fragments must grow together. Each currently
        // holds one entry.
        registerType.add(getString(R.string.RegisterViewLanguage4));
        for (int i = 0; i < registerType.size(); i++) {
            tlType.addTab(tlType.newTab().setText(registerType.get(i)));
        }
        fragments.add(new EmailForgetFragment());
        vp.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles.
        // The loop below sets the titles again from registerType.
        tlType.setupWithViewPager(vp);
        for (int i = 0; i < registerType.size(); i++) {
            TabLayout.Tab tab = tlType.getTabAt(i);
            tab.setText(registerType.get(i));
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setMaxEms(15);
        tlType = (TabLayout) findViewById(R.id.tl_type);
        vp = (NoScrollViewPager) findViewById(R.id.vp);
        tvTitle.setText(getString(R.string.ForgetViewLanguage1));
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Without an action there is nothing to match, so the broadcast is ignored before any
            // extras are read.
            if (action == null) return;
            String msg = intent.getStringExtra("message");
            int index = -1;
            // position selects which fragment is told that the request finished; it stays 0 for any
            // unmatched action.
            int position = 0;
            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_EMAIL_MODIFY_PASSWORD_RESPONSE":
                    index = 0;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_PHONE_RESET_PASSWORD_RESPONSE":
                    index = 1;
                    break;
            }
            switch (index) {
                case 0:
                    showMsg(msg);
                    position = 0;
                    break;
                case 1:
                    showMsg(msg);
                    position = 1;
                    break;
            }
            // A phone-reset response sets position 1. With only one fragment the bounds check
            // skips the notice. Any fragment reached here must implement
            // OnRegisterFinishInterface, or the cast throws.
            if (position < fragments.size()) {
                ((NewRegisterActivity.OnRegisterFinishInterface)fragments.get(position)).onRegisterFinish();
            }
        }
    };

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_EMAIL_MODIFY_PASSWORD_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_PHONE_RESET_PASSWORD_RESPONSE");
        return intentFilter;
    }

    private void showMsg(String msg) {
        // Only "success" closes the screen. "code error" gets its own toast, and every other
        // value, null included, falls to the tips21 toast.
        if ("success".equals(msg)) {    // 成功
            App.showToast(getString(R.string.ForgetViewLanguage16));
            finish();
        } else if ("code error".equals(msg)) {  // 验证码不匹配
            App.showToast(getString(R.string.ForgetViewLanguage15));
        } else {    // 未知错误
            App.showToast(getString(R.string.tips21));
        }
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取InputMethodManager，隐藏软键盘
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        // An Activity gets only touches its views did not consume, so tapping empty space hides
        // the keyboard without taking focus from any field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
