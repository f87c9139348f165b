/*
 * Binds the activity_record_setting layout to a holder with ten views under a LinearLayout root,
 * among them a radio group with four radio buttons and two of the app's own widget classes.
 * inflate inflates the layout and passes the root to bind. bind resolves each id in order,
 * returning a holder only when all ten are present and throwing a NullPointerException naming the
 * first missing view otherwise.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.CustomSwitchView;
import com.dalmevan.dalmevan.widget.SingleLineTextView;

public final class ActivityRecordSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  /**
   * The radio buttons are ordered by name rather than by seconds, so rb120s comes before rb15s in
   * both the fields and the lookups.
   */
  @NonNull
  public final RadioButton rb120s;

  @NonNull
  public final RadioButton rb15s;

  @NonNull
  public final RadioButton rb30s;

  @NonNull
  public final RadioButton rb60s;

  @NonNull
  public final RadioGroup rgTime;

  @NonNull
  public final CustomSwitchView svRecord;

  @NonNull
  public final SingleLineTextView tvConfirm;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private and used only by bind, so a holder exists only after every lookup has succeeded.
   */
  private ActivityRecordSettingBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull RadioButton rb120s, @NonNull RadioButton rb15s, @NonNull RadioButton rb30s,
      @NonNull RadioButton rb60s, @NonNull RadioGroup rgTime, @NonNull CustomSwitchView svRecord,
      @NonNull SingleLineTextView tvConfirm, @NonNull TextView tvDuration, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.rb120s = rb120s;
    this.rb15s = rb15s;
    this.rb30s = rb30s;
    this.rb60s = rb60s;
    this.rgTime = rgTime;
    this.svRecord = svRecord;
    this.tvConfirm = tvConfirm;
    this.tvDuration = tvDuration;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the parent can supply layout params; with attachToParent true,
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_record_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordSettingBinding bind(@NonNull View rootView) {
    // Breaks out with the name of the first missing view.
    String missingId;
    missingId: {
      missingId = "btnBack";
      Button btnBack = rootView.findViewById(R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      missingId = "rb120s";
      // Because rb_120s is checked before rb_15s, a layout missing both reports "rb120s".
      RadioButton rb120s = rootView.findViewById(R.id.rb_120s);
      if (rb120s == null) {
        break missingId;
      }

      missingId = "rb15s";
      RadioButton rb15s = rootView.findViewById(R.id.rb_15s);
      if (rb15s == null) {
        break missingId;
      }

      missingId = "rb30s";
      RadioButton rb30s = rootView.findViewById(R.id.rb_30s);
      if (rb30s == null) {
        break missingId;
      }

      missingId = "rb60s";
      RadioButton rb60s = rootView.findViewById(R.id.rb_60s);
      if (rb60s == null) {
        break missingId;
      }

      missingId = "rgTime";
      RadioGroup rgTime = rootView.findViewById(R.id.rg_time);
      if (rgTime == null) {
        break missingId;
      }

      missingId = "svRecord";
      // CustomSwitchView is the app's own widget class; a view with this id of any other class
      // throws ClassCastException on assignment.
      CustomSwitchView svRecord = rootView.findViewById(R.id.sv_record);
      if (svRecord == null) {
        break missingId;
      }

      missingId = "tvConfirm";
      // Cast to SingleLineTextView; an ordinary TextView with this id would fail with
      // ClassCastException rather than bind.
      SingleLineTextView tvConfirm = rootView.findViewById(R.id.tv_confirm);
      if (tvConfirm == null) {
        break missingId;
      }

      missingId = "tvDuration";
      TextView tvDuration = rootView.findViewById(R.id.tv_duration);
      if (tvDuration == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; the cast throws ClassCastException otherwise.
      return new ActivityRecordSettingBinding((LinearLayout) rootView, btnBack, rb120s, rb15s, rb30s,
          rb60s, rgTime, svRecord, tvConfirm, tvDuration, tvTitle);
    }
    // For a layout where only tv_duration is absent, the nine lookups before it succeed and the
    // message reads "Missing required view with ID: tvDuration".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
