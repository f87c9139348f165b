/*
 * Wraps the views of the activity_about layout. inflate builds the view tree and hands its root to
 * bind, which looks up the logo image and the version text by ID and stores them with the root in
 * final fields. bind throws a NullPointerException naming the first view it cannot find, so a
 * returned binding holds every view.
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

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvAppVer;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo,
      @NonNull TextView tvAppVer) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvAppVer = tvAppVer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned View is the layout's own root and not parent.
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Breaks out with the field name of the first missing view.
    String missingId;
    missingId: {
      missingId = "ivLogo";
      ImageView ivLogo = rootView.findViewById(R.id.iv_logo);
      if (ivLogo == null) {
        break missingId;
      }

      missingId = "tvAppVer";
      TextView tvAppVer = rootView.findViewById(R.id.tv_app_ver);
      if (tvAppVer == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // fails here with a ClassCastException.
      return new ActivityAboutBinding((LinearLayout) rootView, ivLogo, tvAppVer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
