/*
 * Binds the activity_timezone_list layout, whose single required child is a ListView, exposed as
 * lvTimezone next to the LinearLayout root. inflate builds the view tree and hands it to bind, and
 * only bind constructs the object.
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

public final class ActivityTimezoneListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvTimezone;

  private ActivityTimezoneListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvTimezone) {
    this.rootView = rootView;
    this.lvTimezone = lvTimezone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimezoneListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimezoneListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it shape the root's layout params without
    // adding it; addView below attaches only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_timezone_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimezoneListBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    String missingId;
    // With one lookup there is one failure path: no lv_timezone under rootView gives "Missing
    // required view with ID: lvTimezone".
    missingId: {
      missingId = "lvTimezone";
      ListView lvTimezone = rootView.findViewById(R.id.lv_timezone);
      if (lvTimezone == null) {
        break missingId;
      }

      return new ActivityTimezoneListBinding((LinearLayout) rootView, lvTimezone);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
