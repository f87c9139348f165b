/*
 * Binds the activity_my_share layout to a holder with a ListView and a SwipeRefreshLayout under a
 * LinearLayout root. inflate inflates the layout and forwards the root to bind. bind finds both
 * views by id and throws a NullPointerException naming the first one it cannot find.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityMyShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvShare;

  @NonNull
  public final SwipeRefreshLayout srl;

  private ActivityMyShareBinding(@NonNull LinearLayout rootView, @NonNull ListView lvShare,
      @NonNull SwipeRefreshLayout srl) {
    this.rootView = rootView;
    this.lvShare = lvShare;
    this.srl = srl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a non-null parent still shapes the root's layout params, and
    // attachToParent then adds it explicitly.
    View root = inflater.inflate(R.layout.activity_my_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyShareBinding bind(@NonNull View rootView) {
    // Breaks out with the name of the first missing view.
    String missingId;
    missingId: {
      missingId = "lvShare";
      ListView lvShare = rootView.findViewById(R.id.lv_share);
      if (lvShare == null) {
        break missingId;
      }

      // Checked after lvShare, so when both views are missing the error names lvShare, not srl.
      missingId = "srl";
      SwipeRefreshLayout srl = rootView.findViewById(R.id.srl);
      if (srl == null) {
        break missingId;
      }

      // Casting fails with ClassCastException unless the layout's root is a LinearLayout.
      return new ActivityMyShareBinding((LinearLayout) rootView, lvShare, srl);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
