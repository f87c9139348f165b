/*
 * Shows a device's firmware version and runs its update over the static connection
 * SettingActivity.client. Opening the screen registers a callback and sends command 110. The
 * reply, command 111, carries the current and newest version, and the confirm button appears when
 * the newest is higher. Confirming sends command 112; command 113 replies move a progress bar
 * where 100 ends in success and 255 in failure, and command 153 or 27 replies can also end it.
 * Leaving the screen closes the connection and finishes the activity, and isMyCloseClient marks
 * closes made here so a later command 27 is not reported.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.AvClient;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateActivity extends Activity implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvName;
    private Button btnBack;
    private TextView tvCurrentVer;
    private Button btnConfirm;
    private TextView tvNewVer;
    private LinearLayout ltNewVer;
    private ProgressBar pbUpdating;
    private TextView tvTip;

    /**
     * Empty until the first 111 reply; handlerGetFirmware uses that emptiness to tell the first
     * report from a later one.
     */
    private String currentVer = "";
    private String newestVer = "";
    /**
     * Set while an update runs; blocks a second confirm tap and is cleared on a result or a
     * failure.
     */
    private boolean isUpdating;
    private AlertDialog dialog;

    private String TAG = "UpdateActivity>>";
    /**
     * Set in onPause so a failure arriving afterwards shows no dialog.
     */
    private boolean isPause = false;
    /**
     * True when this screen closed the client itself, so a following command 27 is not shown as a
     * failure.
     */
    private boolean isMyCloseClient = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Leaving the foreground ends the screen: the client is closed, marked as this screen's
        // own close, and the activity finishes.
        if (SettingActivity.client != null) {
            isMyCloseClient = true;
            SettingActivity.closeClient();
        }
        finish();
    }

    /**
     * Set in onDestroy; keeps dialogs and handler messages away from a finished activity.
     */
    private boolean isDestroy;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Drops a pending auto-dismiss; 1 is TAG_DISMISS_DIALOG.
        handler.removeMessages(1);
        // Removes the callback added in requestVersion, so replies no longer reach this screen.
        SettingActivity.removeAvClientCallBack(avClientCallback);
    }

    private void initView() {
        isMyCloseClient = false;
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device");
        if (deviceInfo == null) {
            App.showToast(getString(R.string.SetgingViewLanguage24));
            finish();
            return;
        }

        tvTitle = findViewById(R.id.tv_title);
        tvName = findViewById(R.id.tv_device_name);
        btnBack = findViewById(R.id.btn_back);
        tvCurrentVer = findViewById(R.id.tv_current_version);
        btnConfirm = findViewById(R.id.btn_confirm_update);
        tvNewVer = findViewById(R.id.tv_new_version);
        ltNewVer = findViewById(R.id.lt_new_version);
        pbUpdating = findViewById(R.id.pb_updating);
        tvTip = findViewById(R.id.tv_tip);
        // Shows the version cached for this uid until the device answers with command 111.
        tvCurrentVer.setText(App.getInstance().getDeviceVersion(deviceInfo.getUid()));
        tvTitle.setText(R.string.DeviceVersionLanguage1);
        tvName.setText(deviceInfo.getName());
        requestVersion();
    }

    private AvClient.AvClientCallback avClientCallback = new AvClient.AvClientCallback() {
        @Override
        public void commandCallback(String uid, int cmd, byte[] data, Object obj) {
            switch (cmd) {
                case 111:
                    // current version and newest version, 32 bytes each
                    byte[] cBytes = new byte[32];
                    byte[] nBytes = new byte[32];
                    // Bytes 0 to 31 go to cBytes and 32 to 63 to nBytes, so the reply must hold at
                    // least 64 bytes or arraycopy throws.
                    System.arraycopy(data, 0, cBytes, 0, 32);
                    System.arraycopy(data, 32, nBytes, 0, 32);
                    // String.trim removes leading and trailing chars up to a space, so zero-byte
                    // padding in each 32-byte field is dropped.
                    handlerGetFirmware(new String(cBytes).trim(), new String(nBytes).trim());
                    break;
                case 113:
                    int progress = -1;
                    if (data != null && data.length > 0) {
                        // The first byte read unsigned gives 0 to 255, so 0xFF arrives as 255
                        // rather than -1; an empty reply passes -1.
                        progress = data[0] & 0xFF;
                    }
                    displayUpdateProgress(progress);
                    break;
                case 153:
                    // Only a first byte of 2 ends the update; any other value is ignored.
                    if (data != null && data.length > 0 && (data[0] & 0xFF) == 2) {
                        LogUtils.d(TAG, "onReceive: 正在录像");
                        tvTip.setText(R.string.LiveViewLanguage54);
                        pbUpdating.setVisibility(View.INVISIBLE);
                        displayUpdateFailed(getString(R.string.LiveViewLanguage54));
                        if (SettingActivity.client != null) {
                            isMyCloseClient = true;
                            SettingActivity.closeClient();
                        }
                    }
                    break;
                case 27:
                    // Ignored when this screen closed the client itself.
                    if (!isMyCloseClient) {
                        displayUpdateFailed(getString(R.string.LiveViewLanguage43));
                    }
                    break;
            }
        }

        @Override
        public void clientResultCallBack(String uid, int avErrNo) {

        }
    };

    private void requestVersion() {
        // The callback is added before the request thread starts, so the 111 reply has a listener.
        SettingActivity.addAvClientCallBack(avClientCallback);
        // send runs on a new thread, off the main thread; with a null client nothing is sent and
        // the cached version stays.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (SettingActivity.client != null) {
                    SettingActivity.client.send(110, new byte[1], 0);
                }
            }
        }).start();
    }

    private void initEvent() {
        // Without a device initView has closed the screen before finding the views.
        if (deviceInfo == null) {
            return;
        }
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm_update:
                if (isUpdating)return;                          // 避免在更新过程中再次点击
                requestUpdate();

        }
    }

    private void requestUpdate() {
        // Set before the thread starts, so a quick second tap is refused.
        isUpdating = true;
        initProgress();
        // Shows the bar at 0 and hides the confirm button before the device answers.
        displayUpdateProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (SettingActivity.client != null) {
                    SettingActivity.client.send(112, new byte[1], 0);
                }
            }
        }).start();
    }

    /**
     * Full scale of the progress bar and the progress value that counts as finished.
     */
    private final int MAX = 100;

    private void handlerGetFirmware(String currentVer, String newestVer) {
        tvCurrentVer.setText(currentVer);
        tvNewVer.setText(newestVer);

        // First report: both versions are remembered. Any later 111 reply is taken as the outcome
        // of an update: equal versions show one tip, different ones another.
        if (TextUtils.isEmpty(this.currentVer)) {
            this.currentVer = currentVer;
            this.newestVer = newestVer;
        }else {
            isUpdating = false;
            pbUpdating.setProgress(MAX);
            pbUpdating.setVisibility(View.INVISIBLE);
            if (currentVer.equals(newestVer)) {
                showTipDialog(getString(R.string.DeviceVersionLanguage8));
            }else {
                isUpdating = false;
                showTipDialog(getString(R.string.DeviceVersionLanguage7));
            }

        }

        // Stores the reported current version under the client's uid, which needs
        // SettingActivity.client to be set.
        App.getInstance().saveVersion(SettingActivity.client.getUid(), currentVer);
        // A higher newest version shows the confirm button and its tip; otherwise only the
        // newest-version row is shown.
        if (isUpdateAble(currentVer, newestVer)) {
            ltNewVer.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.DeviceVersionLanguage5);
            pbUpdating.setVisibility(View.INVISIBLE);
        }else {
            ltNewVer.setVisibility(View.VISIBLE);
        }
        tvTip.setVisibility(View.VISIBLE);

        App.getInstance().saveVersion(SettingActivity.client.getUid(), currentVer);
    }

    /*
     *@return isUpdateAble
     * */
    private boolean isUpdateAble(String currentVer, String newestVer) {
        int[] currentParts = getIntVersion(currentVer);
        int[] newParts = getIntVersion(newestVer);

        // Only the first two numbers of each version are compared, the first one first, each as
        // two whole parts. For "V1.2 B3.4" against "V1.2 B3.5", 3.4 < 3.5, so the update is
        // offered; against "V1.1 B9.0" it is not, and 1.9 < 1.10.
        for (int i = 0; i < currentParts.length; i++) {
            if (currentParts[i] != newParts[i]) {
                return currentParts[i] < newParts[i];
            }
        }
        // Equal versions in all four parts mean no update.
        return false;
    }

    private int[] getIntVersion(String ver) {
        int[] parts = new int[4];
        // The unescaped "." matches any character, so both "1.2" and "1-2" become one match. A
        // version with no match leaves 0 in those slots.
        Matcher mat = Pattern.compile("([0-9]+).([0-9]+)").matcher(ver);
        // Each match fills two slots, so at most two matches are read: "V3.1 B2.0 X9.9" gives
        // [3,1,2,0] and the third is ignored. A digit run beyond int range makes parseInt throw.
        for (int index = 0; index < parts.length && mat.find(); index += 2) {
            parts[index] = Integer.parseInt(mat.group(1));
            parts[index + 1] = Integer.parseInt(mat.group(2));
        }
        return parts;
    }

    private void initProgress() {
        pbUpdating.setProgress(0);
        // The bar runs from 0 to MAX, the value that displayUpdateProgress treats as done.
        pbUpdating.setMax(MAX);
    }

    private void displayUpdateFailed(final String tip) {
        // After onPause no dialog is shown and the client is left as onPause closed it.
        if (isPause) {
            return;
        }
        // Marked as this screen's own close, so a command 27 reply after this close is ignored.
        isMyCloseClient = true;
        SettingActivity.closeClient();
        isUpdating = false;
        showTipDialog(tip);
    }

    private void showTipDialog(String tip) {
        // A destroyed activity has no window to show a dialog in.
        if (isDestroy) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.StyleDimDialog);
        // Each call replaces the dialog field, so the handler and onDestroy dismiss only the
        // newest dialog.
        dialog = builder.create();

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_text_view_tip, null);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_content);

        tvContent.setText(tip);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Set after show, because AlertDialog installs its own layout when first shown and would
        // replace an earlier view.
        dialog.setContentView(v);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A dialog cancelled by an outside touch or back press also drops the pending
                // auto-dismiss.
                handler.removeMessages(TAG_DISMISS_DIALOG);
            }
        });

        //自动消失对话框
        handler.sendEmptyMessageDelayed(TAG_DISMISS_DIALOG, 5 * 1000);
    }

    private static final int TAG_DISMISS_DIALOG = 1;

    /**
     * Runs on the main looper, so the dismiss posted 5000 ms after showTipDialog happens on the UI
     * thread and closes the newest dialog if it still shows.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroy) {
                return;
            }
            switch (msg.what) {
                case TAG_DISMISS_DIALOG:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    private DeviceInfo deviceInfo;
    /**
     * Called with 0 from requestUpdate and with each 113 reply; hides the confirm button, shows
     * the bar and handles the two end values.
     */
    private void displayUpdateProgress(int progress) {
        tvTip.setText(R.string.DeviceVersionLanguage6);
        if (btnConfirm.getVisibility() != View.INVISIBLE) {
            btnConfirm.setVisibility(View.INVISIBLE);
        }

        if (pbUpdating.getVisibility() != View.VISIBLE) {
            pbUpdating.setVisibility(View.VISIBLE);
        }

        // The -1 from an empty reply is clamped by ProgressBar to 0.
        pbUpdating.setProgress(progress);

        // 100 means done: the newest version becomes the shown and stored one, a success tip
        // appears and the client is closed as this screen's own close.
        if (progress == MAX) {
            tvCurrentVer.setText(newestVer);
            App.getInstance().saveVersion(SettingActivity.client.getUid(), newestVer);
            showTipDialog(getString(R.string.DeviceVersionLanguage9));
            tvTip.setText(R.string.DeviceVersionLanguage9);
            pbUpdating.setVisibility(View.INVISIBLE);
            if (SettingActivity.client != null) {
                isMyCloseClient = true;
                SettingActivity.closeClient();
            }
        }else if (progress == 0xff) {
            displayUpdateFailed(getString(R.string.DeviceVersionLanguage7));
            tvTip.setText(R.string.DeviceVersionLanguage7);
            pbUpdating.setVisibility(View.INVISIBLE);
            if (SettingActivity.client != null) {
                isMyCloseClient = true;
                SettingActivity.closeClient();
            }
        }
    }
}
