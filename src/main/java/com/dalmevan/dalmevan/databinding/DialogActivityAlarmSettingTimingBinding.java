/*
 * Wraps the alarm-timing dialog layout and gives typed access to its cancel and confirm labels,
 * its time picker and its title. Both inflate overloads end in bind, which looks up the four child
 * views by ID inside the root. It builds the holder only when all four are found, so callers never
 * get a half-filled binding. The root must be a LinearLayout because bind casts it. Fields are
 * final and set once, and instances can only come from the static methods.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.SingleLineTextView;

public final class DialogActivityAlarmSettingTimingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SingleLineTextView btnCancel;

  @NonNull
  public final SingleLineTextView btnConfirm;

  @NonNull
  public final TimePicker tpTiming;

  @NonNull
  public final SingleLineTextView tvTimeTitle;

  /**
   * Private so that every instance comes from bind, which has already checked that none of the
   * arguments is null.
   */
  private DialogActivityAlarmSettingTimingBinding(@NonNull LinearLayout rootView,
      @NonNull SingleLineTextView btnCancel, @NonNull SingleLineTextView btnConfirm,
      @NonNull TimePicker tpTiming, @NonNull SingleLineTextView tvTimeTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tpTiming = tpTiming;
    this.tvTimeTitle = tvTimeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivityAlarmSettingTimingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivityAlarmSettingTimingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can build matching layout params. Attaching
    // is always false here and is done by hand below, so the returned root is the layout's own
    // LinearLayout rather than the parent.
    View root = inflater.inflate(R.layout.dialog_activity_alarm_setting_timing, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivityAlarmSettingTimingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingName;
    missingId: {
      missingName = "btnCancel";
      SingleLineTextView btnCancel = (SingleLineTextView) rootView.findViewById(R.id.btn_cancel);
      if (btnCancel == null) {
        break missingId;
      }

      missingName = "btnConfirm";
      SingleLineTextView btnConfirm = (SingleLineTextView) rootView.findViewById(R.id.btn_confirm);
      if (btnConfirm == null) {
        break missingId;
      }

      missingName = "tpTiming";
      TimePicker tpTiming = (TimePicker) rootView.findViewById(R.id.tp_timing);
      if (tpTiming == null) {
        break missingId;
      }

      missingName = "tvTimeTitle";
      SingleLineTextView tvTimeTitle = (SingleLineTextView) rootView.findViewById(R.id.tv_time_title);
      if (tvTimeTitle == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose top element is not a LinearLayout fails here
      // with a ClassCastException.
      return new DialogActivityAlarmSettingTimingBinding((LinearLayout) rootView, btnCancel,
          btnConfirm, tpTiming, tvTimeTitle);
    }
    // If tp_timing is absent, the label holds "tpTiming" and the message reads "Missing required
    // view with ID: tpTiming". The text is the field name, not the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
