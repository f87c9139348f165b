/*
 * Binds item_device_title_bar. inflate produces the LinearLayout-rooted tree, and bind requires a
 * Button at btn_add and a TextView at btn_back, throwing with the first missing name otherwise.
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

public final class ItemDeviceTitleBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  /**
   * Held as a TextView, so the lookup accepts a TextView or any subclass of it, such as Button, at
   * btn_back.
   */
  @NonNull
  public final TextView btnBack;

  private ItemDeviceTitleBarBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull TextView btnBack) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnBack = btnBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's root rather than parent, which is
    // what bind must receive; adding to parent happens afterwards only on request.
    View root = inflater.inflate(R.layout.item_device_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceTitleBarBinding bind(@NonNull View rootView) {
    String missingName;
    missingId: {
      missingName = "btnAdd";
      Button btnAdd = rootView.findViewById(R.id.btn_add);
      if (btnAdd == null) {
        break missingId;
      }

      missingName = "btnBack";
      TextView btnBack = rootView.findViewById(R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException is
      // thrown.
      return new ItemDeviceTitleBarBinding((LinearLayout) rootView, btnAdd, btnBack);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
