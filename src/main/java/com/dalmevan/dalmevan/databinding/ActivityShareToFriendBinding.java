/*
 * Inflates the activity_share_to_friend layout or wraps an existing view of it, exposing a list
 * view and a SwipeRefreshLayout by id. bind resolves both before constructing, so neither field of
 * a returned instance is null. The lv_device id is shared with the select-device-type binding, but
 * each bind searches only the root it is given.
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

public final class ActivityShareToFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvDevice;

  @NonNull
  public final SwipeRefreshLayout srl;

  private ActivityShareToFriendBinding(@NonNull LinearLayout rootView, @NonNull ListView lvDevice,
      @NonNull SwipeRefreshLayout srl) {
    this.rootView = rootView;
    this.lvDevice = lvDevice;
    this.srl = srl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareToFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareToFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only contributes layout params and bind receives the layout
    // root; attaching with a null parent would throw at addView.
    View root = inflater.inflate(R.layout.activity_share_to_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareToFriendBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing from the layout
    String missingId;
    // lv_device is looked up before srl; if the list is missing, srl is never searched and the
    // message ends in lvDevice.
    missingId: {
      missingId = "lvDevice";
      ListView lvDevice = rootView.findViewById(R.id.lv_device);
      if (lvDevice == null) {
        break missingId;
      }

      missingId = "srl";
      SwipeRefreshLayout srl = rootView.findViewById(R.id.srl);
      if (srl == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ActivityShareToFriendBinding((LinearLayout) rootView, lvDevice, srl);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
