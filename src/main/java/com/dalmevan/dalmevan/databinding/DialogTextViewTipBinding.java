/*
 * Inflates or binds the dialog_text_view_tip layout and keeps its LinearLayout root and a single
 * TextView. bind is the one place the child is looked up and checked.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class DialogTextViewTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContent;

  private DialogTextViewTipBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextViewTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root whose layout_* attributes are not resolved, because no parent is
    // passed to the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextViewTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_text_view_tip, parent, false);
    if (attachToParent) {
      // parent must not be null here, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextViewTipBinding bind(@NonNull View rootView) {
    // Each lookup records its field name so the exception reports which view is missing.
    String missingId;
    missingId: {
      missingId = "tvContent";
      // The only lookup, so the exception, if thrown, always names tvContent.
      TextView tvContent = rootView.findViewById(R.id.tv_content);
      if (tvContent == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new DialogTextViewTipBinding((LinearLayout) rootView, tvContent);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
