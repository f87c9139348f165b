/*
 * Binds the fragment_device layout: an ImageView, a RelativeLayout, a MarqueeView, a RecyclerView
 * and a SwipeRefreshLayout, all beneath a LinearLayout root. The inflate overloads produce the
 * view tree and bind resolves each child by id in field order, throwing on the first that is
 * absent. Because the constructor is private, every instance carries all five views.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.MarqueeView;

public final class FragmentDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  /**
   * Declared and looked up as RelativeLayout; a different view type under ll_no_data fails the
   * implicit cast in bind.
   */
  @NonNull
  public final RelativeLayout llNoData;

  @NonNull
  public final MarqueeView mqv;

  @NonNull
  public final RecyclerView rvDevice;

  /**
   * bind sets no listener or adapter on this or on rvDevice; callers configure both.
   */
  @NonNull
  public final SwipeRefreshLayout srlDevice;

  private FragmentDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAdd,
      @NonNull RelativeLayout llNoData, @NonNull MarqueeView mqv,
      @NonNull RecyclerView rvDevice, @NonNull SwipeRefreshLayout srlDevice) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.llNoData = llNoData;
    this.mqv = mqv;
    this.rvDevice = rvDevice;
    this.srlDevice = srlDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the LinearLayout root that bind casts.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its field name so the exception reports which view is missing.
    String missingId;
    missingId: {
      missingId = "ivAdd";
      // First of five lookups, so a layout with none of these ids reports ivAdd.
      ImageView ivAdd = rootView.findViewById(R.id.iv_add);
      if (ivAdd == null) {
        break missingId;
      }

      missingId = "llNoData";
      RelativeLayout llNoData = rootView.findViewById(R.id.ll_no_data);
      if (llNoData == null) {
        break missingId;
      }

      missingId = "mqv";
      MarqueeView mqv = rootView.findViewById(R.id.mqv);
      if (mqv == null) {
        break missingId;
      }

      missingId = "rvDevice";
      RecyclerView rvDevice = rootView.findViewById(R.id.rv_device);
      if (rvDevice == null) {
        break missingId;
      }

      missingId = "srlDevice";
      SwipeRefreshLayout srlDevice = rootView.findViewById(R.id.srl_device);
      if (srlDevice == null) {
        break missingId;
      }

      // Fails with ClassCastException unless rootView is a LinearLayout.
      return new FragmentDeviceBinding((LinearLayout) rootView, ivAdd, llNoData, mqv, rvDevice,
          srlDevice);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
