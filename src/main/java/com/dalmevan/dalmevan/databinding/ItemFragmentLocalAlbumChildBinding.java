/*
 * Binds item_fragment_local_album_child. inflate builds the ConstraintLayout-rooted tree, and bind
 * resolves five required children by id in declaration order. A missing child ends in a
 * NullPointerException that names it; otherwise all are kept as final fields next to the root
 * returned by getRoot.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.SelectableRoundedImageView;

public final class ItemFragmentLocalAlbumChildBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by id cl_item, so it equals the root only if the root carries that id.
   */
  @NonNull
  public final ConstraintLayout clItem;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final SelectableRoundedImageView ivPreview;

  @NonNull
  public final TextView tvTime;

  private ItemFragmentLocalAlbumChildBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItem, @NonNull ImageView ivDelete, @NonNull ImageView ivPlay,
      @NonNull SelectableRoundedImageView ivPreview, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clItem = clItem;
    this.ivDelete = ivDelete;
    this.ivPlay = ivPlay;
    this.ivPreview = ivPreview;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFragmentLocalAlbumChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFragmentLocalAlbumChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns this layout's root, which bind needs; parent only informs
    // layout params, and attachToParent true requires it non-null for addView.
    View root = inflater.inflate(R.layout.item_fragment_local_album_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFragmentLocalAlbumChildBinding bind(@NonNull View rootView) {
    String missingName;
    // Because missingName is set before each lookup, the break out of this block leaves the first
    // absent view's name; for example, a missing iv_play gives "ivPlay" and skips the ivPreview
    // and tvTime lookups.
    missingId: {
      missingName = "clItem";
      ConstraintLayout clItem = rootView.findViewById(R.id.cl_item);
      if (clItem == null) {
        break missingId;
      }

      missingName = "ivDelete";
      ImageView ivDelete = rootView.findViewById(R.id.iv_delete);
      if (ivDelete == null) {
        break missingId;
      }

      missingName = "ivPlay";
      ImageView ivPlay = rootView.findViewById(R.id.iv_play);
      if (ivPlay == null) {
        break missingId;
      }

      missingName = "ivPreview";
      SelectableRoundedImageView ivPreview = rootView.findViewById(R.id.iv_preview);
      if (ivPreview == null) {
        break missingId;
      }

      missingName = "tvTime";
      TextView tvTime = rootView.findViewById(R.id.tv_time);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, otherwise ClassCastException.
      return new ItemFragmentLocalAlbumChildBinding((ConstraintLayout) rootView, clItem, ivDelete,
          ivPlay, ivPreview, tvTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
