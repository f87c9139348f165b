/*
 * Exposes the item_record_setting_type layout as typed fields: three CheckBoxes, cb_alarm,
 * cb_button and cb_close, and three LinearLayouts, lt_alarm, lt_button and lt_off, all under a
 * LinearLayout root. inflate creates the layout and passes it to bind. bind resolves the
 * checkboxes before the layouts and builds the binding only when all six are found; otherwise it
 * throws a NullPointerException naming the first missing field.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemRecordSettingTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and assigned once in the constructor, so it refers to the same
   * view for the whole life of the binding.
   */
  @NonNull
  public final CheckBox cbAlarm;

  @NonNull
  public final CheckBox cbButton;

  @NonNull
  public final CheckBox cbClose;

  @NonNull
  public final LinearLayout ltAlarm;

  @NonNull
  public final LinearLayout ltButton;

  @NonNull
  public final LinearLayout ltOff;

  private ItemRecordSettingTypeBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAlarm,
      @NonNull CheckBox cbButton, @NonNull CheckBox cbClose, @NonNull LinearLayout ltAlarm,
      @NonNull LinearLayout ltButton, @NonNull LinearLayout ltOff) {
    this.rootView = rootView;
    this.cbAlarm = cbAlarm;
    this.cbButton = cbButton;
    this.cbClose = cbClose;
    this.ltAlarm = ltAlarm;
    this.ltButton = ltButton;
    this.ltOff = ltOff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordSettingTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, which leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordSettingTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root because attachToRoot is fixed to false; parent only shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.item_record_setting_type, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordSettingTypeBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its field name.
    String missingId;
    missingId: {
      missingId = "cbAlarm";
      CheckBox cbAlarm = rootView.findViewById(R.id.cb_alarm);
      if (cbAlarm == null) {
        break missingId;
      }

      missingId = "cbButton";
      CheckBox cbButton = rootView.findViewById(R.id.cb_button);
      if (cbButton == null) {
        break missingId;
      }

      missingId = "cbClose";
      CheckBox cbClose = rootView.findViewById(R.id.cb_close);
      if (cbClose == null) {
        break missingId;
      }

      // The three layout lookups run only after all three checkboxes have been found.
      missingId = "ltAlarm";
      LinearLayout ltAlarm = rootView.findViewById(R.id.lt_alarm);
      if (ltAlarm == null) {
        break missingId;
      }

      missingId = "ltButton";
      LinearLayout ltButton = rootView.findViewById(R.id.lt_button);
      if (ltButton == null) {
        break missingId;
      }

      missingId = "ltOff";
      LinearLayout ltOff = rootView.findViewById(R.id.lt_off);
      if (ltOff == null) {
        break missingId;
      }

      return new ItemRecordSettingTypeBinding((LinearLayout) rootView, cbAlarm, cbButton, cbClose,
          ltAlarm, ltButton, ltOff);
    }
    // missingId holds the last name assigned before the break, for example ltButton when lt_button
    // alone is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
