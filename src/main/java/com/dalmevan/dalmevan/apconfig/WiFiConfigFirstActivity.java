/*
 * Walks the user through the first step of access-point setup. A tap on next checks location
 * permission, location services and Wi-Fi, then either opens ConfigWiFiActivity directly (API 29
 * and above) or shows a cancellable wait dialog and polls ApHelper for nearby networks through
 * delayed handler messages. Polling ends by opening ApListActivity when networks are found, or
 * ManualConnectApActivity after repeated empty scans. The inherited isCancelDialog flag is shared
 * by the click path and the handler, so cancelling the dialog stops further scans. Any child
 * screen that returns RESULT_OK makes this screen pass that result back and close.
 */
package com.dalmevan.dalmevan.apconfig;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class WiFiConfigFirstActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used for all three child screens this activity starts; onActivityResult does
     * not tell them apart.
     */
    private final int REQUEST_CODE_AP_LIST = 1;
    private String TAG = "WiFiConfigFirstActivity>>";
    /**
     * Message what value for a pending scan; the first delayed post and every retry use it, so one
     * removeMessages call clears them all.
     */
    private final int TAG_DELAY_SCAN_APS = 1;
    private Button btnNext;
    private Button btnBack;
    private TextView tvTitle;

    private Handler handler;
    /**
     * Counts empty scan results in the current polling run.
     */
    private int searchTimes = 0;
    private final int maxSearchTimes = 20;

    public WiFiConfigFirstActivity() {
        // The callback runs on the looper of the thread that builds the activity. A message
        // arriving after the wait dialog was cancelled is dropped, and this ends the retry chain
        // because only scanNearByAp posts the next one.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TAG_DELAY_SCAN_APS) {
                    if (!isCancelDialog) {
                        scanNearByAp();
                    }
                }
                // Returning false leaves the message unmarked as handled, so Handler also calls
                // its own handleMessage, which does nothing here.
                return false;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wi_fi_config_first);
        initView();
        initEvent();
    }



    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        btnNext = findViewById(R.id.btn_next);
        btnBack = findViewById(R.id.btn_back);
        tvTitle.setText(R.string.ConfigViewLanguage3);
        tvTitle.setMaxEms(15);
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }


    private void scanNearByAp() {
        Intent intent = new Intent();
        ArrayList<ScanResult> lans = ApHelper.getInstance().getRenvovioWiFi();
        if (lans == null || lans.size() == 0) {
            // Pre-increment with a max of 20: empty calls 1 to 19 repost one second later, and the
            // 20th falls through to the manual screen. Together with the two-second first delay,
            // that is about 21 seconds of waiting at most.
            if (++searchTimes < maxSearchTimes) {
                handler.sendEmptyMessageDelayed(TAG_DELAY_SCAN_APS, 1000);
                return;
            }
            intent.setClass(WiFiConfigFirstActivity.this, ManualConnectApActivity.class);
        } else {
            intent.setClass(WiFiConfigFirstActivity.this, ApListActivity.class);
        }
        // Reached only once a destination is chosen; resetting the count gives the next tap of
        // next a full run of retries.
        searchTimes = 0;
        cancelTimeout();
        // The launch is skipped if the dialog was cancelled meanwhile; removing queued scans keeps
        // a stray message from opening a second child screen.
        if (!isCancelDialog) {
            startActivityForResult(intent, REQUEST_CODE_AP_LIST);
            handler.removeMessages(TAG_DELAY_SCAN_APS);
        }
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_next) {
            // Clear the cancel flag first, or a cancel from an earlier attempt would make the
            // handler drop every scan of this one.
            isCancelDialog = false;

            handlerNext();

        }
    }

    private void handlerNext() {
        //需要定位权限并打开位置服务
        if (!checkPermission()) {
            // The permission was just requested, and the grant callback does not resume this flow,
            // so the user taps next again after granting.
            return;
        }
        if (!isLocationEnabled()) {
            showLocationDialog();
            return ;
        }
        //检查wifi是否打开
        if (WiFiAdmin.isWiFiEnabled(WiFiConfigFirstActivity.this)) {
            // SDK_INT above 28 means API 29 and later, which skip in-app polling.
            if (Build.VERSION.SDK_INT > 28) {
                Intent intent = new Intent(WiFiConfigFirstActivity.this, ConfigWiFiActivity.class);
                startActivityForResult(intent, REQUEST_CODE_AP_LIST);
            } else {
                showWaitDialogCouldCancel(getString(R.string.tv_tip_searching), false);
                // The first scan runs two seconds after the dialog appears; later retries are one
                // second apart.
                handler.sendEmptyMessageDelayed(TAG_DELAY_SCAN_APS, 2000);
            }
        } else {
            App.showToast(getString(R.string.tv_tip_open_wifi));
        }

    }

    private void showLocationDialog() {
        // Back and outside touches cannot dismiss this dialog, so one of the two buttons must be
        // chosen; neither button restarts the flow.
        new AlertDialog.Builder(this).setTitle(R.string.tv_tip_unopened_location)
                .setMessage(R.string.tv_tip_open_location_service)
                .setNegativeButton(R.string.ConfigViewLanguage12, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.ActionTitleSettings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoLocationSettings();
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void gotoLocationSettings() {
        Intent intent = new Intent();
        // One Intent object is reused, so the fallback below carries the same NEW_TASK flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "gotoLocationSettings: ");
            intent.setAction(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }


    /**
     * Returns true only for mode 2 (battery saving) or 3 (high accuracy), since
     * LOCATION_MODE_SENSORS_ONLY is 1 and off is 0, and, from API 28, only when the system
     * location switch is also on.
     */
    public boolean isLocationEnabled() {

        int locationMode;

        try {
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing LOCATION_MODE setting counts as location off.
            return false;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean isGpsEnable = true;
        // Build.VERSION_CODES.P is API 28. Below it, isGpsEnable stays true and the mode alone
        // decides.
        if (locationManager != null && Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            isGpsEnable = locationManager.isLocationEnabled();
        }
        //定位模式需为省电或高精度
        return locationMode > Settings.Secure.LOCATION_MODE_SENSORS_ONLY && isGpsEnable;

    }

    private boolean checkPermission() {
        boolean verifiedLocation = true;
        List<String> requestPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            verifiedLocation = false;
        }
        if (!verifiedLocation) {
            // Only fine location is asked for, with request code 0, which
            // onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]), 0);
        }
        return verifiedLocation;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is passed up with the child's data, whatever the request code, and this
        // screen closes. Other results leave it open for another try.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {  //返回给上个页面
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked, matching the single permission that checkPermission
        // requests; a denial just shows a toast and the flow stays stopped.
        if (requestCode == 0 && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    App.showToast(getString(R.string.tv_no_permission));
                }
            }
        }
    }
}
