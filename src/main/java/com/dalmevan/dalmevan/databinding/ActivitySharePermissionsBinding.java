/*
 * Inflates the activity_share_permissions layout or wraps an existing view of it, and exposes its
 * single list view, lv_rights. bind checks that one id and throws if it is absent, so lvRights is
 * always set on a returned instance.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivitySharePermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvRights;

  private ActivitySharePermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvRights) {
    this.rootView = rootView;
    this.lvRights = lvRights;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySharePermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySharePermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the returned view; attaching happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_share_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySharePermissionsBinding bind(@NonNull View rootView) {
    // With a single lookup, missingId can only ever be lvRights when the throw is reached.
    String missingId;
    missingId: {
      missingId = "lvRights";
      ListView lvRights = rootView.findViewById(R.id.lv_rights);
      if (lvRights == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout.
      return new ActivitySharePermissionsBinding((LinearLayout) rootView, lvRights);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
