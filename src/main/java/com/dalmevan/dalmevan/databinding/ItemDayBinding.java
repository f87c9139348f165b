/*
 * Wraps the item_day layout. inflate creates its view tree under an optional parent. bind then
 * resolves five required children by id in a fixed order, fails on the first one missing, and
 * otherwise stores them in final fields alongside the RelativeLayout root.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemDayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llContent;

  /**
   * rlRoot is looked up by id rl_root. It is the same object as the private rootView only if the
   * layout root itself carries that id.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final View vwDot;

  private ItemDayBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llContent,
      @NonNull RelativeLayout rlRoot, @NonNull TextView tvDay, @NonNull TextView tvMonth,
      @NonNull View vwDot) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.rlRoot = rlRoot;
    this.tvDay = tvDay;
    this.tvMonth = tvMonth;
    this.vwDot = vwDot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not parent, comes back for bind; parent only
    // provides layout params. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDayBinding bind(@NonNull View rootView) {
    String missingName;
    // Lookups run llContent, rlRoot, tvDay, tvMonth, vwDot. If tv_day is absent, missingName is
    // "tvDay" when the break fires, and tvMonth and vwDot are never searched.
    missingId: {
      missingName = "llContent";
      LinearLayout llContent = rootView.findViewById(R.id.ll_content);
      if (llContent == null) {
        break missingId;
      }

      missingName = "rlRoot";
      RelativeLayout rlRoot = rootView.findViewById(R.id.rl_root);
      if (rlRoot == null) {
        break missingId;
      }

      missingName = "tvDay";
      TextView tvDay = rootView.findViewById(R.id.tv_day);
      if (tvDay == null) {
        break missingId;
      }

      missingName = "tvMonth";
      TextView tvMonth = rootView.findViewById(R.id.tv_month);
      if (tvMonth == null) {
        break missingId;
      }

      missingName = "vwDot";
      // vwDot is typed as plain View, so any view class carrying vw_dot satisfies this lookup.
      View vwDot = rootView.findViewById(R.id.vw_dot);
      if (vwDot == null) {
        break missingId;
      }

      return new ItemDayBinding((RelativeLayout) rootView, llContent, rlRoot, tvDay, tvMonth,
          vwDot);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
