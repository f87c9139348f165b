/*
 * Inflates the activity_select_device_type layout or binds an existing view of it, and exposes a
 * list view and a recycler view found by id. Inflation always ends in bind, whose id checks
 * guarantee both fields are set before an instance is returned.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivitySelectDeviceTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvDevice;

  @NonNull
  public final RecyclerView rv;

  private ActivitySelectDeviceTypeBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvDevice, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.lvDevice = lvDevice;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the view is returned detached, with no parent LayoutParams
    // applied, for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used by the inflater for layout params even when attachToParent is false; when
    // attaching, it must be non-null.
    View root = inflater.inflate(R.layout.activity_select_device_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectDeviceTypeBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing from the layout
    String missingId;
    // lv_device is checked before rv, so if both are missing the message names lvDevice.
    missingId: {
      missingId = "lvDevice";
      ListView lvDevice = rootView.findViewById(R.id.lv_device);
      if (lvDevice == null) {
        break missingId;
      }

      missingId = "rv";
      RecyclerView rv = rootView.findViewById(R.id.rv);
      if (rv == null) {
        break missingId;
      }

      // The root passed in must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ActivitySelectDeviceTypeBinding((LinearLayout) rootView, lvDevice, rv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
