package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvovio.libpush.api.PushInfo;
import com.dalmevan.dalmevan.MainActivity;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.Utils;

import java.io.Serializable;

/**
 * 公共通知弹窗: a device event shown over the app like its notification (device name, message,
 * snapshot). A tap opens the event as a notification tap does; a tap outside closes.
 */
public class NotifyDialogActivity extends Activity implements View.OnClickListener {

    private LinearLayout llNotify;
    private ImageView logo;
    private ImageView picture;
    private TextView title;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown only while PushInfoManager has just asked for it, so a relaunch from recents
        // does not show an old event again.
        if (!isPushInfoEnterNotify()) {
            finish();
            return;
        }
        // Cleared before anything else, so one request admits one onCreate. A later creation of
        // this activity, a configuration change included, closes at once.
        setPushInfoEnterNotify(false);
        setContentView(R.layout.activity_notify_dialog);
        // A touch outside closes the dialog without opening the event.
        setFinishOnTouchOutside(true);
        Serializable serializable = getIntent().getSerializableExtra("pushInfo");
        if (!(serializable instanceof PushInfo)) {
            finish();
            return;
        }
        initView((PushInfo) serializable);
    }

    private boolean isPushInfoEnterNotify() {
        SharedPreferences sharedPreferences = getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE);
        // An absent key reads as false, so the dialog is never shown unless the flag was set under
        // this file name and key.
        return sharedPreferences.getBoolean("isPushInfoEnterNotify", false);
    }

    private void setPushInfoEnterNotify(boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isPushInfoEnterNotify", value);
        editor.apply();
    }

    private void initView(PushInfo pushInfo) {
        llNotify = findViewById(R.id.ll_notify);
        logo = findViewById(R.id.logo);
        picture = findViewById(R.id.picture);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);

        logo.setImageResource(R.mipmap.ic_logo);
        title.setText(pushInfo.getName());
        content.setText(pushInfo.getMessage());

        // other is the snapshot URL, either plain or Base64.
        String httpUrl = pushInfo.getOther();
        if (TextUtils.isEmpty(httpUrl)) {
            picture.setVisibility(View.GONE);
        } else {
            // Anything not starting with "http" is taken as Base64. "https" URLs also pass as
            // plain.
            if (!httpUrl.startsWith("http")) {
                httpUrl = Utils.decodeBase64(httpUrl);
            }
            picture.setVisibility(View.VISIBLE);
            // A failed load shows img_load_failed in place of the snapshot.
            Glide.with(this).load(httpUrl).error(R.mipmap.img_load_failed).into(picture);
        }

        llNotify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_notify) {
            // A live view left open underneath is closed, as when the user leaves it.
            Intent accept = new Intent("com.dalmevan.dalmevan.api.ACTION_DIALOG_ACCEPT");
            // Limited to this app's package.
            accept.setPackage(getPackageName());
            sendBroadcast(accept);
            // Same target and extras as a tap on the event's notification.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, MainActivity.class);
            // Clears the flags copied from the launching intent before MainActivity is started.
            intent.setFlags(0);
            intent.putExtra("entrance", 1);
            startActivity(intent);
            finish();
        }
    }
}
