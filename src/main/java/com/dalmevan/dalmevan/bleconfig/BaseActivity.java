/*
 * Serves as a base Activity that keeps the screen on while in the foreground and manages one
 * shared wait dialog. The showWaitDialog variants build the dialog into waitDialog and point
 * tvContent at its text view. After that, changeDialogContent can retitle the dialog,
 * cancelTimeout can close it, and onDestroy dismisses it. Subclasses override doOnDialogCancel to
 * react when the cancellable variant, showWaitDialog2, is cancelled. showTextViewDialog builds a
 * separate tap-to-close notice that waitDialog does not track.
 */
package com.dalmevan.dalmevan.bleconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.LogUtils;

public class BaseActivity extends Activity {

    private String TAG = "BaseActivity>>";
    /**
     * Holds at most one tracked wait dialog. Each show variant either keeps the current dialog or
     * replaces it.
     */
    public AlertDialog waitDialog;
    /**
     * Points at the text view of the most recently built wait dialog. It stays set after that
     * dialog is cancelled, so changeDialogContent can still write to it.
     */
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        /* 打开手机屏幕常亮         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog before the activity goes away stops its window from outliving the
        // activity. Nulling the field lets later checks treat the dialog as absent.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        /* 关闭手机屏幕常亮         */
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 返回公共
     */
    public void onBack(View view) {
        // Takes a View parameter so that layouts can name it as a click handler for back buttons.
        finish();
    }

    public void goToWifiSetting() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * 取消等待框
     */
    public void cancelTimeout() {
        // Cancelling fires the dialog's OnCancelListener, so a dialog built by showWaitDialog2
        // also runs doOnDialogCancel. Any exception is logged instead of thrown.
        try {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.cancel();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "cancelTimeout: " + e);
        }

    }

    /**
     * 设置等待框
     */
    public void showWaitDialog(String title) {

        // When a wait dialog is already showing, the call returns without touching it, so a second
        // call with a new title keeps the old text.
        if (waitDialog != null && waitDialog.isShowing()) {
            return;
        }

        waitDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal, null);
        tvContent = contentView.findViewById(R.id.tv_content);
        // A null or empty title leaves tv_content with whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(title);
        }
        waitDialog.setCanceledOnTouchOutside(false);
        //监听返回键
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        try {
            // The content view is set after show, and a failure in either call is logged, leaving
            // the dialog possibly without its custom view.
            waitDialog.show();
            waitDialog.setContentView(contentView);
        } catch (Exception e) {
            LogUtils.e(TAG, "showWaitDialog: " + e);
        }
    }

    /**
     * Unlike showWaitDialog, this cancels any showing dialog and builds a new one from
     * dialog_login_normal2, so the latest title always wins. Back is still blocked.
     */
    public void showWaitDialog3(String title) {

        if (waitDialog != null && waitDialog.isShowing()) {
            try {
                waitDialog.cancel();
            } catch (Exception e) {
                LogUtils.e(TAG, "showWaitDialog: " + e);
            }
        }
        waitDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal2, null);
        tvContent = contentView.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(title)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(title);
        }
        waitDialog.setCanceledOnTouchOutside(false);
        //监听返回键
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        try {
            waitDialog.show();
            waitDialog.setContentView(contentView);
        } catch (Exception e) {
            LogUtils.e(TAG, "showWaitDialog: " + e);
        }
    }


    /**
     * 设置等待框
     */
    public void showWaitDialog2(String title) {

        // Replaces any showing dialog like showWaitDialog3, but it sets no key listener. The back
        // key can therefore cancel it, and any cancel runs doOnDialogCancel. If the replaced
        // dialog also came from this method, cancelling it at this point fires that dialog's hook
        // too.
        if (waitDialog != null && waitDialog.isShowing()) {
            try {
                waitDialog.cancel();
            } catch (Exception e) {
                LogUtils.e(TAG, "showWaitDialog: " + e);
            }
        }
        waitDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal, null);
        tvContent = contentView.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(title)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(title);
        }
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                doOnDialogCancel();
            }
        });

        try {
            waitDialog.show();
            waitDialog.setContentView(contentView);
        } catch (Exception e) {
            LogUtils.e(TAG, "showWaitDialog: " + e);
        }
    }

    /**
     * Empty hook that subclasses override. It runs only for dialogs built by showWaitDialog2.
     */
    public void doOnDialogCancel()
    {

    }

    /**
     * Returns false only when no wait dialog has been built yet in this activity.
     */
    public boolean changeDialogContent(String content)
    {
        if(tvContent != null)
        {
            tvContent.setText(content);
            return true;
        }

        return false;
    }

    /**
     *  仅显示文字提示框，单击后消失
     */
    public void showTextViewDialog(String title) {
        //首先取消等待框
        cancelTimeout();
        // The dialog is local rather than stored in waitDialog, so cancelTimeout and onDestroy
        // never close it.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_text_view_tip, null);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        tvContent.setText(title);

        //单击撤销
        contentView.setTag(alertDialog);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = (AlertDialog) v.getTag();
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
            }
        });
        // The dialog closes on a tap on its content, a tap outside it, or the back key.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.setContentView(contentView);
    }
}
