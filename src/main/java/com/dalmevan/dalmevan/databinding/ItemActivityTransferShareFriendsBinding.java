/*
 * Wraps the item_activity_transfer_share_friends layout: two images, an inner layout and a
 * nickname text under a LinearLayout root. inflate builds the views and defers to bind. bind
 * resolves them by ID in order and throws on the first one missing, so a returned binding always
 * has all four set.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemActivityTransferShareFriendsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivTransfer;

  @NonNull
  public final LinearLayout ltTransfer;

  @NonNull
  public final TextView tvNickname;

  private ItemActivityTransferShareFriendsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivHead, @NonNull ImageView ivTransfer, @NonNull LinearLayout ltTransfer,
      @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.ivTransfer = ivTransfer;
    this.ltTransfer = ltTransfer;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityTransferShareFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and no attachment, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityTransferShareFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout root itself, which bind then casts.
    // If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_activity_transfer_share_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityTransferShareFriendsBinding bind(@NonNull View rootView) {
    // Remembers the view being looked up so that a missing one can be named in the exception.
    int id;
    String name;
    missingId: {
      // Lookups run head image, transfer image, transfer layout, nickname. When several are
      // missing, the earliest in this order is the one reported.
      id = R.id.iv_head;
      name = "ivHead";
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_transfer;
      name = "ivTransfer";
      ImageView ivTransfer = rootView.findViewById(id);
      if (ivTransfer == null) {
        break missingId;
      }

      id = R.id.lt_transfer;
      name = "ltTransfer";
      LinearLayout ltTransfer = rootView.findViewById(id);
      if (ltTransfer == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      name = "tvNickname";
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout and throws ClassCastException
      // otherwise.
      return new ItemActivityTransferShareFriendsBinding((LinearLayout) rootView, ivHead,
          ivTransfer, ltTransfer, tvNickname);
    }
    // Only a break leads here, so name is the field of the failed lookup, such as "ltTransfer".
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
