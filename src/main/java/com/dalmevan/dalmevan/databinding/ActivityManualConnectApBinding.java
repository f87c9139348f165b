/*
 * Binds the activity_manual_connect_ap layout, whose one required child is a button. inflate
 * builds the tree and passes its root to bind; bind throws if btn_setting is missing and otherwise
 * returns an immutable binding whose getRoot gives the LinearLayout root.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityManualConnectApBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSetting;

  private ActivityManualConnectApBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSetting) {
    this.rootView = rootView;
    this.btnSetting = btnSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManualConnectApBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManualConnectApBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false keeps the return value as the layout root that bind expects; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_manual_connect_ap, parent, false);
    // Requires a non-null parent when the flag is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManualConnectApBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view not found, used in the exception message
    String name;
    missingId: {
      id = R.id.btn_setting;
      name = "btnSetting";
      Button btnSetting = rootView.findViewById(id);
      if (btnSetting == null) {
        break missingId;
      }

      return new ActivityManualConnectApBinding((LinearLayout) rootView, btnSetting);
    }
    // The message names the binding field, "btnSetting", not the resource ID.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
