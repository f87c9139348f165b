/*
 * Binds the views of the item_custom_listview_footer_view layout. inflate builds the view tree and
 * hands its root to bind, which looks up the two required LinearLayout children by id and fails
 * fast if either is absent. The resulting object keeps the RelativeLayout root for getRoot.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

/**
 * 底部加载ViewBinding
 */
public final class ItemCustomListviewFooterViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout ltLoading;

  @NonNull
  public final LinearLayout ltNoMore;

  private ItemCustomListviewFooterViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout ltLoading, @NonNull LinearLayout ltNoMore) {
    this.rootView = rootView;
    this.ltLoading = ltLoading;
    this.ltNoMore = ltNoMore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomListviewFooterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomListviewFooterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root while still letting parent
    // supply layout params. Passing true would return parent instead, so bind would search and
    // cast the wrong view. Attaching happens by hand below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_custom_listview_footer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomListviewFooterViewBinding bind(@NonNull View rootView) {
    String missingName;
    // Each lookup sets missingName before it runs, so a break out of this block leaves the name of
    // the first missing view for the exception message.
    missingId: {
      missingName = "ltLoading";
      LinearLayout ltLoading = rootView.findViewById(R.id.lt_loading);
      if (ltLoading == null) {
        break missingId;
      }

      missingName = "ltNoMore";
      LinearLayout ltNoMore = rootView.findViewById(R.id.lt_no_more);
      if (ltNoMore == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ItemCustomListviewFooterViewBinding((RelativeLayout) rootView, ltLoading,
          ltNoMore);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
