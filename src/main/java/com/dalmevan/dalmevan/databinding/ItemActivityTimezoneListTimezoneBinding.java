/*
 * Binds the item_activity_timezone_list_timezone layout, a LinearLayout with two text views, to
 * typed fields. inflate creates the tree and bind checks that both IDs exist before construction,
 * so each field is non-null.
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

public final class ItemActivityTimezoneListTimezoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvTimezone;

  private ItemActivityTimezoneListTimezoneBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDisplayName, @NonNull TextView tvTimezone) {
    this.rootView = rootView;
    this.tvDisplayName = tvDisplayName;
    this.tvTimezone = tvTimezone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityTimezoneListTimezoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form: no parent is supplied, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityTimezoneListTimezoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets bind receive the layout root. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_activity_timezone_list_timezone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityTimezoneListTimezoneBinding bind(@NonNull View rootView) {
    // Remembers the view being looked up so that a missing one can be named in the exception.
    int id;
    String name;
    missingId: {
      id = R.id.tv_display_name;
      name = "tvDisplayName";
      TextView tvDisplayName = rootView.findViewById(id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tv_timezone;
      name = "tvTimezone";
      TextView tvTimezone = rootView.findViewById(id);
      if (tvTimezone == null) {
        break missingId;
      }

      // Both lookups succeeded by this point; the cast requires the root to be a LinearLayout.
      return new ItemActivityTimezoneListTimezoneBinding((LinearLayout) rootView, tvDisplayName,
          tvTimezone);
    }
    // name identifies the missing view, for example "tvTimezone" when tv_display_name exists but
    // tv_timezone does not.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
