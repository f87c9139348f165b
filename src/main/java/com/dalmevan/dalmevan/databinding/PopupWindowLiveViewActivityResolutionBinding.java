/*
 * Binds the popup_window_live_view_activity_resolution layout, a LinearLayout root holding the
 * RecyclerView pop_list. inflate creates the tree and calls bind, which throws
 * NullPointerException naming popList when that view is missing and otherwise returns both views
 * in one object.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class PopupWindowLiveViewActivityResolutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView popList;

  private PopupWindowLiveViewActivityResolutionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView popList) {
    this.rootView = rootView;
    this.popList = popList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowLiveViewActivityResolutionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowLiveViewActivityResolutionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the root can be added to the parent in one explicit step below, only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_window_live_view_activity_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowLiveViewActivityResolutionBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    missingId: {
      missingId = "popList";
      RecyclerView popList = rootView.findViewById(R.id.pop_list);
      if (popList == null) {
        break missingId;
      }

      // Casting the root to LinearLayout is required by the constructor; bind on a root of another
      // type throws ClassCastException.
      return new PopupWindowLiveViewActivityResolutionBinding((LinearLayout) rootView, popList);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
