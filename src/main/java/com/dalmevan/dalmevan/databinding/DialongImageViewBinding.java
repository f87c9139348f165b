/*
 * Inflates the dialong_image_view layout, or binds an existing view from it, and exposes its
 * LinearLayout root and one ImageView. All construction goes through bind, which checks the single
 * id.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class DialongImageViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view is bound; nothing here sets an image on it.
   */
  @NonNull
  public final ImageView ivPicture;

  private DialongImageViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPicture) {
    this.rootView = rootView;
    this.ivPicture = ivPicture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialongImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialongImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the layout root itself is what reaches bind.
    View root = inflater.inflate(R.layout.dialong_image_view, parent, false);
    if (attachToParent) {
      // parent must be non-null once attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialongImageViewBinding bind(@NonNull View rootView) {
    // Each lookup records its field name so the exception reports which view is missing.
    String missingId;
    missingId: {
      missingId = "ivPicture";
      ImageView ivPicture = rootView.findViewById(R.id.iv_picture);
      if (ivPicture == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException.
      return new DialongImageViewBinding((LinearLayout) rootView, ivPicture);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
