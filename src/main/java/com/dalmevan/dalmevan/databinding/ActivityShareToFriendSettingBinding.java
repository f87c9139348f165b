/*
 * Wraps the activity_share_to_friend_setting layout so callers reach its six child views through
 * typed fields instead of repeated lookups. Either inflate overload builds the view tree and
 * passes its root to bind, or a caller calls bind on a view it already holds. bind looks up each
 * child by ID, stops at the first absent one, and runs the private constructor only after all six
 * are found, so every public field is non-null.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityShareToFriendSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ltSharePermissions;

  @NonNull
  public final LinearLayout ltShareTime;

  @NonNull
  public final ListView lvFriends;

  @NonNull
  public final SwipeRefreshLayout srl;

  @NonNull
  public final TextView tvShareRights;

  @NonNull
  public final TextView tvShareTime;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private ActivityShareToFriendSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ltSharePermissions, @NonNull LinearLayout ltShareTime,
      @NonNull ListView lvFriends, @NonNull SwipeRefreshLayout srl,
      @NonNull TextView tvShareRights, @NonNull TextView tvShareTime) {
    this.rootView = rootView;
    this.ltSharePermissions = ltSharePermissions;
    this.ltShareTime = ltShareTime;
    this.lvFriends = lvFriends;
    this.srl = srl;
    this.tvShareRights = tvShareRights;
    this.tvShareTime = tvShareTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareToFriendSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareToFriendSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given: the parent still supplies layout
    // params, and the inflater returns the layout's own root rather than the parent, which bind
    // needs; attaching is left to addView below.
    View root = inflater.inflate(R.layout.activity_share_to_friend_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareToFriendSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    String missingId;
    // Lookups run in field order; e.g. a layout that has lt_share_permissions but lacks
    // lt_share_time exits after the second lookup with "Missing required view with ID:
    // ltShareTime".
    missingId: {
      missingId = "ltSharePermissions";
      LinearLayout ltSharePermissions = rootView.findViewById(R.id.lt_share_permissions);
      if (ltSharePermissions == null) {
        break missingId;
      }

      missingId = "ltShareTime";
      LinearLayout ltShareTime = rootView.findViewById(R.id.lt_share_time);
      if (ltShareTime == null) {
        break missingId;
      }

      missingId = "lvFriends";
      ListView lvFriends = rootView.findViewById(R.id.lv_friends);
      if (lvFriends == null) {
        break missingId;
      }

      missingId = "srl";
      SwipeRefreshLayout srl = rootView.findViewById(R.id.srl);
      if (srl == null) {
        break missingId;
      }

      missingId = "tvShareRights";
      TextView tvShareRights = rootView.findViewById(R.id.tv_share_rights);
      if (tvShareRights == null) {
        break missingId;
      }

      missingId = "tvShareTime";
      TextView tvShareTime = rootView.findViewById(R.id.tv_share_time);
      if (tvShareTime == null) {
        break missingId;
      }

      // The cast requires the layout's top-level element to be a LinearLayout, or a
      // ClassCastException is thrown here.
      return new ActivityShareToFriendSettingBinding((LinearLayout) rootView,
          ltSharePermissions, ltShareTime, lvFriends, srl, tvShareRights, tvShareTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
