/*
 * Binds the activity_ble_config_first layout, which combines a web view, an image, a progress bar,
 * a tip row, an info block and a next button of the app's own SingleLineButton class. inflate
 * creates the views and hands the root to bind. bind finds seven views by ID in a fixed order and
 * builds the binding through the private constructor. A missing view makes bind throw a
 * NullPointerException naming the field, so a returned binding holds no nulls.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.SingleLineButton;

public final class ActivityBleConfigFirstBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as SingleLineButton, so the element at btn_next in this layout must be that class, or
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final SingleLineButton btnNext;

  @NonNull
  public final ImageView ivConfig;

  @NonNull
  public final LinearLayout llTip;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlInfo;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final WebView webView;

  private ActivityBleConfigFirstBinding(@NonNull LinearLayout rootView,
      @NonNull SingleLineButton btnNext, @NonNull ImageView ivConfig, @NonNull LinearLayout llTip,
      @NonNull ProgressBar pbLoading, @NonNull RelativeLayout rlInfo, @NonNull TextView tvInfo,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.ivConfig = ivConfig;
    this.llTip = llTip;
    this.pbLoading = pbLoading;
    this.rlInfo = rlInfo;
    this.tvInfo = tvInfo;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBleConfigFirstBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the root gets no layout params from a parent and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBleConfigFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done separately, so the returned View
    // is the new root that bind needs.
    View root = inflater.inflate(R.layout.activity_ble_config_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBleConfigFirstBinding bind(@NonNull View rootView) {
    // Breaks out with the field name of the first missing view.
    String missingId;
    missingId: {
      missingId = "btnNext";
      SingleLineButton btnNext = rootView.findViewById(R.id.btn_next);
      if (btnNext == null) {
        break missingId;
      }

      missingId = "ivConfig";
      ImageView ivConfig = rootView.findViewById(R.id.iv_config);
      if (ivConfig == null) {
        break missingId;
      }

      missingId = "llTip";
      LinearLayout llTip = rootView.findViewById(R.id.ll_tip);
      if (llTip == null) {
        break missingId;
      }

      missingId = "pbLoading";
      ProgressBar pbLoading = rootView.findViewById(R.id.pb_loading);
      if (pbLoading == null) {
        break missingId;
      }

      missingId = "rlInfo";
      RelativeLayout rlInfo = rootView.findViewById(R.id.rl_info);
      if (rlInfo == null) {
        break missingId;
      }

      missingId = "tvInfo";
      TextView tvInfo = rootView.findViewById(R.id.tv_info);
      if (tvInfo == null) {
        break missingId;
      }

      missingId = "webView";
      // webView is checked last. For example, if only web_view is absent, the six earlier lookups
      // all succeed and the message ends in webView.
      WebView webView = rootView.findViewById(R.id.web_view);
      if (webView == null) {
        break missingId;
      }

      // Casts the root to LinearLayout to match getRoot's return type; a different root element
      // fails here.
      return new ActivityBleConfigFirstBinding((LinearLayout) rootView, btnNext, ivConfig, llTip,
          pbLoading, rlInfo, tvInfo, webView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
