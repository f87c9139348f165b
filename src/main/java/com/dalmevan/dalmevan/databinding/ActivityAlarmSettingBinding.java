/*
 * Binds the activity_alarm_setting layout, which holds start and end time buttons, a custom
 * switch, a sensitivity seek bar and several rows and labels. inflate turns the layout resource
 * into views and passes the root to bind. bind resolves thirteen views by ID in a fixed order and
 * passes them with the root to the private constructor. If any lookup returns null, bind stops
 * there and throws a NullPointerException naming the field, so every public field of a returned
 * binding is non-null.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.CustomSwitchView;

public final class ActivityAlarmSettingBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the given view to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnEndTime;

  @NonNull
  public final TextView btnStartTime;

  /**
   * The element at cv_switch must be this app widget class, otherwise the unchecked assignment
   * from findViewById throws a ClassCastException.
   */
  @NonNull
  public final CustomSwitchView cvSwitch;

  @NonNull
  public final LinearLayout llLightSet;

  @NonNull
  public final LinearLayout llOpenSetting;

  @NonNull
  public final LinearLayout ltEndTime;

  @NonNull
  public final LinearLayout ltSensitivity;

  @NonNull
  public final LinearLayout ltStartTime;

  @NonNull
  public final SeekBar sbActiveSensitivity;

  @NonNull
  public final TextView tvDetection;

  @NonNull
  public final TextView tvLightType;

  @NonNull
  public final TextView tvSensitivity;

  @NonNull
  public final TextView tvTipNextDay;

  private ActivityAlarmSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView btnEndTime,
      @NonNull TextView btnStartTime, @NonNull CustomSwitchView cvSwitch,
      @NonNull LinearLayout llLightSet, @NonNull LinearLayout llOpenSetting,
      @NonNull LinearLayout ltEndTime, @NonNull LinearLayout ltSensitivity,
      @NonNull LinearLayout ltStartTime, @NonNull SeekBar sbActiveSensitivity,
      @NonNull TextView tvDetection, @NonNull TextView tvLightType, @NonNull TextView tvSensitivity,
      @NonNull TextView tvTipNextDay) {
    this.rootView = rootView;
    this.btnEndTime = btnEndTime;
    this.btnStartTime = btnStartTime;
    this.cvSwitch = cvSwitch;
    this.llLightSet = llLightSet;
    this.llOpenSetting = llOpenSetting;
    this.ltEndTime = ltEndTime;
    this.ltSensitivity = ltSensitivity;
    this.ltStartTime = ltStartTime;
    this.sbActiveSensitivity = sbActiveSensitivity;
    this.tvDetection = tvDetection;
    this.tvLightType = tvLightType;
    this.tvSensitivity = tvSensitivity;
    this.tvTipNextDay = tvTipNextDay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and attachToParent false. The root is returned detached and gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. With it set,
    // LayoutInflater.inflate would return parent instead of the new root, and bind must search the
    // new root.
    View root = inflater.inflate(R.layout.activity_alarm_setting, parent, false);
    // Adds the root to parent after inflation. A null parent with attachToParent true throws at
    // this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmSettingBinding bind(@NonNull View rootView) {
    // Breaks out with the field name of the first missing view.
    String missingId;
    // The labeled block lets each failed lookup jump straight to the throw below, while missingId
    // keeps the name of the view being checked.
    missingId: {
      // Checked first, so if several views are absent the error names btnEndTime. For example,
      // missing btn_end_time and tv_tip_next_day gives "Missing required view with ID:
      // btnEndTime".
      missingId = "btnEndTime";
      TextView btnEndTime = rootView.findViewById(R.id.btn_end_time);
      if (btnEndTime == null) {
        break missingId;
      }

      missingId = "btnStartTime";
      TextView btnStartTime = rootView.findViewById(R.id.btn_start_time);
      if (btnStartTime == null) {
        break missingId;
      }

      missingId = "cvSwitch";
      CustomSwitchView cvSwitch = rootView.findViewById(R.id.cv_switch);
      if (cvSwitch == null) {
        break missingId;
      }

      missingId = "llLightSet";
      LinearLayout llLightSet = rootView.findViewById(R.id.ll_light_set);
      if (llLightSet == null) {
        break missingId;
      }

      missingId = "llOpenSetting";
      LinearLayout llOpenSetting = rootView.findViewById(R.id.ll_open_setting);
      if (llOpenSetting == null) {
        break missingId;
      }

      missingId = "ltEndTime";
      LinearLayout ltEndTime = rootView.findViewById(R.id.lt_end_time);
      if (ltEndTime == null) {
        break missingId;
      }

      missingId = "ltSensitivity";
      LinearLayout ltSensitivity = rootView.findViewById(R.id.lt_sensitivity);
      if (ltSensitivity == null) {
        break missingId;
      }

      missingId = "ltStartTime";
      LinearLayout ltStartTime = rootView.findViewById(R.id.lt_start_time);
      if (ltStartTime == null) {
        break missingId;
      }

      missingId = "sbActiveSensitivity";
      SeekBar sbActiveSensitivity = rootView.findViewById(R.id.sb_active_sensitivity);
      if (sbActiveSensitivity == null) {
        break missingId;
      }

      missingId = "tvDetection";
      TextView tvDetection = rootView.findViewById(R.id.tv_detection);
      if (tvDetection == null) {
        break missingId;
      }

      missingId = "tvLightType";
      TextView tvLightType = rootView.findViewById(R.id.tv_light_type);
      if (tvLightType == null) {
        break missingId;
      }

      missingId = "tvSensitivity";
      TextView tvSensitivity = rootView.findViewById(R.id.tv_sensitivity);
      if (tvSensitivity == null) {
        break missingId;
      }

      missingId = "tvTipNextDay";
      TextView tvTipNextDay = rootView.findViewById(R.id.tv_tip_next_day);
      if (tvTipNextDay == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The argument order must match the
      // constructor's parameter order, because several arguments share a type and a swap would
      // still compile.
      return new ActivityAlarmSettingBinding((LinearLayout) rootView, btnEndTime, btnStartTime,
          cvSwitch, llLightSet, llOpenSetting, ltEndTime, ltSensitivity, ltStartTime,
          sbActiveSensitivity, tvDetection, tvLightType, tvSensitivity, tvTipNextDay);
    }
    // Only a break reaches this line, so missingId holds the name set just before the failed
    // lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
