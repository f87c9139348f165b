/*
 * Inflates the activity_register_new layout, or wraps a view already built from it, and exposes
 * its back button, type tab bar, title text and pager as typed fields. Both inflate overloads end
 * in bind, which looks up each child by id once and throws if any is absent, so a returned
 * instance always holds all four views. The object keeps no other state beyond these final
 * references.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.NoScrollViewPager;

public final class ActivityRegisterNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final TabLayout tlType;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final NoScrollViewPager vp;

  private ActivityRegisterNewBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull TabLayout tlType, @NonNull TextView tvTitle, @NonNull NoScrollViewPager vp) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tlType = tlType;
    this.tvTitle = tvTitle;
    this.vp = vp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterNewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes get no parent LayoutParams from
    // inflation, and the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so parent only supplies layout params; with attach
    // set, inflate would return parent instead of this layout's root, and bind needs the root.
    View root = inflater.inflate(R.layout.activity_register_new, parent, false);
    // When attachToParent is true, parent must be non-null; the one-argument overload always
    // passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterNewBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing from the layout
    String missingId;
    // Each step sets missingId before its lookup, so a break reports exactly the view that failed:
    // if tl_type is absent the message ends in tlType and vp is never looked up.
    missingId: {
      missingId = "btnBack";
      Button btnBack = rootView.findViewById(R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      missingId = "tlType";
      TabLayout tlType = rootView.findViewById(R.id.tl_type);
      if (tlType == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      missingId = "vp";
      NoScrollViewPager vp = rootView.findViewById(R.id.vp);
      if (vp == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityRegisterNewBinding((LinearLayout) rootView, btnBack, tlType, tvTitle, vp);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
