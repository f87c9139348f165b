/*
 * Shows a remote device's storage card status and capacity and lets the user format the card,
 * using the shared client held by SettingActivity. getSdCardInfo registers avClientCallback and
 * sends command 140, and the callback decodes the 141 reply natively into an SDCardVo that
 * showInfo renders. A format tap opens a confirm dialog, and confirming calls formatSdCard, which
 * sends 142. The 143 reply updates the status text, and on result 1 the handler asks for the info
 * again two seconds later. Command 27 or an empty 141 reply closes the screen, and pausing closes
 * the client and finishes the activity.
 */
package com.dalmevan.dalmevan.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvovio.api.JavaToC;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.AvClient;
import com.dalmevan.dalmevan.model.SDCardVo;
import com.dalmevan.dalmevan.widget.CustomProgressBar;

import java.text.DecimalFormat;

public class SDCardManageActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "SDManage>>";
    private TextView tvTitle,
            tvStatus;
    private Button btnBack;
    private CustomProgressBar cpb;

    private TextView tvAvailableCapacity,
            tvAllCapacity;

    private Animation animation;

    private boolean isPause = false;

    private TextView tvFormat;

    private SDCardVo sdCardVo;

    /**
     * Registered with SettingActivity in getSdCardInfo and removed in onDestroy, and it acts only
     * on commands 141, 27 and 143.
     */
    private AvClient.AvClientCallback avClientCallback = new AvClient.AvClientCallback() {
        @Override
        public void commandCallback(String id, int commandType, byte[] data, Object obj) {
            switch (commandType) {
                case 141:
                    // SD card info reply, decoded natively into status, total and available
                    if (data != null && data.length > 0) {
                        // The native decoder fills the three slots. The int casts keep only the
                        // low 32 bits of any value too large for an int.
                        long[] sdInfo = new long[3];
                        JavaToC.ctrlJava2c(commandType,new byte[1],sdInfo,data,data.length);
                        sdCardVo = new SDCardVo((int) sdInfo[0], (int) sdInfo[1], (int) sdInfo[2]);
                        showInfo(sdCardVo);
                    } else {
                        // The toast is skipped while paused, but finish still runs.
                        if (!isPause) {
                            App.showToast(getString(R.string.LiveViewLanguage15));
                        }
                        finish();
                    }
                    break;
                case 27:
                    if (!isPause) {
                        App.showToast(getString(R.string.LiveViewLanguage43));
                    }
                    finish();

                    break;
                case 143:
                    // Format result, first byte holds the status
                    int object = -1;
                    if (data != null && data.length > 0) {
                        object = data[0] & 0xff;
                    }

                    switch (object) {
                        case 1:
                            isFormatting = false;
                            App.showToast(getString(R.string.SetgingViewLanguage42));
                            tvStatus.setTextColor(Color.parseColor("#111111"));
                            tvStatus.setText(getString(R.string.SetgingViewLanguage47));
                            // After a successful format, the delayed TAG_GET_SD_INFO message
                            // reloads capacity and status 2000 ms later.
                            handler.sendEmptyMessageDelayed(TAG_GET_SD_INFO,2000);
                            break;
                        case 4:
                            isFormatting = false;
                            tvStatus.setTextColor(getResources().getColor(R.color.red));
                            tvStatus.setText(getString(R.string.SetgingViewLanguage43));
                            App.showToast(getString(R.string.SetgingViewLanguage43));

                            break;
                        // Result 6 leaves isFormatting true, so format taps keep being ignored
                        // until a 1 or 4 result arrives.
                        case 6:
                            tvStatus.setTextColor(Color.parseColor("#111111"));
                            tvStatus.setText(getString(R.string.SetgingViewLanguage48));

                            break;
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void clientResultCallBack(String id, int commandType) {

        }
    };
    private final int TAG_GET_SD_INFO = 0;

    /**
     * Bound to the main looper, so the delayed reload and its tvStatus update run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TAG_GET_SD_INFO){
                getSdCardInfo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdcard_manage);

        initView();

        // If SettingActivity.client is null, nothing is sent and sdCardVo stays null, so onClick
        // ignores format taps.
        getSdCardInfo();
    }


    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        cpb = (CustomProgressBar) findViewById(R.id.cpb);
        tvAllCapacity = (TextView) findViewById(R.id.tv_all_capacity);
        tvAvailableCapacity = (TextView) findViewById(R.id.tv_available_capacity);

        animation = AnimationUtils.loadAnimation(SDCardManageActivity.this, R.anim.anim_text_negative);

        tvFormat = (TextView) findViewById(R.id.tv_format);

        btnBack.setOnClickListener(this);
        tvFormat.setOnClickListener(this);

        tvTitle.setText(getString(R.string.SetgingViewLanguage37));

    }

    private void getSdCardInfo() {
        if (SettingActivity.client!=null){
            // Removing before adding means repeated calls, such as the reload after a format,
            // register one callback rather than another copy.
            SettingActivity.removeAvClientCallBack(avClientCallback);
            SettingActivity.addAvClientCallBack(avClientCallback);
            tvStatus.setText(getString(R.string.SetgingViewLanguage47));
            SettingActivity.client.send(140,new byte[1],0);
        }
    }

    /**
     * Guards against a second format request while one is pending. formatSdCard sets it before the
     * client check, so with a null client it stays true and later taps are ignored.
     */
    private boolean isFormatting =false;

    private void formatSdCard() {
        isFormatting = true;
        if (SettingActivity.client!=null){
            tvStatus.setText(getString(R.string.SetgingViewLanguage49));
            SettingActivity.client.send(142,new byte[1],0);
        }
    }

    /**
     * Used percent is rounded by adding 0.5 before the int cast. For total 3000 and available
     * 1001, used is 1999, 66.63 + 0.5 = 67.13, and the bar shows 67. A total of 0 skips the
     * division and leaves the bar at 0.
     */
    private void showInfo(SDCardVo sdCardVo) {

        if (sdCardVo == null) return;

        float l = 0f;

        int s = 0;
        if (sdCardVo.getTotal() > 0) {
            s = sdCardVo.getTotal() - sdCardVo.getAvailable();
            l = (float) s / sdCardVo.getTotal() * 100;

            l += 0.5F;
        }
        switch (sdCardVo.getStatus()) {
            case 0:
            case 3:
                // Statuses 0 and 3 zero the stored sizes so the labels show "0M", and they empty
                // the bar.
                sdCardVo.setTotal(0);
                sdCardVo.setAvailable(0);
                tvStatus.setTextColor(getResources().getColor(R.color.red));
                tvStatus.setText(getString(R.string.SetgingViewLanguage46));
                l = 0;
                break;
            case 1:
                tvStatus.setTextColor(Color.parseColor("#111111"));
                tvStatus.setText(getString(R.string.SetgingViewLanguage44));
                break;
            case 2:
                tvStatus.setTextColor(getResources().getColor(R.color.red));
                tvStatus.setText(getString(R.string.SetgingViewLanguage45));
                break;
            case 6:
                tvStatus.setTextColor(Color.parseColor("#111111"));
                tvStatus.setText(getString(R.string.SetgingViewLanguage48));
                break;
        }
        // Statuses not listed in the switch keep the previous status text and colour but still
        // update sizes and bar.
        tvAllCapacity.setText(getSize(sdCardVo.getTotal()));
        tvAvailableCapacity.setText(getSize(sdCardVo.getAvailable()));
        cpb.setProgress((int) l);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the client closes, so replies arriving afterwards do not toast. Leaving the
        // screen always ends it, and the next visit starts with a fresh request.
        isPause = true;
        if (SettingActivity.client != null) {
            SettingActivity.closeClient();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the finished activity stops receiving replies.
        SettingActivity.removeAvClientCallBack(avClientCallback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_format:
                if (isFormatting){
                    return;
                }
                if (sdCardVo == null) {
                    return;
                }
                // For status 3 no dialog opens, and the status text plays anim_text_negative
                // instead.
                if (sdCardVo.getStatus() == 3) {
                    tvStatus.startAnimation(animation);
                    return;
                }
                showDeleteTipDialog();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }


    private void showDeleteTipDialog() {
        final Dialog dialog = new AlertDialog.Builder(SDCardManageActivity.this, R.style.StyleDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip_delete_device, null);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        TextView tvContent = view.findViewById(R.id.tv_content);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        tvContent.setText(getString(R.string.tv_whether_to_format_sd_card));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                formatSdCard();
            }
        });

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        // The custom layout is set after show(), replacing the AlertDialog's built-in content.
        dialog.setContentView(view);
    }


    /**
     * Treats the value as megabytes. The integer test s/1024 >= 1 holds from 1024 upward, so 1536
     * gives "1.50G" and 1023 gives "1023M".
     */
    private String getSize(int s) {
        DecimalFormat df = new DecimalFormat("0.00");
        if(s/1024>=1){
            return df.format((float) s/1024)+"G";
        } else {
            return s+"M";
        }
    }

}
