/*
 * Wraps the activity_add_friend layout. inflate creates the view tree and passes its root to bind,
 * which finds a count text field, a friends list and a no-data label by ID and keeps them in final
 * public fields beside the root. Lookups run in a fixed order, and the first absent view ends bind
 * with a NullPointerException, so callers never receive a partly filled binding.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityAddFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCount;

  @NonNull
  public final ListView lvFriends;

  @NonNull
  public final TextView tvNoData;

  private ActivityAddFriendBinding(@NonNull LinearLayout rootView, @NonNull EditText etCount,
      @NonNull ListView lvFriends, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.etCount = etCount;
    this.lvFriends = lvFriends;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_friend, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddFriendBinding bind(@NonNull View rootView) {
    // Breaks out with the field name of the first missing view.
    String missingId;
    missingId: {
      missingId = "etCount";
      EditText etCount = rootView.findViewById(R.id.et_count);
      if (etCount == null) {
        break missingId;
      }

      missingId = "lvFriends";
      ListView lvFriends = rootView.findViewById(R.id.lv_friends);
      if (lvFriends == null) {
        break missingId;
      }

      missingId = "tvNoData";
      TextView tvNoData = rootView.findViewById(R.id.tv_no_data);
      if (tvNoData == null) {
        break missingId;
      }

      return new ActivityAddFriendBinding((LinearLayout) rootView, etCount, lvFriends, tvNoData);
    }
    // Only a break reaches this line. For example, if lv_friends is absent the message ends in
    // lvFriends, and tv_no_data is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
