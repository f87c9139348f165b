/*
 * Holds the photo-source dialog layout, whose three text views offer album, camera and cancel. The
 * inflate overloads create the view tree and hand it to bind. bind finds each child by ID in the
 * order album, camera, cancel and throws as soon as one is missing. getRoot returns the same
 * LinearLayout that bind received, so the binding and its views share a single tree.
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

public final class DialogChoosePicCamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvCancel;

  /**
   * Reachable only through bind, after all three lookups have succeeded.
   */
  private DialogChoosePicCamBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAlbum,
      @NonNull TextView tvCamera, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.tvAlbum = tvAlbum;
    this.tvCamera = tvCamera;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChoosePicCamBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChoosePicCamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout's root. Attaching, if
    // requested, happens on the next lines.
    View root = inflater.inflate(R.layout.dialog_choose_pic_cam, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChoosePicCamBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingName;
    missingId: {
      missingName = "tvAlbum";
      TextView tvAlbum = (TextView) rootView.findViewById(R.id.tv_album);
      if (tvAlbum == null) {
        break missingId;
      }

      missingName = "tvCamera";
      TextView tvCamera = (TextView) rootView.findViewById(R.id.tv_camera);
      if (tvCamera == null) {
        break missingId;
      }

      missingName = "tvCancel";
      // With tv_album and tv_camera present but tv_cancel absent, the block exits here and the
      // message ends in "tvCancel".
      TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
      if (tvCancel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type throws a ClassCastException
      // instead of the missing-view error.
      return new DialogChoosePicCamBinding((LinearLayout) rootView, tvAlbum, tvCamera, tvCancel);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
