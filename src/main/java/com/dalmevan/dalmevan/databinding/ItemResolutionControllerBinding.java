/*
 * Resolves the Buttons btn_hd and btn_uhd and the LinearLayout lt_resolution of the
 * item_resolution_controller layout, all inside a LinearLayout root. inflate builds the layout and
 * calls bind, which looks the three views up in that order. bind returns a binding that holds them
 * with the root, or throws a NullPointerException naming the first missing field.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemResolutionControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnHd;

  @NonNull
  public final Button btnUhd;

  @NonNull
  public final LinearLayout ltResolution;

  private ItemResolutionControllerBinding(@NonNull LinearLayout rootView, @NonNull Button btnHd,
      @NonNull Button btnUhd, @NonNull LinearLayout ltResolution) {
    this.rootView = rootView;
    this.btnHd = btnHd;
    this.btnUhd = btnUhd;
    this.ltResolution = ltResolution;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResolutionControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResolutionControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted for layout params only; attaching waits for the addView below.
    View root = inflater.inflate(R.layout.item_resolution_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResolutionControllerBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its field name.
    String missingId;
    missingId: {
      // If btn_hd is missing, btn_uhd and lt_resolution are never looked up.
      missingId = "btnHd";
      Button btnHd = rootView.findViewById(R.id.btn_hd);
      if (btnHd == null) {
        break missingId;
      }

      missingId = "btnUhd";
      Button btnUhd = rootView.findViewById(R.id.btn_uhd);
      if (btnUhd == null) {
        break missingId;
      }

      missingId = "ltResolution";
      LinearLayout ltResolution = rootView.findViewById(R.id.lt_resolution);
      if (ltResolution == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a root of a different class throws ClassCastException on
      // this cast.
      return new ItemResolutionControllerBinding((LinearLayout) rootView, btnHd, btnUhd,
          ltResolution);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
