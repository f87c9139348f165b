/*
 * Inflates the activity_setting layout or wraps an existing view of it, exposing seventeen child
 * views: ten LinearLayout rows, three CustomSwitchView switches and four text views. Both inflate
 * overloads end in bind, which resolves each id under the given root in a fixed order and throws
 * on the first one not found, so every public field of a returned instance is non-null. The fields
 * are final and set only in the private constructor, so an instance stays tied to the one view
 * tree it was bound to; a new tree needs a new call to bind.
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

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Ten row containers follow, lt_alarm_setting through lt_wifi_config; they are held as
   * LinearLayout, so the layout must declare each of these ids on a LinearLayout or a subclass of
   * it.
   */
  @NonNull
  public final LinearLayout ltAlarmSetting;

  @NonNull
  public final LinearLayout ltDelete;

  @NonNull
  public final LinearLayout ltDeviceName;

  @NonNull
  public final LinearLayout ltOfflineNotification;

  @NonNull
  public final LinearLayout ltRecordSetting;

  @NonNull
  public final LinearLayout ltSdManagement;

  @NonNull
  public final LinearLayout ltTimezone;

  @NonNull
  public final LinearLayout ltUpdate;

  @NonNull
  public final LinearLayout ltVoiceCheck;

  @NonNull
  public final LinearLayout ltWifiConfig;

  /**
   * The three switch fields use the app's CustomSwitchView type, so sv_notification,
   * sv_offline_notification and sv_push must be declared with that widget in the layout.
   */
  @NonNull
  public final CustomSwitchView svNotification;

  @NonNull
  public final CustomSwitchView svOfflineNotification;

  @NonNull
  public final CustomSwitchView svPush;

  /**
   * Four text fields follow; bind only finds them and sets no text, so their content is whatever
   * the layout declares until the holder of the binding changes it.
   */
  @NonNull
  public final TextView tvDeviceVersion;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTimezone;

  @NonNull
  public final TextView tvWifiSsid;

  /**
   * Parameters follow the same order as the lookups in bind; the constructor is private, so the
   * only way to get an instance is through bind, which has already checked each argument.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ltAlarmSetting, @NonNull LinearLayout ltDelete,
      @NonNull LinearLayout ltDeviceName, @NonNull LinearLayout ltOfflineNotification,
      @NonNull LinearLayout ltRecordSetting, @NonNull LinearLayout ltSdManagement,
      @NonNull LinearLayout ltTimezone, @NonNull LinearLayout ltUpdate,
      @NonNull LinearLayout ltVoiceCheck, @NonNull LinearLayout ltWifiConfig,
      @NonNull CustomSwitchView svNotification, @NonNull CustomSwitchView svOfflineNotification,
      @NonNull CustomSwitchView svPush, @NonNull TextView tvDeviceVersion, @NonNull TextView tvName,
      @NonNull TextView tvTimezone, @NonNull TextView tvWifiSsid) {
    this.rootView = rootView;
    this.ltAlarmSetting = ltAlarmSetting;
    this.ltDelete = ltDelete;
    this.ltDeviceName = ltDeviceName;
    this.ltOfflineNotification = ltOfflineNotification;
    this.ltRecordSetting = ltRecordSetting;
    this.ltSdManagement = ltSdManagement;
    this.ltTimezone = ltTimezone;
    this.ltUpdate = ltUpdate;
    this.ltVoiceCheck = ltVoiceCheck;
    this.ltWifiConfig = ltWifiConfig;
    this.svNotification = svNotification;
    this.svOfflineNotification = svOfflineNotification;
    this.svPush = svPush;
    this.tvDeviceVersion = tvDeviceVersion;
    this.tvName = tvName;
    this.tvTimezone = tvTimezone;
    this.tvWifiSsid = tvWifiSsid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes get no parent LayoutParams from inflation
    // and the returned view is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root, which
    // bind and its LinearLayout cast need; with true the inflater would return parent instead.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      // Precondition: parent is non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing from the layout
    String missingId;
    // Lookups run in constructor-parameter order, ltAlarmSetting to tvWifiSsid. The first null
    // breaks out with missingId naming it, so a layout missing both lt_update and tv_name reports
    // ltUpdate only. findViewById casts to the declared type on assignment, so an id placed on the
    // wrong widget class throws ClassCastException rather than the NullPointerException below.
    missingId: {
      missingId = "ltAlarmSetting";
      LinearLayout ltAlarmSetting = rootView.findViewById(R.id.lt_alarm_setting);
      if (ltAlarmSetting == null) {
        break missingId;
      }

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

      missingId = "ltOfflineNotification";
      LinearLayout ltOfflineNotification = rootView.findViewById(R.id.lt_offline_notification);
      if (ltOfflineNotification == null) {
        break missingId;
      }

      missingId = "ltRecordSetting";
      LinearLayout ltRecordSetting = rootView.findViewById(R.id.lt_record_setting);
      if (ltRecordSetting == null) {
        break missingId;
      }

      missingId = "ltSdManagement";
      LinearLayout ltSdManagement = rootView.findViewById(R.id.lt_sd_management);
      if (ltSdManagement == null) {
        break missingId;
      }

      missingId = "ltTimezone";
      LinearLayout ltTimezone = rootView.findViewById(R.id.lt_timezone);
      if (ltTimezone == null) {
        break missingId;
      }

      missingId = "ltUpdate";
      LinearLayout ltUpdate = rootView.findViewById(R.id.lt_update);
      if (ltUpdate == null) {
        break missingId;
      }

      missingId = "ltVoiceCheck";
      LinearLayout ltVoiceCheck = rootView.findViewById(R.id.lt_voice_check);
      if (ltVoiceCheck == null) {
        break missingId;
      }

      missingId = "ltWifiConfig";
      LinearLayout ltWifiConfig = rootView.findViewById(R.id.lt_wifi_config);
      if (ltWifiConfig == null) {
        break missingId;
      }

      missingId = "svNotification";
      CustomSwitchView svNotification = rootView.findViewById(R.id.sv_notification);
      if (svNotification == null) {
        break missingId;
      }

      missingId = "svOfflineNotification";
      CustomSwitchView svOfflineNotification = rootView.findViewById(R.id.sv_offline_notification);
      if (svOfflineNotification == null) {
        break missingId;
      }

      missingId = "svPush";
      CustomSwitchView svPush = rootView.findViewById(R.id.sv_push);
      if (svPush == null) {
        break missingId;
      }

      // findViewById searches the whole subtree under rootView, so the text views may sit at any
      // depth, for example nested inside the rows found above.
      missingId = "tvDeviceVersion";
      TextView tvDeviceVersion = rootView.findViewById(R.id.tv_device_version);
      if (tvDeviceVersion == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      missingId = "tvTimezone";
      TextView tvTimezone = rootView.findViewById(R.id.tv_timezone);
      if (tvTimezone == null) {
        break missingId;
      }

      missingId = "tvWifiSsid";
      TextView tvWifiSsid = rootView.findViewById(R.id.tv_wifi_ssid);
      if (tvWifiSsid == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast additionally requires rootView
      // itself to be a LinearLayout.
      return new ActivitySettingBinding((LinearLayout) rootView, ltAlarmSetting, ltDelete,
          ltDeviceName, ltOfflineNotification, ltRecordSetting, ltSdManagement, ltTimezone, ltUpdate,
          ltVoiceCheck, ltWifiConfig, svNotification, svOfflineNotification, svPush, tvDeviceVersion,
          tvName, tvTimezone, tvWifiSsid);
    }
    // The message carries the field name, e.g. svOfflineNotification, not the resource name
    // sv_offline_notification.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
