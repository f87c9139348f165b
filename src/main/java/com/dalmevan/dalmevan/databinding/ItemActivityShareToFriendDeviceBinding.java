/*
 * Binds the item_activity_share_to_friend_device layout, a LinearLayout root with a single
 * required name text, to a typed object. inflate feeds the inflated root to bind, which verifies
 * tv_name before construction.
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

public final class ItemActivityShareToFriendDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  private ItemActivityShareToFriendDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityShareToFriendDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityShareToFriendDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root; addView then attaches it only when
    // asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_activity_share_to_friend_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityShareToFriendDeviceBinding bind(@NonNull View rootView) {
    // Remembers the view being looked up so that a missing one can be named in the exception.
    int id;
    String name;
    missingId: {
      id = R.id.tv_name;
      name = "tvName";
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ItemActivityShareToFriendDeviceBinding((LinearLayout) rootView, tvName);
    }
    // With only one lookup, the message here always ends in "tvName".
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
