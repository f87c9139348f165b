/*
 * Binds the activity_transfer layout, giving typed access to its Button and its ListView under a
 * LinearLayout root. Callers get an instance from inflate or bind; bind checks that both children
 * exist before building it.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityTransferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTransfer;

  @NonNull
  public final ListView lvFriends;

  private ActivityTransferBinding(@NonNull LinearLayout rootView, @NonNull Button btnTransfer,
      @NonNull ListView lvFriends) {
    this.rootView = rootView;
    this.btnTransfer = btnTransfer;
    this.lvFriends = lvFriends;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root, which bind needs;
    // attaching to the parent happens separately below.
    View root = inflater.inflate(R.layout.activity_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransferBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    String missingId;
    // The button is looked up first, so a layout missing both views reports "btnTransfer".
    // lv_friends is also an ID in the share-to-friend layout, but each lookup searches only
    // beneath the rootView given here.
    missingId: {
      missingId = "btnTransfer";
      Button btnTransfer = rootView.findViewById(R.id.btn_transfer);
      if (btnTransfer == null) {
        break missingId;
      }

      missingId = "lvFriends";
      ListView lvFriends = rootView.findViewById(R.id.lv_friends);
      if (lvFriends == null) {
        break missingId;
      }

      return new ActivityTransferBinding((LinearLayout) rootView, btnTransfer, lvFriends);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
