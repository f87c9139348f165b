/*
 * First step of a Bluetooth Wi-Fi setup flow. Tapping Next checks fine-location permission, then
 * that location services are on, then that Bluetooth is on, and only then shows a wait dialog and
 * starts a scan through the shared BleManager singleton. The first device the scan reports is
 * handed to BleNearbyActivity. If the scan stops with no device, a tip dialog is shown instead.
 * The scan listener is attached only between onResume and onPause, and onDestroy tears the manager
 * down. A RESULT_OK from the nearby list is passed back to this activity's caller.
 */
package com.dalmevan.dalmevan.bleconfig;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.LogUtils;

import java.util.ArrayList;

public class BleConfigFirstActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private Button btnNext,btnBack;


    /**
     * Singleton obtained in onCreate. BleNearbyActivity uses the same instance, so scan and
     * connection state carry over between the two screens.
     */
    private BleManager manager;

    /**
     * Request codes used by onActivityResult to tell the device-list result apart from the
     * Bluetooth-enable result.
     */
    private final int REQUEST_CODE_BLE_LIST = 1;
    private final int REQUEST_OPEN_BLE = 10;
    private String TAG = "BleConfigFirstActivity>>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_config_first);

        manager = BleManager.getInstance();

        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is attached only while this screen is in front, so scan callbacks raised
        // while BleNearbyActivity is on top go only to that screen's listener.
        if (manager != null)
            manager.addBleListener(bleListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (manager != null)
            manager.removeBleListener(bleListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is detached before the scan is stopped, the link dropped and the manager
        // released, so this screen no longer listens during teardown.
        if (manager != null) {
            manager.removeBleListener(bleListener);
            manager.stopScan();
            manager.disconnect();
            manager.release();
        }
        // Dropping the reference keeps any later removal call from re-using this screen's
        // anonymous listener.
        bleListener = null;
    }

    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        btnNext = findViewById(R.id.btn_next);
        btnBack = findViewById(R.id.btn_back);
        tvTitle.setText(R.string.ConfigViewLanguage3_1);

    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Runs from onStopScan, when the scan ended without handlerDeviceScaned having moved on. It
     * cancels the wait-dialog timeout and tells the user nothing was found.
     */
    private void handlerNoBleDeviceScaned() {
        cancelTimeout();
        showTextViewDialog(getString(R.string.tv_tip_undiscovered_ble_device));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                handlerNext();
                break;
        }
    }

    /**
     * Each check that fails returns early, and the user must tap Next again. Neither the
     * permission request nor the location dialog resumes the flow on its own. Only the
     * Bluetooth-enable path continues automatically, through onActivityResult.
     */
    private void handlerNext() {
        if (!checkPermission())
            return;

        if (!isLocationEnabled()) {
            showLocationDialog();
            return;
        }

        // If manager is null, this falls through to startScan, which then only shows the wait
        // dialog.
        if (manager != null && !manager.hasOpenBle())
            manager.openBle(this, REQUEST_OPEN_BLE);
        else
            startScan();
    }

    private void startScan() {
        showWaitDialog2(getString(R.string.tv_tip_searching));
        if (manager != null)
            manager.scan(1);
    }

    /**
     * Cancelling the wait dialog also stops the scan, so a late device report cannot open the
     * device list.
     */
    @Override
    public void doOnDialogCancel() {
        super.doOnDialogCancel();
        if (manager != null)
            manager.stopScan();

    }

    private void showLocationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tv_tip_unopened_location)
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


    private BleManager.BleListener bleListener = new BleManager.BleListener() {
        @Override
        public void onStartScan() {
        }

        @Override
        public void onStopScan() {
            handlerNoBleDeviceScaned();
        }

        @Override
        public void onScanBle(ScanBle device) {
            handlerDeviceScaned(device);
        }

        @Override
        public void onConnectStatusChange() {

        }

        @Override
        public void onConnectTimeout() {
        }
    };

    /**
     * The scan is stopped on the first reported device. The device is sent as a Serializable
     * extra, which BleNearbyActivity reads back with getSerializableExtra.
     */
    private void handlerDeviceScaned(ScanBle device) {
        cancelTimeout();

        if (manager != null)
            manager.stopScan();

        Intent toDeviceList = new Intent(BleConfigFirstActivity.this, BleNearbyActivity.class);
        toDeviceList.putExtra("EXTRA_DEVICE", device);
        startActivityForResult(toDeviceList, REQUEST_CODE_BLE_LIST);
    }

    private void gotoLocationSettings() {
        Intent intent = new Intent();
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
     * On KitKat and later, LOCATION_MODE is read. OFF is 0, SENSORS_ONLY is 1, BATTERY_SAVING is 2
     * and HIGH_ACCURACY is 3, so only 2 or 3 return true, and a missing setting returns false. The
     * last-known-location lookup discards its result. Before KitKat, any non-empty
     * allowed-providers string counts as enabled.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                LocationManager lm = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            // sensors-only mode is treated as disabled
            return locationMode > Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    /**
     * Requests only the missing fine-location permission and returns false at once. The request's
     * outcome arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        boolean isGranted = true;
        ArrayList<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            isGranted = false;
        }

        if (!isGranted)
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 0);

        return isGranted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bluetooth-enable result: only RESULT_OK starts the scan, and a refusal leaves the screen
        // idle.
        if (requestCode == REQUEST_OPEN_BLE) {
            if (resultCode == RESULT_OK) {
                startScan();
            }
            return;
        }

        // Any other request code comes from the device list. Its RESULT_OK and data are forwarded
        // to the caller, closing this step too.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a toast is shown on denial. A granted permission does not restart the flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            App.showToast(getString(R.string.tv_no_permission));
        }
    }

}
