/*
 * Binds item_load_adapter, which has no children looked up by id, so the binding holds only the
 * LinearLayout root returned by getRoot.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemLoadAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemLoadAdapterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoadAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoadAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root instead of parent because attachToRoot is false;
    // addView then attaches it only on request.
    View root = inflater.inflate(R.layout.item_load_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoadAdapterBinding bind(@NonNull View rootView) {
    // With no children to look up, a null root is the only case checked, reported with the name
    // rootView; otherwise the cast requires a LinearLayout root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemLoadAdapterBinding((LinearLayout) rootView);
  }
}
