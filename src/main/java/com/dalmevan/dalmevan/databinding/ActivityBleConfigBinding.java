/*
 * Binds the activity_ble_config layout, which holds device name, Wi-Fi name and Wi-Fi password
 * fields, a Wi-Fi check box, a tip label and a next button. inflate creates the view tree and
 * passes its root to bind. bind resolves six views by ID in a fixed order and passes them with the
 * root to the private constructor. The first missing view stops bind with a NullPointerException
 * naming it.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityBleConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final CheckBox cbWifi;

  @NonNull
  public final EditText etDeviceName;

  @NonNull
  public final EditText etWifiName;

  @NonNull
  public final EditText etWifiPwd;

  @NonNull
  public final TextView tvTip;

  /**
   * Private, so every instance comes from bind with all seven references already found.
   */
  private ActivityBleConfigBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull CheckBox cbWifi, @NonNull EditText etDeviceName, @NonNull EditText etWifiName,
      @NonNull EditText etWifiPwd, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.cbWifi = cbWifi;
    this.etDeviceName = etDeviceName;
    this.etWifiName = etWifiName;
    this.etWifiPwd = etWifiPwd;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBleConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBleConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the returned value is the new root. Attaching, when asked
    // for, happens in the next step.
    View root = inflater.inflate(R.layout.activity_ble_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBleConfigBinding bind(@NonNull View rootView) {
    // Breaks out with the field name of the first missing view.
    String missingId;
    missingId: {
      missingId = "btnNext";
      // btn_next is also an ID in the first-step config layout. The search is limited to this
      // rootView's tree, so only this layout's button is found.
      Button btnNext = rootView.findViewById(R.id.btn_next);
      if (btnNext == null) {
        break missingId;
      }

      missingId = "cbWifi";
      CheckBox cbWifi = rootView.findViewById(R.id.cb_wifi);
      if (cbWifi == null) {
        break missingId;
      }

      missingId = "etDeviceName";
      EditText etDeviceName = rootView.findViewById(R.id.et_device_name);
      if (etDeviceName == null) {
        break missingId;
      }

      missingId = "etWifiName";
      EditText etWifiName = rootView.findViewById(R.id.et_wifi_name);
      if (etWifiName == null) {
        break missingId;
      }

      missingId = "etWifiPwd";
      EditText etWifiPwd = rootView.findViewById(R.id.et_wifi_pwd);
      if (etWifiPwd == null) {
        break missingId;
      }

      missingId = "tvTip";
      TextView tvTip = rootView.findViewById(R.id.tv_tip);
      if (tvTip == null) {
        break missingId;
      }

      // The three EditText arguments share one type, so their order here must follow the
      // constructor's parameters. A swap would compile but bind the wrong fields.
      return new ActivityBleConfigBinding((LinearLayout) rootView, btnNext, cbWifi, etDeviceName,
          etWifiName, etWifiPwd, tvTip);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
