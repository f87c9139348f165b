/*
 * Binds the item_title_bar_normal layout: a back button, a confirm text of type SingleLineTextView
 * and a title text, all held under a LinearLayout root. inflate creates the views and passes them
 * to bind, which resolves each ID in the order btn_back, tv_confirm, tv_title. The first lookup
 * that returns null ends the search, and bind throws NullPointerException with that field's name.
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

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.SingleLineTextView;

public final class ItemTitleBarNormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final SingleLineTextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  private ItemTitleBarNormalBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull SingleLineTextView tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTitleBarNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTitleBarNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView yields the same tree either way; a null parent
    // with attachToParent true would fail at addView.
    View root = inflater.inflate(R.layout.item_title_bar_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTitleBarNormalBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    // missingId is set before each findViewById, so breaking out reports exactly the lookup that
    // failed. For example, a layout lacking tv_confirm gives "Missing required view with ID:
    // tvConfirm".
    missingId: {
      missingId = "btnBack";
      Button btnBack = rootView.findViewById(R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      missingId = "tvConfirm";
      // The result is typed as SingleLineTextView, so the view with this ID must be of that class
      // or a subclass, or the assignment fails with ClassCastException.
      SingleLineTextView tvConfirm = rootView.findViewById(R.id.tv_confirm);
      if (tvConfirm == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemTitleBarNormalBinding((LinearLayout) rootView, btnBack, tvConfirm, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
