/*
 * Wraps the dialog_share_and_save_image layout, exposing its LinearLayout root and three TextViews
 * found by id. The inflate overloads build the view hierarchy and bind resolves the children; the
 * private constructor only stores what bind found.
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

public final class DialogShareAndSaveImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All three btn fields are typed as TextView, so only TextView and View methods, such as click
   * listeners, are available without a cast.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView btnShare;

  private DialogShareAndSaveImageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnSave, @NonNull TextView btnShare) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareAndSaveImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareAndSaveImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_share_and_save_image, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; a null one throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareAndSaveImageBinding bind(@NonNull View rootView) {
    // Each lookup records its field name so the exception reports which view is missing.
    String missingId;
    missingId: {
      missingId = "btnCancel";
      TextView btnCancel = rootView.findViewById(R.id.btn_cancel);
      if (btnCancel == null) {
        break missingId;
      }

      missingId = "btnSave";
      // Reached only when btn_cancel was found; a missing btn_save ends the block with missingId
      // set to "btnSave".
      TextView btnSave = rootView.findViewById(R.id.btn_save);
      if (btnSave == null) {
        break missingId;
      }

      missingId = "btnShare";
      TextView btnShare = rootView.findViewById(R.id.btn_share);
      if (btnShare == null) {
        break missingId;
      }

      return new DialogShareAndSaveImageBinding((LinearLayout) rootView, btnCancel, btnSave,
          btnShare);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
