/*
 * Pairs the LinearLayout root of the item_popup_window_live_view_activity_resolution layout with
 * its one TextView, tv_resolution. Both inflate overloads go through bind, which resolves that
 * view and either wraps it with the root or throws a NullPointerException naming tvResolution.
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

public final class ItemPopupWindowLiveViewActivityResolutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null after construction, since bind calls the constructor only once the lookup has
   * succeeded.
   */
  @NonNull
  public final TextView tvResolution;

  private ItemPopupWindowLiveViewActivityResolutionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvResolution) {
    this.rootView = rootView;
    this.tvResolution = tvResolution;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopupWindowLiveViewActivityResolutionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopupWindowLiveViewActivityResolutionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_popup_window_live_view_activity_resolution, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopupWindowLiveViewActivityResolutionBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing it is reported by its field name.
    String missingId;
    missingId: {
      missingId = "tvResolution";
      TextView tvResolution = rootView.findViewById(R.id.tv_resolution);
      if (tvResolution == null) {
        break missingId;
      }

      // A root of any class other than LinearLayout makes this cast throw ClassCastException.
      return new ItemPopupWindowLiveViewActivityResolutionBinding((LinearLayout) rootView,
          tvResolution);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
