/*
 * Binds the activity_video layout, whose RelativeLayout root holds one required CustomVideoView.
 * inflate or bind produces the instance, and bind first checks that vv_preview exists.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.CustomVideoView;

public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomVideoView vvPreview;

  private ActivityVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomVideoView vvPreview) {
    this.rootView = rootView;
    this.vvPreview = vvPreview;
  }

  /**
   * Returns RelativeLayout rather than LinearLayout because this layout's root is cast to
   * RelativeLayout in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is a separate step and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    String missingId;
    // If vv_preview is absent, the message is "Missing required view with ID: vvPreview". If it is
    // present, it must be a CustomVideoView, and a root that is not a RelativeLayout fails the
    // cast below.
    missingId: {
      missingId = "vvPreview";
      CustomVideoView vvPreview = rootView.findViewById(R.id.vv_preview);
      if (vvPreview == null) {
        break missingId;
      }

      return new ActivityVideoBinding((RelativeLayout) rootView, vvPreview);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
