/*
 * Holds the two TextViews, tv_area and tv_phone_code, of the item_phone_area layout, whose root is
 * a RelativeLayout. inflate builds the layout and calls bind, which finds both views and returns
 * the binding, or throws a NullPointerException naming the first missing field.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemPhoneAreaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvPhoneCode;

  private ItemPhoneAreaBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvArea,
      @NonNull TextView tvPhoneCode) {
    this.rootView = rootView;
    this.tvArea = tvArea;
    this.tvPhoneCode = tvPhoneCode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout root, so callers can use its layout-specific API without a cast.
    return rootView;
  }

  @NonNull
  public static ItemPhoneAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhoneAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_phone_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhoneAreaBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its field name.
    String missingId;
    missingId: {
      // If tv_area is absent, the lookup of tv_phone_code never runs and the message names tvArea.
      missingId = "tvArea";
      TextView tvArea = rootView.findViewById(R.id.tv_area);
      if (tvArea == null) {
        break missingId;
      }

      missingId = "tvPhoneCode";
      TextView tvPhoneCode = rootView.findViewById(R.id.tv_phone_code);
      if (tvPhoneCode == null) {
        break missingId;
      }

      // bind requires rootView to be a RelativeLayout; a root of another type throws
      // ClassCastException on this cast.
      return new ItemPhoneAreaBinding((RelativeLayout) rootView, tvArea, tvPhoneCode);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
