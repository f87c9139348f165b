/*
 * Binds the activity_wi_fi_config_first2 layout: a Button, a RelativeLayout, two TextViews and a
 * WebView, under a LinearLayout root. Either inflate overload feeds the inflated root to bind,
 * which looks up all five children and creates the binding only when none is missing.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityWiFiConfigFirst2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final RelativeLayout rlInfo;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTip;

  /**
   * Only the WebView reference is held; no settings or content are applied to it here, so loading
   * pages is up to the caller.
   */
  @NonNull
  public final WebView webView;

  private ActivityWiFiConfigFirst2Binding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull RelativeLayout rlInfo, @NonNull TextView tvInfo, @NonNull TextView tvTip,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.rlInfo = rlInfo;
    this.tvInfo = tvInfo;
    this.tvTip = tvTip;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWiFiConfigFirst2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWiFiConfigFirst2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself, which bind must
    // receive; addView below attaches it when asked.
    View root = inflater.inflate(R.layout.activity_wi_fi_config_first2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWiFiConfigFirst2Binding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    String missingId;
    // btn_next and tv_tip are also IDs in the activity_wi_fi_config_first layout, but these
    // lookups search only within this rootView. For example, if web_view alone is absent, four
    // lookups succeed and the throw names "webView".
    missingId: {
      missingId = "btnNext";
      Button btnNext = rootView.findViewById(R.id.btn_next);
      if (btnNext == null) {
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

      missingId = "tvTip";
      TextView tvTip = rootView.findViewById(R.id.tv_tip);
      if (tvTip == null) {
        break missingId;
      }

      missingId = "webView";
      WebView webView = rootView.findViewById(R.id.web_view);
      if (webView == null) {
        break missingId;
      }

      // Requires a LinearLayout root element; any other root type causes a ClassCastException.
      return new ActivityWiFiConfigFirst2Binding((LinearLayout) rootView, btnNext, rlInfo, tvInfo,
          tvTip, webView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
