/*
 * Binds the activity_timezone_setting layout: two LinearLayout rows, a CustomSwitchView and two
 * TextViews, held as final fields alongside the LinearLayout root. Either inflate overload creates
 * the tree and delegates to bind, which resolves all five children before the private constructor
 * runs, so a binding is never partly filled.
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

public final class ActivityTimezoneSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ltAuto;

  @NonNull
  public final LinearLayout ltTimezone;

  /**
   * Typed as CustomSwitchView, so the view with ID sv_auto must be that class or a subclass; a
   * view of another class there causes a ClassCastException in bind.
   */
  @NonNull
  public final CustomSwitchView svAuto;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvTimezone;

  private ActivityTimezoneSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ltAuto, @NonNull LinearLayout ltTimezone,
      @NonNull CustomSwitchView svAuto, @NonNull TextView tvDisplayName,
      @NonNull TextView tvTimezone) {
    this.rootView = rootView;
    this.ltAuto = ltAuto;
    this.ltTimezone = ltTimezone;
    this.svAuto = svAuto;
    this.tvDisplayName = tvDisplayName;
    this.tvTimezone = tvTimezone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimezoneSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimezoneSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_timezone_setting, parent, false);
    // attachToParent true needs a non-null parent; the one-argument inflate avoids this by passing
    // null with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimezoneSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    String missingId;
    // Checks run ltAuto, ltTimezone, svAuto, tvDisplayName, tvTimezone; a layout lacking both
    // tv_display_name and tv_timezone reports only "tvDisplayName", the first one reached.
    missingId: {
      missingId = "ltAuto";
      LinearLayout ltAuto = rootView.findViewById(R.id.lt_auto);
      if (ltAuto == null) {
        break missingId;
      }

      missingId = "ltTimezone";
      LinearLayout ltTimezone = rootView.findViewById(R.id.lt_timezone);
      if (ltTimezone == null) {
        break missingId;
      }

      missingId = "svAuto";
      CustomSwitchView svAuto = rootView.findViewById(R.id.sv_auto);
      if (svAuto == null) {
        break missingId;
      }

      missingId = "tvDisplayName";
      TextView tvDisplayName = rootView.findViewById(R.id.tv_display_name);
      if (tvDisplayName == null) {
        break missingId;
      }

      missingId = "tvTimezone";
      TextView tvTimezone = rootView.findViewById(R.id.tv_timezone);
      if (tvTimezone == null) {
        break missingId;
      }

      // The cast assumes the layout's outermost element is a LinearLayout.
      return new ActivityTimezoneSettingBinding((LinearLayout) rootView, ltAuto, ltTimezone,
          svAuto, tvDisplayName, tvTimezone);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
