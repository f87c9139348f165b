/*
 * Binds the light and volume overlay layout in the live view: an image for the kind of adjustment
 * and a progress bar for its level. inflate builds the tree and hands it to bind. bind requires
 * both children to be present before it creates the binding and otherwise throws with the missing
 * field's name. The root must be a LinearLayout.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class DialogLiveActivityLightAndVolumeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivProgressType;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private, so instances only come from bind after both lookups succeed.
   */
  private DialogLiveActivityLightAndVolumeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivProgressType, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.ivProgressType = ivProgressType;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveActivityLightAndVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveActivityLightAndVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. This keeps the return value as the layout's own
    // root.
    View root = inflater.inflate(R.layout.dialog_live_activity_light_and_volume, parent, false);
    // attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveActivityLightAndVolumeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingName;
    missingId: {
      missingName = "ivProgressType";
      ImageView ivProgressType = (ImageView) rootView.findViewById(R.id.iv_progress_type);
      if (ivProgressType == null) {
        break missingId;
      }

      missingName = "progressBar";
      // Reached only once iv_progress_type exists. If progress_bar is missing, the message ends in
      // "progressBar".
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails at this cast.
      return new DialogLiveActivityLightAndVolumeBinding((LinearLayout) rootView, ivProgressType,
          progressBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
