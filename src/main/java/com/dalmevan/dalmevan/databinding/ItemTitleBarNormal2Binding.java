/*
 * Binds the views of the item_title_bar_normal2 layout. inflate builds the view tree and hands its
 * root to bind, which finds the add image, back button and title text by ID and keeps them in one
 * object; getRoot returns the LinearLayout root. bind checks bt_add, then btn_back, then tv_title,
 * and throws NullPointerException naming the first one it cannot find.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemTitleBarNormal2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btAdd;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final TextView tvTitle;

  private ItemTitleBarNormal2Binding(@NonNull LinearLayout rootView, @NonNull ImageView btAdd,
      @NonNull Button btnBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btAdd = btAdd;
    this.btnBack = btnBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTitleBarNormal2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTitleBarNormal2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent set to false, so the parent only supplies layout params.
    // Attaching is done by addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_title_bar_normal2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTitleBarNormal2Binding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    // Each lookup records its field name before searching. A break out of this labeled block
    // therefore leaves missingId naming the absent view, and control falls through to the throw.
    missingId: {
      missingId = "btAdd";
      ImageView btAdd = rootView.findViewById(R.id.bt_add);
      if (btAdd == null) {
        break missingId;
      }

      missingId = "btnBack";
      Button btnBack = rootView.findViewById(R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; a root of any other type fails here
      // with ClassCastException.
      return new ItemTitleBarNormal2Binding((LinearLayout) rootView, btAdd, btnBack, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
