package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvovio.libpush.api.PushInfo;
import com.dalmevan.dalmevan.R;

import java.io.Serializable;

/**
 * 好友通知弹窗: shown over the app in the foreground when a friend request (push 200) or a
 * refusal (201) arrives. Confirm opens FriendsActivity, cancel only closes.
 */
public class FriendsDialogActivity extends Activity implements View.OnClickListener {

    private TextView tvDialogContent;
    private Button btnConfirm;
    private Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_dialog);
        // A touch outside the window is ignored, so the request is answered through a button or
        // the Back key.
        setFinishOnTouchOutside(false);
        Serializable serializable = getIntent().getSerializableExtra("pushInfo");
        // A missing extra, or one of another type, closes the dialog at once, so initView never
        // gets null.
        if (!(serializable instanceof PushInfo)) {
            finish();
            return;
        }
        initView((PushInfo) serializable);
    }

    private void initView(PushInfo pushInfo) {
        tvDialogContent = findViewById(R.id.tv_dialog_content);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);

        // Friend pushes carry their text in alert (the notification uses other as its title).
        String content = pushInfo.getAlert();
        if (TextUtils.isEmpty(content)) {
            content = pushInfo.getOther();
        }
        tvDialogContent.setText(content);
        btnCancel.setText(R.string.ConfigViewLanguage12);
        btnConfirm.setText(R.string.ConfigViewLanguage1);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: {
                // A live view left open underneath is closed, as when the user leaves it.
                Intent accept = new Intent("com.dalmevan.dalmevan.api.ACTION_DIALOG_ACCEPT");
                // Limited to this app's package, so no other app receives it.
                accept.setPackage(getPackageName());
                sendBroadcast(accept);
                // The push extras (pushInfo, uid, notify time) go on as with a notification tap.
                Intent intent = new Intent(getIntent());
                intent.setClass(this, FriendsActivity.class);
                // Clears the flags copied from the launching intent so none of them carry over to
                // FriendsActivity.
                intent.setFlags(0);
                startActivity(intent);
                // Finished after the start so the dialog does not stay below FriendsActivity.
                finish();
                break;
            }
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
