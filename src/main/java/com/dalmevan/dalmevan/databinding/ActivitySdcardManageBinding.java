/*
 * Inflates the activity_sdcard_manage layout or wraps a view already built from it, and holds its
 * custom progress bar and four text views as final, non-null fields. inflate always routes through
 * bind, which resolves the five children in a fixed order and stops at the first one missing, so
 * no instance exists with a partial set. rootView is kept private and exposed as a LinearLayout
 * through getRoot.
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
import com.dalmevan.dalmevan.widget.CustomProgressBar;

public final class ActivitySdcardManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomProgressBar cpb;

  @NonNull
  public final TextView tvAllCapacity;

  @NonNull
  public final TextView tvAvailableCapacity;

  @NonNull
  public final TextView tvFormat;

  @NonNull
  public final TextView tvStatus;

  private ActivitySdcardManageBinding(@NonNull LinearLayout rootView,
      @NonNull CustomProgressBar cpb, @NonNull TextView tvAllCapacity,
      @NonNull TextView tvAvailableCapacity, @NonNull TextView tvFormat,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.cpb = cpb;
    this.tvAllCapacity = tvAllCapacity;
    this.tvAvailableCapacity = tvAvailableCapacity;
    this.tvFormat = tvFormat;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySdcardManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySdcardManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded: inflating detached keeps the returned view as this layout's
    // root, which bind needs, while parent still provides layout params; the addView below does
    // the attaching and requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_sdcard_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySdcardManageBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing from the layout
    String missingId;
    // Lookups run cpb, tvAllCapacity, tvAvailableCapacity, tvFormat, tvStatus; with both tv_format
    // and tv_status missing, only tvFormat is named, since the break comes at the first null.
    missingId: {
      missingId = "cpb";
      CustomProgressBar cpb = rootView.findViewById(R.id.cpb);
      if (cpb == null) {
        break missingId;
      }

      missingId = "tvAllCapacity";
      TextView tvAllCapacity = rootView.findViewById(R.id.tv_all_capacity);
      if (tvAllCapacity == null) {
        break missingId;
      }

      missingId = "tvAvailableCapacity";
      TextView tvAvailableCapacity = rootView.findViewById(R.id.tv_available_capacity);
      if (tvAvailableCapacity == null) {
        break missingId;
      }

      missingId = "tvFormat";
      TextView tvFormat = rootView.findViewById(R.id.tv_format);
      if (tvFormat == null) {
        break missingId;
      }

      missingId = "tvStatus";
      TextView tvStatus = rootView.findViewById(R.id.tv_status);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind is given a view whose root is not a
      // LinearLayout, even when all five ids are found.
      return new ActivitySdcardManageBinding((LinearLayout) rootView, cpb, tvAllCapacity,
          tvAvailableCapacity, tvFormat, tvStatus);
    }
    // Reached only through a break; missingId then holds the field name, not the resource id, e.g.
    // tvAllCapacity rather than tv_all_capacity.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
