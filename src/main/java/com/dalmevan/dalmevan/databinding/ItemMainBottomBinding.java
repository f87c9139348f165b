/*
 * Collects the nine views of the item_main_bottom layout into final fields. Each of the three
 * groups named device, live and mine has a LinearLayout, an ImageView and a SingleLineTextView.
 * The inflate overloads create the layout and delegate to bind, which resolves every view by ID in
 * a fixed order and either builds the binding or throws for the first absent view. Callers reach
 * the top view through getRoot and the children through the public fields.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.SingleLineTextView;

public final class ItemMainBottomBinding implements ViewBinding {
  /**
   * Top view of the layout; bind stores it after casting the view it was given, and getRoot
   * returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final ImageView ivLive;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final LinearLayout ltDevice;

  @NonNull
  public final LinearLayout ltLive;

  @NonNull
  public final LinearLayout ltMine;

  @NonNull
  public final SingleLineTextView tvDevice;

  @NonNull
  public final SingleLineTextView tvLive;

  @NonNull
  public final SingleLineTextView tvMine;

  private ItemMainBottomBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDevice,
      @NonNull ImageView ivLive, @NonNull ImageView ivMine, @NonNull LinearLayout ltDevice,
      @NonNull LinearLayout ltLive, @NonNull LinearLayout ltMine,
      @NonNull SingleLineTextView tvDevice, @NonNull SingleLineTextView tvLive,
      @NonNull SingleLineTextView tvMine) {
    this.rootView = rootView;
    this.ivDevice = ivDevice;
    this.ivLive = ivLive;
    this.ivMine = ivMine;
    this.ltDevice = ltDevice;
    this.ltLive = ltLive;
    this.ltMine = ltMine;
    this.tvDevice = tvDevice;
    this.tvLive = tvLive;
    this.tvMine = tvMine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the result is detached and its root has no layout params
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is always the layout root; attaching,
    // when asked for, is done by the explicit addView below.
    View root = inflater.inflate(R.layout.item_main_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainBottomBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its field name.
    String missingId;
    missingId: {
      // Lookups run in field order, ImageViews first, so when several IDs are absent only the
      // earliest in this order is named.
      missingId = "ivDevice";
      ImageView ivDevice = rootView.findViewById(R.id.iv_device);
      if (ivDevice == null) {
        break missingId;
      }

      missingId = "ivLive";
      ImageView ivLive = rootView.findViewById(R.id.iv_live);
      if (ivLive == null) {
        break missingId;
      }

      missingId = "ivMine";
      ImageView ivMine = rootView.findViewById(R.id.iv_mine);
      if (ivMine == null) {
        break missingId;
      }

      missingId = "ltDevice";
      LinearLayout ltDevice = rootView.findViewById(R.id.lt_device);
      if (ltDevice == null) {
        break missingId;
      }

      missingId = "ltLive";
      LinearLayout ltLive = rootView.findViewById(R.id.lt_live);
      if (ltLive == null) {
        break missingId;
      }

      missingId = "ltMine";
      LinearLayout ltMine = rootView.findViewById(R.id.lt_mine);
      if (ltMine == null) {
        break missingId;
      }

      missingId = "tvDevice";
      // findViewById infers its return type from the assignment, so an ID bound to a view of
      // another class throws ClassCastException here rather than giving null.
      SingleLineTextView tvDevice = rootView.findViewById(R.id.tv_device);
      if (tvDevice == null) {
        break missingId;
      }

      missingId = "tvLive";
      SingleLineTextView tvLive = rootView.findViewById(R.id.tv_live);
      if (tvLive == null) {
        break missingId;
      }

      missingId = "tvMine";
      SingleLineTextView tvMine = rootView.findViewById(R.id.tv_mine);
      if (tvMine == null) {
        break missingId;
      }

      // Reaching this line means all nine lookups succeeded, so every field the constructor stores
      // is non-null.
      return new ItemMainBottomBinding((LinearLayout) rootView, ivDevice, ivLive, ivMine, ltDevice,
          ltLive, ltMine, tvDevice, tvLive, tvMine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
