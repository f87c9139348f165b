/*
 * Inflates the activity_share_device_setting layout or wraps an existing view of it, and holds
 * three row containers, a CustomSwitchView and a name text view as final fields. Every path to an
 * instance passes through bind, which finds the five ids under the root in order and throws at the
 * first gap. Ids such as lt_delete and sv_push also appear in the activity_setting binding; each
 * lookup is confined to the view passed in, so the two layouts do not interfere.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.CustomSwitchView;

public final class ActivityShareDeviceSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ltDelete;

  @NonNull
  public final LinearLayout ltDeviceName;

  @NonNull
  public final LinearLayout ltPush;

  @NonNull
  public final CustomSwitchView svPush;

  @NonNull
  public final TextView tvName;

  private ActivityShareDeviceSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ltDelete, @NonNull LinearLayout ltDeviceName,
      @NonNull LinearLayout ltPush, @NonNull CustomSwitchView svPush, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ltDelete = ltDelete;
    this.ltDeviceName = ltDeviceName;
    this.ltPush = ltPush;
    this.svPush = svPush;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareDeviceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view comes back unattached, with no parent LayoutParams applied,
    // and the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareDeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root; parent, if given, supplies layout
    // params only.
    View root = inflater.inflate(R.layout.activity_share_device_setting, parent, false);
    if (attachToParent) {
      // Attaching here requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareDeviceSettingBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing from the layout
    String missingId;
    // The order is ltDelete, ltDeviceName, ltPush, svPush, tvName; if lt_push is missing, svPush
    // and tvName are never looked up and the message ends in ltPush.
    missingId: {
      missingId = "ltDelete";
      LinearLayout ltDelete = rootView.findViewById(R.id.lt_delete);
      if (ltDelete == null) {
        break missingId;
      }

      missingId = "ltDeviceName";
      LinearLayout ltDeviceName = rootView.findViewById(R.id.lt_device_name);
      if (ltDeviceName == null) {
        break missingId;
      }

      missingId = "ltPush";
      LinearLayout ltPush = rootView.findViewById(R.id.lt_push);
      if (ltPush == null) {
        break missingId;
      }

      missingId = "svPush";
      CustomSwitchView svPush = rootView.findViewById(R.id.sv_push);
      if (svPush == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException after every
      // lookup has succeeded.
      return new ActivityShareDeviceSettingBinding((LinearLayout) rootView, ltDelete, ltDeviceName,
          ltPush, svPush, tvName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
