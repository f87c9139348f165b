/*
 * Binds the activity_qr_config_second layout to a holder with a button, three text inputs, two
 * image views and a nested LinearLayout, all under a LinearLayout root. inflate inflates the
 * layout and forwards the root to bind. bind checks seven ids in fixed order, builds the holder
 * through the private constructor once all exist, and otherwise throws a NullPointerException
 * naming the first absent view.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityQrConfigSecondBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText etDeviceName;

  @NonNull
  public final EditText etWifiName;

  @NonNull
  public final EditText etWifiPwd;

  @NonNull
  public final ImageView ivColor;

  @NonNull
  public final ImageView ivMoreWifi;

  @NonNull
  public final LinearLayout llSpace;

  /**
   * Reachable only from bind, so every field is non-null whenever a holder exists.
   */
  private ActivityQrConfigSecondBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull EditText etDeviceName, @NonNull EditText etWifiName, @NonNull EditText etWifiPwd,
      @NonNull ImageView ivColor, @NonNull ImageView ivMoreWifi, @NonNull LinearLayout llSpace) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etDeviceName = etDeviceName;
    this.etWifiName = etWifiName;
    this.etWifiPwd = etWifiPwd;
    this.ivColor = ivColor;
    this.ivMoreWifi = ivMoreWifi;
    this.llSpace = llSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrConfigSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrConfigSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is a separate step that needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_qr_config_second, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrConfigSecondBinding bind(@NonNull View rootView) {
    // Breaks out with the name of the first missing view.
    String missingId;
    missingId: {
      // Lookups stop at the first null. If btn_next and et_wifi_pwd are both absent, the error
      // names "btnNext", and the later ids are never searched.
      missingId = "btnNext";
      Button btnNext = rootView.findViewById(R.id.btn_next);
      if (btnNext == null) {
        break missingId;
      }

      missingId = "etDeviceName";
      // The three text inputs are looked up separately. A missing et_wifi_name is reported even
      // when et_device_name was found just before it.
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

      missingId = "ivColor";
      ImageView ivColor = rootView.findViewById(R.id.iv_color);
      if (ivColor == null) {
        break missingId;
      }

      missingId = "ivMoreWifi";
      ImageView ivMoreWifi = rootView.findViewById(R.id.iv_more_wifi);
      if (ivMoreWifi == null) {
        break missingId;
      }

      missingId = "llSpace";
      LinearLayout llSpace = rootView.findViewById(R.id.ll_space);
      if (llSpace == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException before the
      // holder is built.
      return new ActivityQrConfigSecondBinding((LinearLayout) rootView, btnNext, etDeviceName,
          etWifiName, etWifiPwd, ivColor, ivMoreWifi, llSpace);
    }
    // Only the first missing view is reported. Fixing it and rebinding may surface the next one,
    // e.g. "ivColor" after "etWifiPwd".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
