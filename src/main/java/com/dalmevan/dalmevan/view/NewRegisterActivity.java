/*
 * Registration screen that hosts the e-mail registration page in a NoScrollViewPager under a
 * matching tab, and turns the server's answer into a toast. onCreate registers the response
 * receiver before building the views. initData fills the tab titles and the fragments list, which
 * pair up by index, before the adapter reads them. When ACTION_EMAIl_REGISTER_RESPONSE arrives,
 * showMsg handles the message, returning the account through setResult on success, and then the
 * page at index 0 is told the request is over. That page has to implement
 * OnRegisterFinishInterface, or the cast in the receiver fails.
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

/**
 * 注册页面: one tab per registration type (e-mail only). On success the registered account goes
 * back to LoginActivity under the result extra "user".
 */
public class NewRegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tlType;
    private NoScrollViewPager vp;
    private Button btnBack;
    private TextView tvTitle;
    /**
     * Tab titles, one per page; only the e-mail title is ever added.
     */
    private List<String> registerType = new ArrayList<>();
    /**
     * Pages handed out by ViewPagerAdapter; the receiver treats the entry at index 0 as the one
     * waiting for a register answer.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Told by the activity when a register (or reset) request has been answered, so the fragment
     * can close its wait dialog.
     */
    public interface OnRegisterFinishInterface {
        void onRegisterFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        // Registered as not exported, so only broadcasts from this app reach it. onCreate
        // registers it unconditionally and onDestroy unregisters it, so the two calls always
        // match.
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
        registerType.add(getString(R.string.RegisterViewLanguage4));
        for (int i = 0; i < registerType.size(); i++) {
            tlType.addTab(tlType.newTab().setText(registerType.get(i)));
        }
        // fragments and registerType pair up by index.
        fragments.add(new EmailRegisterFragment());
        // The adapter reads fragments on every call, so the list has to be filled before this
        // line.
        vp.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        tlType.setupWithViewPager(vp);
        // setupWithViewPager rebuilds the tabs from the adapter, which has no page titles.
        for (int i = 0; i < registerType.size(); i++) {
            TabLayout.Tab tab = tlType.getTabAt(i);
            tab.setText(registerType.get(i));
        }
    }

    /**
     * Hands out the prebuilt fragments by position instead of creating new ones; the page count is
     * the list size, 1 here.
     */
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
        tvTitle.setText(getString(R.string.screen_register_title));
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
            if (action == null) return;
            String msg = intent.getStringExtra("message");
            // This string must match the one in getFilter character for character, including its
            // letter case.
            if ("com.dalmevan.dalmevan.api.ACTION_EMAIl_REGISTER_RESPONSE".equals(action)) {
                // showMsg may call finish, but the activity is not destroyed at once, so the
                // fragment still gets its callback below.
                showMsg(msg, intent.getStringExtra("user"));
                // The e-mail page is the only page.
                ((OnRegisterFinishInterface) fragments.get(0)).onRegisterFinish();
            }
        }
    };

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_EMAIl_REGISTER_RESPONSE");
        return intentFilter;
    }

    /**
     * Maps the server's message to a toast, and a null or unknown message falls to the last
     * branch. For example "phone exist" shows RegisterViewLanguage41, and the page stays open for
     * another try.
     */
    private void showMsg(String msg, String user) {
        if ("success".equals(msg)) {    // 成功, the account goes back to the login form
            App.showToast(getString(R.string.screen_register_success));
            Intent data = new Intent();
            data.putExtra("user", user);
            // The result is set before finish so the caller receives it together with the account.
            setResult(RESULT_OK, data);
            finish();
        } else if ("code error".equals(msg)) {  // 验证码不匹配
            App.showToast(getString(R.string.ForgetViewLanguage15));
        } else if ("being used".equals(msg) || "phone exist".equals(msg) || "username exist".equals(msg)) {  // 账号已被使用
            App.showToast(getString(R.string.RegisterViewLanguage41));
        } else if ("password length error".equals(msg)) {
            App.showToast(getString(R.string.RegisterViewLanguage27));
        } else {    // 未知错误
            App.showToast(getString(R.string.tips21));
        }
    }

    /**
     * Its public (View) signature lets it serve as an android:onClick handler from a layout.
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * A touch down on empty activity area hides the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method, that is, touches on empty
        // parts of the screen.
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The default handling still runs; hiding the keyboard does not consume the event.
        return super.onTouchEvent(event);
    }
}
