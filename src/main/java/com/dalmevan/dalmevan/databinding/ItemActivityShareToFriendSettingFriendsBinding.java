/*
 * Exposes the views of the item_activity_share_to_friend_setting_friends layout as typed fields: a
 * checkbox, an avatar image and two text views. Both inflate overloads inflate the layout and pass
 * the root to bind. bind resolves each ID in turn and aborts on the first miss with a
 * NullPointerException.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemActivityShareToFriendSettingFriendsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbShare;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvNickname;

  private ItemActivityShareToFriendSettingFriendsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbShare, @NonNull ImageView ivHead, @NonNull TextView tvAccount,
      @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.cbShare = cbShare;
    this.ivHead = ivHead;
    this.tvAccount = tvAccount;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityShareToFriendSettingFriendsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the resulting root has no
    // parent-supplied layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityShareToFriendSettingFriendsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lends layout parameters without attaching. If attachToParent is true and
    // parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_activity_share_to_friend_setting_friends, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityShareToFriendSettingFriendsBinding bind(@NonNull View rootView) {
    // Remembers the view being looked up so that a missing one can be named in the exception.
    int id;
    String name;
    missingId: {
      // The four lookups run in this fixed order. If, say, both tv_account and tv_nickname are
      // absent, only "tvAccount" is reported.
      id = R.id.cb_share;
      name = "cbShare";
      CheckBox cbShare = rootView.findViewById(id);
      if (cbShare == null) {
        break missingId;
      }

      id = R.id.iv_head;
      name = "ivHead";
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.tv_account;
      name = "tvAccount";
      TextView tvAccount = rootView.findViewById(id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      name = "tvNickname";
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      // All four children are confirmed non-null here. The cast still throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ItemActivityShareToFriendSettingFriendsBinding((LinearLayout) rootView, cbShare,
          ivHead, tvAccount, tvNickname);
    }
    // Runs only after a break, with name set to the first field whose view was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
