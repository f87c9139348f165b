/*
 * Binds the activity_ble_nearby layout, a list in a swipe-to-refresh container. inflate creates
 * the views and passes the root to bind, which finds the list and the refresh layout by ID and
 * keeps them with the root in final fields. A missing view stops bind with a NullPointerException
 * naming it.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityBleNearbyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvAp;

  @NonNull
  public final SwipeRefreshLayout srlAp;

  private ActivityBleNearbyBinding(@NonNull LinearLayout rootView, @NonNull ListView lvAp,
      @NonNull SwipeRefreshLayout srlAp) {
    this.rootView = rootView;
    this.lvAp = lvAp;
    this.srlAp = srlAp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBleNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBleNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This is the only layout-specific step. lv_ap and srl_ap are the same IDs
    // ActivityApListBinding uses, so the bind logic matches and only the resource differs.
    View root = inflater.inflate(R.layout.activity_ble_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBleNearbyBinding bind(@NonNull View rootView) {
    // Breaks out with the field name of the first missing view.
    String missingId;
    missingId: {
      missingId = "lvAp";
      // Lookups run in order, so if both views are absent the message names lvAp.
      ListView lvAp = rootView.findViewById(R.id.lv_ap);
      if (lvAp == null) {
        break missingId;
      }

      missingId = "srlAp";
      SwipeRefreshLayout srlAp = rootView.findViewById(R.id.srl_ap);
      if (srlAp == null) {
        break missingId;
      }

      // Requires the root element to be a LinearLayout.
      return new ActivityBleNearbyBinding((LinearLayout) rootView, lvAp, srlAp);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
