/*
 * Collects a device name, a Wi-Fi SSID and a password, then opens QrConfigThirdActivity with them
 * as extras. On resume, if location permission, location services and Wi-Fi are all on and the
 * SSID box is empty, it fills the SSID from the current 2.4 GHz network or else the first nearby
 * network, and fills the password from the "WiFi" preferences, keyed by SSID. The scanned list in
 * wifis is shared by the picker dialog's adapter, the 5 GHz check and the capabilities lookup;
 * getWifis replaces it and refreshes the adapter. Next validates the SSID, warns about a 5 GHz
 * match, confirms an empty password, saves the password and launches the next screen, whose
 * RESULT_OK is passed back before this screen closes.
 */
package com.dalmevan.dalmevan.qrcodeconfig;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.apconfig.WiFiAdmin;
import com.dalmevan.dalmevan.apconfig.WiFiModel;
import com.dalmevan.dalmevan.utils.ImageUtils;
import com.dalmevan.dalmevan.utils.PermissionUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.view.SelectDeviceTypeActivity;

import java.util.ArrayList;
import java.util.List;

import net.arvin.selector.utils.PSScreenUtil;

/**
 * 请连接WiFi，输入密码，默认尝试获取当前连接的WiFi名称，并从缓存中读取密码
 */
public class QrConfigSecondActivity extends AppCompatActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener{

  private Button btnBack;
  private TextView tvTitle;
  private EditText etDeviceName;
  private EditText etWifiName;
  private ImageView ivMoreWifi;
  private EditText etWifiPwd;
  private Button btnNext;
  /**
   * Upper limit for the SSID, enforced while typing by the SSID watcher and again when Next is
   * pressed.
   */
  private int ssidMaxLength = 32;
  /**
   * Upper limit for the password, enforced by the password watcher and again in checkPassword.
   */
  private int psdMaxLength = 32;
  /**
   * Set once the location explanation dialog has been shown, so later taps on the more-Wi-Fi icon
   * skip it for this activity instance.
   */
  private boolean hasShowTipDialog = false;
  private WiFiAdapter wiFiAdapter;
  private AlertDialog wifiDialog;
  private SharedPreferences sharedPreferences;
  /**
   * Latest scan result; the adapter reads it live, so each replacement must be followed by
   * notifyDataSetChanged.
   */
  private List<WiFiModel> wifis = new ArrayList<>();
  private LinearLayout llSpace;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_qr_config_second);

    initView();
    initEvent();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  private void initEvent() {
    btnBack.setOnClickListener(this);
    btnNext.setOnClickListener(this);
    ivMoreWifi.setOnClickListener(this);

    // beforeLength holds the text length before an edit and cursor holds where the edit began;
    // afterTextChanged uses both to cut only the excess from the inserted text.
    etDeviceName.addTextChangedListener(new TextWatcher() {
      int beforeLength;
      int cursor = 0;

      String str;
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeLength = s.length();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        cursor = start;
        // If Utils.stringFilter changes the text, the filtered string replaces the field and the
        // caret is put back at the edit start, with a toast.
        if (!s.toString().equals(str = Utils.stringFilter(s.toString()))) {
          App.showToast(getString(R.string.ModifyDevNameLanguage9));
          etDeviceName.setText(str);
          etDeviceName.setSelection(start);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The filter in onTextChanged may already have replaced the text, in which case this
        // Editable is stale and the replacement has been handled by the nested callbacks.
        if (s != etDeviceName.getText()) {
          return;
        }
        int length = s.length();

        // The over-limit branch removes the last overLength characters of the inserted run.
        // Example: 30 characters, paste 5 at cursor 10 gives length 35 and overLength 3, so
        // deleteStart is (35-30-3)+10=12 and deleteEnd is 5+10=15, leaving 32 characters.
        if (length > 32) {
          App.showToast(String.format(getString(R.string.ModifyDevNameLanguage8), 32));

          int overLength = s.length() - 32;
          int deleteStart = (length - beforeLength - overLength) + cursor;
          int deleteEnd = (length - beforeLength) + cursor;
          // When the computed range falls outside the text, everything past position 32 is cut
          // instead.
          if (deleteStart < 0 || deleteEnd > length) {
            deleteStart = 32;
            deleteEnd = length;
          }

          Editable editable = s;
          if ((deleteStart <= deleteEnd) && (deleteStart >= 0)) {
            editable = s.delete(deleteStart, deleteEnd);
          }

          // setText re-enters this watcher, but the text is then at most 32 long, so the branch is
          // not taken again.
          etDeviceName.setText(editable.toString());
          // The caret lands just after the kept part of the inserted text, position 12 in the
          // example above.
          etDeviceName.setSelection(deleteStart);
        }
      }
    });

    etWifiName.addTextChangedListener(new TextWatcher() {
      int beforeLength;
      int cursor = 0;

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeLength = s.length();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        cursor = start;
      }

      @Override
      public void afterTextChanged(Editable s) {
        int length = s.length();

        // Same trimming as the device-name watcher, limited by ssidMaxLength and without the
        // out-of-range fallback; the caret then goes to the end.
        if (length > ssidMaxLength) {
          App.showToast(String.format(getString(R.string.ConfigViewLanguage41),
              ssidMaxLength));

          int overLength = s.length() - ssidMaxLength;
          int deleteStart = (length - beforeLength - overLength) + cursor;
          int deleteEnd = (length - beforeLength) + cursor;

         if ((deleteStart <= deleteEnd) && (deleteStart >= 0)) {
            s = s.delete(deleteStart, deleteEnd);
          }

          etWifiName.setText(s.toString());
          etWifiName.setSelection(s.length());
        }
      }
    });

    //键盘监听，当点击回车自动聚焦Wi-Fi密码框
    etWifiName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only a hardware-style Enter key event moves focus; IME action callbacks with a null
        // event return false and keep their default handling.
        if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          etWifiPwd.requestFocus();
          etWifiPwd.setSelection(etWifiPwd.getText().toString().length());

          return true;
        }
        return false;
      }
    });


    //键盘监听，当点击回车自动隐藏键盘
    etWifiPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Enter hides the soft keyboard from the focused view's window; returning true consumes
        // the key.
        if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          InputMethodManager manager = ((InputMethodManager) getSystemService(
              Activity.INPUT_METHOD_SERVICE));
          manager.hideSoftInputFromWindow(QrConfigSecondActivity.this.getCurrentFocus().getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);
          return true;
        }
        return false;
      }
    });

    etWifiPwd.addTextChangedListener(textWatcher);

  }


  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Dismissing the picker dialog here keeps it from outliving the activity's window.
    if (wifiDialog != null) {
      wifiDialog.dismiss();
    }
    wifiDialog = null;
  }

  /**
   * Password watcher: trims to psdMaxLength like the other fields, then marks every space with a
   * green background and shows llSpace when at least one is present.
   */
  private TextWatcher textWatcher = new TextWatcher() {
    int beforeLength;
    int cursor = 0;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      beforeLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      cursor = start;
    }

    @Override
    public void afterTextChanged(Editable s) {
      int length = s.length();
      // Example with the limit 32: 31 characters plus 3 pasted at cursor 0 gives length 34 and
      // overLength 2, deleting positions 1 to 3 so only the first pasted character remains.
      if (length > psdMaxLength) {
        App.showToast(String.format(getString(R.string.ConfigViewLanguage42), psdMaxLength));
        int overLength = s.length() - psdMaxLength;
        int deleteStart = (length - beforeLength - overLength) + cursor;
        int deleteEnd = (length - beforeLength) + cursor;

        if ((deleteStart <= deleteEnd) && (deleteStart >= 0)) {
          s = s.delete(deleteStart, deleteEnd);
        }

        etWifiPwd.setText(s.toString());
        etWifiPwd.setSelection(s.length());
      }


      boolean hasSpace = false;
      // Each space is swapped for a spanned space of equal length, so indexes in the loop stay
      // valid.
      for (int i = 0; i < s.length(); i++) {
        if (s.charAt(i) == ' ') {
          hasSpace = true;
          // The watcher is detached around replace, since editing the Editable would otherwise
          // call afterTextChanged again from inside this loop.
          etWifiPwd.removeTextChangedListener(this);
          SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
          ssb.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.bg_space_green)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          s.replace(i, i + 1, ssb);
          etWifiPwd.addTextChangedListener(this);
        }
      }

      // llSpace holds the colour key for highlighted spaces, so it is shown only while the
      // password contains one.
      if (hasSpace) {
        llSpace.setVisibility(View.VISIBLE);
      } else {
        llSpace.setVisibility(View.GONE);
      }
    }
  };



  private void initView() {
    btnBack = findViewById(R.id.btn_back);
    tvTitle = findViewById(R.id.tv_title);
    etDeviceName = findViewById(R.id.et_device_name);
    etWifiName = findViewById(R.id.et_wifi_name);
    ivMoreWifi = findViewById(R.id.iv_more_wifi);
    etWifiPwd = findViewById(R.id.et_wifi_pwd);
    btnNext = findViewById(R.id.btn_next);

    // Private store mapping each SSID to its last password, plus the most recent pair under
    // "wifi_ssid" and "wifi_password".
    sharedPreferences = getSharedPreferences("WiFi", MODE_PRIVATE);
    tvTitle.setText(R.string.ConfigViewLanguage3);

    wiFiAdapter = new WiFiAdapter();
    // A default name is written into the shared static field when it is empty, so the hint is
    // never blank; handlerNext falls back to this hint when the user types no name.
    if (TextUtils.isEmpty(SelectDeviceTypeActivity.deviceName)) {
      SelectDeviceTypeActivity.deviceName = getString(R.string.DeviceViewLanguage55);
    }
    etDeviceName.setHint(SelectDeviceTypeActivity.deviceName);

    llSpace = (LinearLayout)findViewById(R.id.ll_space);
    View ivColor = (View) findViewById(R.id.iv_color);
    // The swatch uses the same bg_space_green colour as the password space highlight, as the
    // legend for llSpace.
    ivColor.setBackground(ImageUtils.createDrawableWithSize(
            getResources(), PSScreenUtil.dp2px(20), PSScreenUtil.dp2px(20), PSScreenUtil.dp2px(4), ContextCompat.getColor(this, R.color.bg_space_green)));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Auto-fill needs fine location, location services and Wi-Fi; any missing one leaves the
    // fields untouched.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      return;
    }

    if (!PermissionUtils.isLocationEnabled(getApplicationContext())) {
      return;
    }

    if (!WiFiAdmin.isWiFiEnabled(this)) {
      return;
    }


    // A non-blank SSID is kept, so returning to this screen does not overwrite what the user
    // entered or picked.
    if (!TextUtils.isEmpty(etWifiName.getText().toString().trim())) {
      return;
    }

    WiFiModel currentWifi = WiFiAdmin.getWiFiAdmin().getCurrentSSIDWithFrequency();
    // Only a 2.4 GHz current network is filled in; its stored password or an empty string goes
    // into the password box.
    if (currentWifi != null && currentWifi.is24GHzWifi()){
      etWifiName.setText(currentWifi.getSsid());
      etWifiPwd.setText(sharedPreferences.getString(currentWifi.getSsid(), ""));

      return;
    }

    //当前wifi获取失败或不是2.4GHz,则获取附近的wifi列表,从中选取第一个wifi
    getWifis();
    if (wifis != null && wifis.size() > 0) {
      etWifiName.setText(wifis.get(0).getSsid());
      etWifiPwd.setText(sharedPreferences.getString(wifis.get(0).getSsid(), ""));
    }

  }

  /**
   * Rescans and replaces wifis; the adapter is notified so an open picker shows the new list.
   */
  private void getWifis() {
    wifis = WiFiAdmin.getWiFiAdmin().getNearbyWiFiWithSelfAndCapabilities(this);
    if (wiFiAdapter != null) {
      wiFiAdapter.notifyDataSetChanged();
    }
  }


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        finish();
        break;

      // Next flow: empty or over-long SSID stops with a toast, a 5 GHz match opens the warning,
      // otherwise the password is checked.
      case R.id.btn_next: {
        String s = etWifiName.getText().toString();
        if ("".equals(s)) {
          App.showToast(getString(R.string.ConfigViewLanguage20));
          return;
        }

        if (s.length() > ssidMaxLength) {
          App.showToast(String.format(getString(R.string.ConfigViewLanguage41), ssidMaxLength));
          return;
        }

        //如果输入的name与wifi列表中的5GHz wifi一致，弹出提示对话框
        for (int i = 0; i < wifis.size(); i++) {
          if (s.equals(wifis.get(i).getSsid()) && wifis.get(i).check5GWifi()) {
            show5GNetCheckDialog();
            return;
          }
        }

        checkPassword();
      }

      break;
    // The refresh button lives in the picker dialog layout and gets this listener in
    // showWiFiListDialog; it spins and rescans.
    case R.id.btn_refresh:
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_flush);
      view.startAnimation(animation);

      getWifis();
      break;

    case R.id.iv_more_wifi: {
      //点击之后,提醒用户,是否打开wifi定位权限
      checkPhoneStatus();
    }

    break;

    default:
      break;
    }
  }

  /**
   * Goes straight to the picker when permission and location are ready; otherwise a non-cancelable
   * explanation is shown once before doMoreWiFi.
   */
  private void checkPhoneStatus() {
    if (PermissionUtils.checkPermissionAndLocation(QrConfigSecondActivity.this)) {
      doMoreWiFi();
      return;
    }

    if (!hasShowTipDialog) {
      hasShowTipDialog = true;
      new AlertDialog.Builder(QrConfigSecondActivity.this).setTitle(R.string.AndroidLanguage3)
          .setMessage(String.format(getString(R.string.AndroidLanguage4), getString(R.string.app_name)))
          .setPositiveButton(R.string.ConfigViewLanguage1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
              doMoreWiFi();
            }
          }).setCancelable(false).show();
    } else {
      doMoreWiFi();
    }
  }


  private void doMoreWiFi() {
    // doMoreWiFi proceeds only when checkLocationPermission returns true; on false it returns at
    // once.
    boolean needOpen = PermissionUtils.checkLocationPermission(this);
    if (!needOpen) {
      return;
    }

    // With location services off, the settings dialog is shown instead of scanning.
    if (!PermissionUtils.isLocationEnabled(getApplicationContext())) {
      PermissionUtils.showLocationDialog(this);
      return;
    }

    boolean ret = WiFiAdmin.isWiFiEnabled(this);
    if (ret) {
      getWifis();
      showWiFiListDialog();
    } else {
      App.showToast(getString(R.string.tv_tip_open_wifi));
    }
  }

  /**
   * An empty password needs confirmation through showConfirmDialog, whose OK continues to
   * handlerNext; an over-long one is rejected with a toast.
   */
  private void checkPassword() {
    String wifiPwd = etWifiPwd.getText().toString();
    if ("".equals(wifiPwd)) {
      showConfirmDialog();
      return;
    } else if (wifiPwd.length() > psdMaxLength) {
      App.showToast(String.format(getString(R.string.ConfigViewLanguage42), psdMaxLength));
      return;
    }

    handlerNext();
  }

  private void handlerNext() {
    Intent intent = new Intent(this, QrConfigThirdActivity.class);

    String ssid = etWifiName.getText().toString();
    String pwd = etWifiPwd.getText().toString();
    // The typed name is trimmed; a blank one falls back to the hint, and either is cut to 32
    // characters.
    String deviceName = etDeviceName.getText().toString().trim();

    if (TextUtils.isEmpty(deviceName)) {
      deviceName = etDeviceName.getHint().toString().trim();
    }

    if (deviceName.length() > 32) {
      deviceName = deviceName.substring(0, 32);
    }

    intent.putExtra("ssid", ssid);
    intent.putExtra("password", pwd);

    // capabilities is 0 for an empty password; otherwise it comes from the first scanned entry
    // with the same SSID, staying 2 when none matches.
    int capabilities = 2; // 默认为 加密模式
    if (!TextUtils.isEmpty(pwd))
    {
      // 如果密码不为空,则找到选定wifi的capabilities
      for (int i = 0; i < wifis.size(); i++) {
        if (ssid.equals(wifis.get(i).getSsid())) {
          capabilities = wifis.get(i).getCapabilities();
          break;
        }
      }
    } else {
      capabilities = 0;
    }

    intent.putExtra("capabilities", capabilities);
    // The password is stored before launching, so it is pre-filled the next time this SSID is
    // selected.
    saveWiFiPwd(ssid, pwd);

    intent.putExtra("deviceName", deviceName);


    // The request code is not checked on return; any RESULT_OK from the next screen closes this
    // one.
    startActivityForResult(intent, 0);
  }

  private void saveWiFiPwd(String ssid, String pwd) {
    // Empty SSIDs or passwords are not stored, so an open network leaves any earlier entry for
    // that SSID in place.
    if (sharedPreferences == null || TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)) {
      return;
    }

    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(ssid, pwd);
    editor.putString("wifi_ssid", ssid);
    editor.putString("wifi_password", pwd);
    // apply writes asynchronously; the in-memory preferences already hold the new values for later
    // reads.
    editor.apply();
  }

  /**
   * Warns that the chosen SSID is a 5 GHz network: the cancel-side button continues with it
   * through checkPassword, the OK-side button opens the picker to choose another.
   */
  private void show5GNetCheckDialog() {
    AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
    View dialogView = LayoutInflater.from(this).inflate(
        R.layout.dialog_my_share_activity_rename_and_delete_group, null);

    Button btnOk = dialogView.findViewById(R.id.btn_confirm);
    Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
    TextView tvContent = dialogView.findViewById(R.id.tv_dialog_content);

    btnCancel.setText(R.string.ConfigViewLanguage61);
    btnOk.setText(R.string.ActionTitleSettings);
    tvContent.setText(R.string.ConfigViewLanguage60);

    // The cancel handler finds its dialog through the view tag, while the OK handler uses the
    // captured local dialog.
    btnCancel.setTag(dialog);

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          Dialog dialog = ((Dialog) view.getTag());
          dialog.cancel();

          checkPassword();
      }
    });

    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.cancel();

        showWiFiListDialog();
      }
    });
    // The dialog is shown first so its window exists; then FLAG_ALT_FOCUSABLE_IM is cleared and
    // the custom view replaces the default content.
    dialog.show();


    if (dialog.getWindow() != null) {
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
    dialog.setContentView(dialogView);
  }



  /**
   * Confirms continuing with an empty password: the cancel button only closes, the OK button
   * proceeds to handlerNext.
   */
  private void showConfirmDialog() {
    AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
    View dialogView = LayoutInflater.from(this).inflate(
        R.layout.dialog_my_share_activity_rename_and_delete_group, null);

    Button btnOk = dialogView.findViewById(R.id.btn_confirm);
    Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
    TextView tvContent = dialogView.findViewById(R.id.tv_dialog_content);

    btnCancel.setText(R.string.ConfigViewLanguage12);
    btnOk.setText(R.string.ConfigViewLanguage1);
    tvContent.setText(R.string.ConfigViewLanguage16);

    btnCancel.setTag(dialog);

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Dialog dialog = ((Dialog) view.getTag());
        dialog.cancel();
      }
    });

    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.cancel();
        handlerNext();
      }
    });
    dialog.show();


    if (dialog.getWindow() != null) {
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
    dialog.setContentView(dialogView);

  }

  /**
   * Builds a new bottom-anchored list dialog on each call, stored in wifiDialog and bound to the
   * shared adapter and this activity's item and click listeners.
   */
  private void showWiFiListDialog() {
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_activity_config_wifi_wifi_list,
        null);

    wifiDialog = new AlertDialog.Builder(this).create();

    ListView lvWiFi = view.findViewById(R.id.lv_wifi);

    Button btnRefresh = view.findViewById(R.id.btn_refresh);
    btnRefresh.setOnClickListener(this);

    lvWiFi.setAdapter(wiFiAdapter);
    lvWiFi.setOnItemClickListener(this);

    wifiDialog.show();
    Window window = wifiDialog.getWindow();
    if (window != null) {
      window.setGravity(Gravity.BOTTOM);
      WindowManager.LayoutParams wlp = window.getAttributes();
      // 设置窗口宽度为充满全屏
      DisplayMetrics d = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(d);
      // Width is the full display width and height half the display height, measured at the moment
      // the dialog opens.
      wlp.width = d.widthPixels;
      wlp.height = d.heightPixels / 2;
      window.setAttributes(wlp);
      window.setWindowAnimations(R.style.Anim_bottom_dialog);
    } else {
      // Without a window the dialog stays shown but receives no content view.
      return;
    }
    wifiDialog.setContentView(view);
  }


  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
    switch (adapterView.getId()) {
    case R.id.lv_wifi: {
      if (wifiDialog != null) {
        wifiDialog.cancel();
      }
      // The position is checked against the current list, which a refresh can replace between
      // drawing and the tap.
      if (pos >= wifis.size()) {
        return;
      }
      // setText runs the SSID watcher, which trims names longer than ssidMaxLength.
      etWifiName.setText(wifis.get(pos).getSsid());
      if (etWifiName.isFocused()) {
        //名称超过最大长度时，光标放在最大长度处
        if (etWifiName.getText().toString().length() < ssidMaxLength)
        {
          etWifiName.setSelection(wifis.get(pos).getSsid().length());
        }
        else
        {
          try {
            etWifiName.setSelection(ssidMaxLength);
          }catch (Exception e)
          {
            etWifiName.setSelection(etWifiName.getText().toString().length());
          }

        }

      }

      // The password box is filled with the stored password for that SSID, or cleared when none is
      // stored.
      String pwd = sharedPreferences.getString(wifis.get(pos).getSsid(), "");
      etWifiPwd.setText(pwd);
      break;
    }

    default:
      break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // After any permission result, a toast appears if fine location is still not granted, whatever
    // the request code.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {

      App.showToast(getString(R.string.tv_no_permission));
    }
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK, data);
      finish();
    }
  }

  /**
   * A touch-down that reaches the activity, not consumed by a child view, hides the soft keyboard
   * from the focused view.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    InputMethodManager mInputMethodManager = ((InputMethodManager) this.getSystemService(
        Activity.INPUT_METHOD_SERVICE));
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
        mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * Adapter over the live wifis list; the row id is just its position.
   */
  private class WiFiAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return wifis.size();
    }

    @Override
    public Object getItem(int i) {
      return wifis.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    /**
     * Recycled rows reuse the holder stored in their tag; a new holder is created every call but
     * kept only for freshly inflated rows.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      ViewHolder holder = new ViewHolder();
      if (view == null) {
        view = LayoutInflater.from(QrConfigSecondActivity.this).inflate(
            R.layout.item_activity_ap_list_ap, null);
        holder.tvSSid = view.findViewById(R.id.tv_ssid);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      holder.tvSSid.setText(wifis.get(i).getSsid());

      return view;
    }

    private class ViewHolder {
      private TextView tvSSid;
    }

  }
}
