/*
 * Binds item_filter_item, exposing four required children and the LinearLayout root. Two fields
 * have near-identical names: the private rootView_ is the inflated root returned by getRoot, while
 * the public rootView is the child found by id root_view. bind fills both in one constructor call
 * after every lookup succeeds.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final ImageView ivSelect;

  /**
   * Found by id, so it is the same object as rootView_ only when the layout root itself carries
   * root_view.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View vLine;

  private ItemFilterItemBinding(@NonNull LinearLayout rootView_, @NonNull TextView itemName,
      @NonNull ImageView ivSelect, @NonNull LinearLayout rootView, @NonNull View vLine) {
    this.rootView_ = rootView_;
    this.itemName = itemName;
    this.ivSelect = ivSelect;
    this.rootView = rootView;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root rather than parent because attachToRoot is false;
    // parent, when given, only shapes layout params until addView below.
    View root = inflater.inflate(R.layout.item_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterItemBinding bind(@NonNull View rootView) {
    String missingName;
    missingId: {
      missingName = "itemName";
      TextView itemName = rootView.findViewById(R.id.item_name);
      if (itemName == null) {
        break missingId;
      }

      missingName = "ivSelect";
      ImageView ivSelect = rootView.findViewById(R.id.iv_select);
      if (ivSelect == null) {
        break missingId;
      }

      missingName = "rootView";
      // The local is named rootViewLayout because the parameter already uses rootView; missingName
      // still reports "rootView" to match the field.
      LinearLayout rootViewLayout = rootView.findViewById(R.id.root_view);
      if (rootViewLayout == null) {
        break missingId;
      }

      missingName = "vLine";
      View vLine = rootView.findViewById(R.id.v_line);
      if (vLine == null) {
        break missingId;
      }

      // The cast parameter becomes rootView_, and rootViewLayout becomes the public rootView
      // field.
      return new ItemFilterItemBinding((LinearLayout) rootView, itemName, ivSelect, rootViewLayout,
          vLine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
