/*
 * Binds the activity_update layout: a Button, a LinearLayout container, a ProgressBar and four
 * TextViews, all required, under a LinearLayout root. An inflate overload builds the tree and
 * calls bind. bind looks up the seven children in declaration order and constructs the binding
 * only once all are found, so none of the public fields can be null.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

/**
 * Holds references only and changes no view state, so the progress bar's visibility and the
 * TextViews' text are left to the caller.
 */
public final class ActivityUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirmUpdate;

  @NonNull
  public final LinearLayout ltNewVersion;

  @NonNull
  public final ProgressBar pbUpdating;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvNewVersion;

  @NonNull
  public final TextView tvTip;

  private ActivityUpdateBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirmUpdate,
      @NonNull LinearLayout ltNewVersion, @NonNull ProgressBar pbUpdating,
      @NonNull TextView tvCurrentVersion, @NonNull TextView tvDeviceName,
      @NonNull TextView tvNewVersion, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnConfirmUpdate = btnConfirmUpdate;
    this.ltNewVersion = ltNewVersion;
    this.pbUpdating = pbUpdating;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvDeviceName = tvDeviceName;
    this.tvNewVersion = tvNewVersion;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build the root's layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; addView below does any attaching, so root is
    // always the inflated layout, even when attaching.
    View root = inflater.inflate(R.layout.activity_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    String missingId;
    // If btn_confirm_update is absent, the throw names "btnConfirmUpdate" and the six later IDs
    // are never looked up. tv_tip, checked last, is also an ID in both activity_wi_fi_config_first
    // layouts, but the lookup stays under this rootView.
    missingId: {
      missingId = "btnConfirmUpdate";
      Button btnConfirmUpdate = rootView.findViewById(R.id.btn_confirm_update);
      if (btnConfirmUpdate == null) {
        break missingId;
      }

      missingId = "ltNewVersion";
      LinearLayout ltNewVersion = rootView.findViewById(R.id.lt_new_version);
      if (ltNewVersion == null) {
        break missingId;
      }

      missingId = "pbUpdating";
      ProgressBar pbUpdating = rootView.findViewById(R.id.pb_updating);
      if (pbUpdating == null) {
        break missingId;
      }

      missingId = "tvCurrentVersion";
      TextView tvCurrentVersion = rootView.findViewById(R.id.tv_current_version);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      missingId = "tvDeviceName";
      TextView tvDeviceName = rootView.findViewById(R.id.tv_device_name);
      if (tvDeviceName == null) {
        break missingId;
      }

      missingId = "tvNewVersion";
      TextView tvNewVersion = rootView.findViewById(R.id.tv_new_version);
      if (tvNewVersion == null) {
        break missingId;
      }

      missingId = "tvTip";
      TextView tvTip = rootView.findViewById(R.id.tv_tip);
      if (tvTip == null) {
        break missingId;
      }

      // A ClassCastException is thrown here if the layout root is not a LinearLayout.
      return new ActivityUpdateBinding((LinearLayout) rootView, btnConfirmUpdate, ltNewVersion,
          pbUpdating, tvCurrentVersion, tvDeviceName, tvNewVersion, tvTip);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
