/*
 * Base for the hotspot pairing screens: forces portrait, keeps the screen on while resumed, and
 * provides navigation helpers and modal dialogs. One wait dialog is tracked in waitDialog and
 * tvContent, and each show replaces the reference. cancelTimeout closes it with isAutoCancel set,
 * so a programmatic cancel skips doOnCancelDialog while a user cancel of showWaitDialog2 runs it.
 * showWaitDialogCouldCancel records in isCancelDialog whether the user backed out, which
 * subclasses read before reacting. The failure dialog first closes any wait dialog, then offers
 * cancel or system Wi-Fi settings, with an optional title taken from isShowDialogTitle and title.
 */
package com.dalmevan.dalmevan.apconfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.trello.rxlifecycle3.components.RxActivity;

public class BaseActivity extends RxActivity {

    // 设备 WiFi 热点的头部
    public static final String AP_HEAD = "TimeFlys";
    public AlertDialog waitDialog;
    public TextView tvContent;
    private String TAG = "BaseActivity>>";
    /**
     * Becomes true when the user presses back on the showWaitDialogCouldCancel dialog.
     */
    protected boolean isCancelDialog = false;
    protected boolean isShowDialogTitle = false;
    protected String title = "";
    /**
     * When false, showWaitDialog2's key listener swallows every key, so back cannot close that
     * dialog.
     */
    public boolean canCancelDialog = true;
    /**
     * True marks the next cancel as programmatic; a key press on showWaitDialog2 clears it so a
     * user cancel reaches doOnCancelDialog.
     */
    public boolean isAutoCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全局设置当前 activity 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 保持屏幕一直亮着
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog's window does not outlive the activity.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = null;
    }

    public void onBack(View view) {
        finish();
    }

    // 跳转到系统 WiFi 设置界面
    public void goToWifiSetting() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    //跳转到配网界面
    public void goToConfigWifi() {
        startActivity(new Intent(this, ConfigWiFiActivity.class));
        // The result is set before finish so the calling screen receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    public void cancelTimeout() {
        // Set before cancel so the cancel listener of showWaitDialog2 skips doOnCancelDialog; it
        // stays true until a key press clears it.
        isAutoCancel = true;
        try {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.cancel();
            }
        } catch (Exception e) {
            // Any exception while cancelling is only logged.
            LogUtils.e(TAG, "cancelTimeout: ");
        }
    }

    public void showWaitDialog2(String content) {

        waitDialog = new AlertDialog.Builder(this , R.style.StyleDimDialog).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal2, null);
        tvContent = dialogView.findViewById(R.id.tv_content);

        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (canCancelDialog) {
                    isAutoCancel = false;
                    return false;
                } else {
                    return true;
                }
            }
        });
        waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!isAutoCancel) {
                    doOnCancelDialog();
                }

            }
        });
        waitDialog.show();
        // AlertDialog builds its own layout when first shown, so the custom view is set after
        // show() to replace it.
        waitDialog.setContentView(dialogView);
    }

    public void showWaitDialogCouldCancel(String  content, boolean isCancel) {
        // ApListActivity passes false, so each connect attempt starts as not cancelled.
        isCancelDialog = isCancel;

        waitDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal, null);
        tvContent = dialogView.findViewById(R.id.tv_content);

        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses rather than cancels, so no cancel listener runs; isCancelDialog
                // tells the subclass the user gave up.
                if (keyCode == KeyEvent.KEYCODE_BACK && waitDialog.isShowing()){
                    waitDialog.dismiss();
                    isCancelDialog = true;
                }
                return false;
            }
        });
        waitDialog.show();
        waitDialog.setContentView(dialogView);
    }

    public void changeDialogContent(String content) {
        // Does nothing until a wait dialog exists; show() reopens it if it had been closed.
        if (tvContent != null && waitDialog != null) {
            tvContent.setText(content);
            waitDialog.show();
        }
    }

    //dialog提示打开设备上的wifi
    public void showConnectApFailedDialog(String string) {
        // Closes any wait dialog first so the two dialogs are not stacked.
        cancelTimeout();
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tip_with_confirm_cancel, null);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        tvContent.setText(string);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);


        // The dialog is kept as each button's tag so the click listeners can fetch and cancel it.
        btnCancel.setTag(dialog);
        btnConfirm.setTag(dialog);
        // isShowDialogTitle is never reset here, so after one titled call later dialogs also show
        // the title and the Settings label.
        if (isShowDialogTitle) {
            TextView tvDialogTitle = dialogView.findViewById(R.id.tv_title);
            LinearLayout llTitle = dialogView.findViewById(R.id.ll_title);
            llTitle.setVisibility(View.VISIBLE);
            tvDialogTitle.setText(title);
            btnConfirm.setText(R.string.ActionTitleSettings);
        }


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = (AlertDialog) view.getTag();
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = (AlertDialog) view.getTag();
                // Opens system Wi-Fi settings, then closes the dialog.
                goToWifiSetting();
                if (dialog != null) {
                    dialog.cancel();
                }

            }
        });

        if (!TextUtils.isEmpty(string)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(string);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every key, back included, so only the two buttons close this dialog.
                return true;
            }
        });
        dialog.show();
        dialog.setContentView(dialogView);
    }

    public void showConnectApFailedDialogWithTitle(String string, String title) {
        isShowDialogTitle = true;
        this.title = title;
        showConnectApFailedDialog(string);
    }

    /**
     * No-op hook, called only when the user cancels showWaitDialog2; subclasses override it to
     * react.
     */
    public void doOnCancelDialog() {
    }
}
