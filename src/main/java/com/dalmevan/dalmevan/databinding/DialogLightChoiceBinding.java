/*
 * Binds the light-choice dialog layout, which offers a red row and a white row, each with an
 * image, and a cancel text. inflate creates the tree and passes it to bind. bind resolves five
 * children by ID in a fixed order: the two images, then the two rows, then cancel. It throws on
 * the first one missing. The root has to be a LinearLayout.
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

public final class DialogLightChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRedLight;

  @NonNull
  public final ImageView ivWhiteLight;

  @NonNull
  public final LinearLayout llRed;

  @NonNull
  public final LinearLayout llWhite;

  @NonNull
  public final TextView tvCancel;

  /**
   * Private, so every argument has already been checked for null in bind.
   */
  private DialogLightChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRedLight, @NonNull ImageView ivWhiteLight,
      @NonNull LinearLayout llRed, @NonNull LinearLayout llWhite, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.ivRedLight = ivRedLight;
    this.ivWhiteLight = ivWhiteLight;
    this.llRed = llRed;
    this.llWhite = llWhite;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLightChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLightChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. The parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.dialog_light_choice, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLightChoiceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingName;
    missingId: {
      missingName = "ivRedLight";
      ImageView ivRedLight = (ImageView) rootView.findViewById(R.id.iv_red_light);
      if (ivRedLight == null) {
        break missingId;
      }

      missingName = "ivWhiteLight";
      // The images are looked up before the rows. If both the iv_white_light and ll_red IDs are
      // absent, only "ivWhiteLight" is reported.
      ImageView ivWhiteLight = (ImageView) rootView.findViewById(R.id.iv_white_light);
      if (ivWhiteLight == null) {
        break missingId;
      }

      missingName = "llRed";
      // The cast requires the view under ll_red to be a LinearLayout, and likewise ll_white below.
      LinearLayout llRed = (LinearLayout) rootView.findViewById(R.id.ll_red);
      if (llRed == null) {
        break missingId;
      }

      missingName = "llWhite";
      LinearLayout llWhite = (LinearLayout) rootView.findViewById(R.id.ll_white);
      if (llWhite == null) {
        break missingId;
      }

      missingName = "tvCancel";
      TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
      if (tvCancel == null) {
        break missingId;
      }

      // The root cast makes bind fail with a ClassCastException for any root that is not a
      // LinearLayout.
      return new DialogLightChoiceBinding((LinearLayout) rootView, ivRedLight, ivWhiteLight,
          llRed, llWhite, tvCancel);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
