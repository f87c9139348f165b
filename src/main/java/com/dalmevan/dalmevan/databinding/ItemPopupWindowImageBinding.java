/*
 * Gives typed access to the single ImageView, iv_item, of the item_popup_window_image layout,
 * which sits under a LinearLayout root. inflate creates the layout and bind fetches that one view,
 * throwing a NullPointerException whose message ends in ivItem when it is absent.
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

public final class ItemPopupWindowImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItem;

  private ItemPopupWindowImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivItem) {
    this.rootView = rootView;
    this.ivItem = ivItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopupWindowImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the root carries no layout params from a container until it is added to
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopupWindowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment, if requested, happens below through addView, so this call always returns the
    // inflated root.
    View root = inflater.inflate(R.layout.item_popup_window_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopupWindowImageBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing it is reported by its field name.
    String missingId;
    missingId: {
      missingId = "ivItem";
      ImageView ivItem = rootView.findViewById(R.id.iv_item);
      if (ivItem == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; anything else throws ClassCastException.
      return new ItemPopupWindowImageBinding((LinearLayout) rootView, ivItem);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
