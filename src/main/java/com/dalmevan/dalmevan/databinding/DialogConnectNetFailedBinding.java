/*
 * Binds the connection-failure dialog layout, exposing a confirm button and a message text view.
 * Each inflate call hands the new tree to bind. bind looks up both children by ID and builds the
 * binding only when both are present, otherwise throwing with the missing field's name. The root
 * has to be a LinearLayout.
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

public final class DialogConnectNetFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView txtMsg;

  private DialogConnectNetFailedBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfirm, @NonNull TextView txtMsg) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.txtMsg = txtMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectNetFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so parent layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectNetFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, which keeps the returned view as the layout root rather
    // than the parent.
    View root = inflater.inflate(R.layout.dialog_connect_net_failed, parent, false);
    // Calling with attachToParent true and a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectNetFailedBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingName;
    missingId: {
      missingName = "btnConfirm";
      Button btnConfirm = (Button) rootView.findViewById(R.id.btn_confirm);
      // If btn_confirm is absent, the message reads "Missing required view with ID: btnConfirm"
      // and txt_msg is never looked up.
      if (btnConfirm == null) {
        break missingId;
      }

      missingName = "txtMsg";
      TextView txtMsg = (TextView) rootView.findViewById(R.id.txt_msg);
      if (txtMsg == null) {
        break missingId;
      }

      // The root cast makes bind reject any root view type other than LinearLayout.
      return new DialogConnectNetFailedBinding((LinearLayout) rootView, btnConfirm, txtMsg);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
