/*
 * Binds the item_activity_share_rights_rights layout, a LinearLayout holding a checkbox and its
 * label text, to two typed fields. inflate builds the views and calls bind. bind verifies both IDs
 * exist before building the instance, so the fields are never null.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemActivityShareRightsRightsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbPermission;

  @NonNull
  public final TextView tvPermission;

  private ItemActivityShareRightsRightsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbPermission, @NonNull TextView tvPermission) {
    this.rootView = rootView;
    this.cbPermission = cbPermission;
    this.tvPermission = tvPermission;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityShareRightsRightsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: no parent, so nothing is attached and no parent layout parameters are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityShareRightsRightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must not be null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_activity_share_rights_rights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityShareRightsRightsBinding bind(@NonNull View rootView) {
    // Remembers the view being looked up so that a missing one can be named in the exception.
    int id;
    String name;
    missingId: {
      id = R.id.cb_permission;
      name = "cbPermission";
      // The checkbox is looked up first, so a layout lacking both views reports "cbPermission".
      CheckBox cbPermission = rootView.findViewById(id);
      if (cbPermission == null) {
        break missingId;
      }

      id = R.id.tv_permission;
      name = "tvPermission";
      TextView tvPermission = rootView.findViewById(id);
      if (tvPermission == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout and throws ClassCastException
      // otherwise.
      return new ItemActivityShareRightsRightsBinding((LinearLayout) rootView, cbPermission,
          tvPermission);
    }
    // Reached only via break; the message carries the field name rather than the integer resource
    // ID.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
