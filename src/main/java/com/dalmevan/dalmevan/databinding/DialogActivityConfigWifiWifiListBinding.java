/*
 * Wraps the Wi-Fi list dialog layout and exposes its refresh button and list view as typed fields.
 * The inflate overloads pass the inflated root to bind, which resolves both children by ID. It
 * returns a binding only if both exist; otherwise it throws with the name of the first missing
 * field. The root has to be a LinearLayout.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class DialogActivityConfigWifiWifiListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final ListView lvWifi;

  private DialogActivityConfigWifiWifiListBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnRefresh, @NonNull ListView lvWifi) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.lvWifi = lvWifi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivityConfigWifiWifiListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivityConfigWifiWifiListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that the inflater returns the layout root. The optional
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_activity_config_wifi_wifi_list, parent, false);
    // A null parent combined with attachToParent set to true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivityConfigWifiWifiListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingName;
    missingId: {
      missingName = "btnRefresh";
      Button btnRefresh = (Button) rootView.findViewById(R.id.btn_refresh);
      if (btnRefresh == null) {
        break missingId;
      }

      missingName = "lvWifi";
      // This check runs only after btn_refresh was found. A message naming lvWifi therefore means
      // the button exists but the list does not.
      ListView lvWifi = (ListView) rootView.findViewById(R.id.lv_wifi);
      if (lvWifi == null) {
        break missingId;
      }

      // Casting the root means bind accepts only a view whose own type is LinearLayout, not one
      // that merely contains it.
      return new DialogActivityConfigWifiWifiListBinding((LinearLayout) rootView, btnRefresh,
          lvWifi);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
