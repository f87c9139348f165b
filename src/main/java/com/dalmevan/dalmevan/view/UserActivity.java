/*
 * Shows the logged-in user's account, e-mail, phone and avatar from the UserVo held by App, and
 * opens the screens for password change, rename, QR code and account deletion. The vo field holds
 * the user on screen: initView loads it from App and closes the page if there is none, and
 * showUser draws from it. After a successful rename, onActivityResult puts the new name on the
 * labels at once and asks for the user info again. The receiver then stores the answer in App,
 * replaces vo and redraws.
 */
package com.dalmevan.dalmevan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.UserVo;

/**
 * 用户信息: shows the account, e-mail and phone of the logged-in user and leads to password
 * change, rename, my QR code and account deletion.
 */
public class UserActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult pick out the rename result.
     */
    private static final int REQUEST_CODE_MODIFY_USER_NAME = 1;

    private Button btnBack;
    private TextView tvTitle;
    private ImageView civHead;
    private TextView tvNickname;
    private TextView tvCount;
    private TextView tvEmail;
    private TextView tvPhone;
    private LinearLayout ltModifyPassword;
    private LinearLayout ltAccount;
    private LinearLayout ltQrcode;
    private LinearLayout ltDeleteAccount;

    /**
     * User currently shown; it is also passed to MyQrcodeActivity, so the QR screen gets the
     * latest info this page has.
     */
    private UserVo vo;

    /**
     * After a rename the user info is read again; the new info is stored in App and MineFragment
     * is told to show it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dalmevan.dalmevan.api.ACTION_GET_USER_INFO_RESPONSE".equals(intent.getAction())) {
                if ("success".equals(intent.getStringExtra("message"))) {
                    UserVo userVo = (UserVo) intent.getSerializableExtra("UserVo");
                    // A missing UserVo leaves App, vo and the screen untouched and sends no
                    // broadcast.
                    if (userVo != null) {
                        // App is updated before the broadcast below, so a receiver that reads App
                        // on it finds the new user.
                        App.getInstance().setUserVo(userVo);
                        vo = userVo;
                        showUser();
                        Intent reset = new Intent("com.dalmevan.dalmevan.api.ACTION_ON_RESET_USERINFO_SUCCESS");
                        // Limited to this app's package.
                        reset.setPackage(getPackageName());
                        sendBroadcast(reset);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // The receiver is registered before initView, which may close the page at once; onDestroy
        // still unregisters it in that case.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_USER_INFO_RESPONSE");
        return intentFilter;
    }

    /**
     * Closes when no user info has been loaded yet.
     */
    private void initView() {
        vo = App.getInstance().getUserVo();
        if (vo == null) {
            // Nothing after this runs, so no views are looked up and showUser, which reads vo, is
            // never reached with null.
            finish();
            return;
        }
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        civHead = (ImageView) findViewById(R.id.civ_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        ltModifyPassword = (LinearLayout) findViewById(R.id.lt_modify_password);
        ltAccount = (LinearLayout) findViewById(R.id.lt_account);
        ltQrcode = (LinearLayout) findViewById(R.id.lt_qrcode);
        ltDeleteAccount = (LinearLayout) findViewById(R.id.lt_delete_account);

        tvTitle.setText(R.string.screen_user_title);

        btnBack.setOnClickListener(this);
        ltModifyPassword.setOnClickListener(this);
        ltAccount.setOnClickListener(this);
        ltQrcode.setOnClickListener(this);
        ltDeleteAccount.setOnClickListener(this);

        showUser();
    }

    private void showUser() {
        // The account name fills both the nickname and the account labels.
        tvNickname.setText(vo.getAccount());
        tvCount.setText(vo.getAccount());
        // An empty or null e-mail or phone shows the not-bound text instead.
        tvEmail.setText(TextUtils.isEmpty(vo.getEmail()) ? getString(R.string.screen_user_not_bound) : vo.getEmail());
        tvPhone.setText(TextUtils.isEmpty(vo.getPhone()) ? getString(R.string.screen_user_not_bound) : vo.getPhone());
        // Without an avatar URL the default head is shown. Otherwise Glide loads the avatar as a
        // circle and shows the same default while loading and on error.
        if (TextUtils.isEmpty(vo.getAvatar())) {
            civHead.setImageResource(R.mipmap.ic_head_normal);
        } else {
            Glide.with(this)
                    .load(vo.getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.mipmap.ic_head_normal)
                            .error(R.mipmap.ic_head_normal))
                    .into(civHead);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.lt_modify_password:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.lt_account:
                // Opened for a result, so the new name comes back to onActivityResult under the
                // extra "account".
                startActivityForResult(new Intent(this, ModifyUserNameActivity.class), REQUEST_CODE_MODIFY_USER_NAME);
                break;
            case R.id.lt_qrcode: {
                Intent intent = new Intent(this, MyQrcodeActivity.class);
                intent.putExtra("UserVo", vo);
                startActivity(intent);
                break;
            }
            case R.id.lt_delete_account:
                startActivity(new Intent(this, DeleteAccountActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful rename counts; a cancel or a result without data changes nothing.
        if (requestCode == REQUEST_CODE_MODIFY_USER_NAME && resultCode == RESULT_OK && data != null) {
            String account = data.getStringExtra("account");
            // An empty name leaves the labels as they were, but the user info is still read again
            // below.
            if (!TextUtils.isEmpty(account)) {
                tvNickname.setText(account);
                tvCount.setText(account);
            }
            // The stored user still has the old name; read it again.
            WXDoorbellAPI.getAPIInstance().getUserInfo(LoginActivity.getLoginToken());
        }
    }
}
