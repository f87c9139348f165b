/*
 * Binds the network-failure dialog layout with a confirm button and a message text view. inflate
 * builds the tree, optionally adds it to a parent, and passes it to bind. bind checks that both
 * children exist, in order, before creating the holder. The root must be a LinearLayout.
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

public final class DialogConnectNetFailed2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView txtMsg;

  private DialogConnectNetFailed2Binding(@NonNull LinearLayout rootView,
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
  public static DialogConnectNetFailed2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectNetFailed2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params, because attachToRoot is always false here.
    View root = inflater.inflate(R.layout.dialog_connect_net_failed2, parent, false);
    // addView is called directly on the parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectNetFailed2Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingName;
    missingId: {
      missingName = "btnConfirm";
      Button btnConfirm = (Button) rootView.findViewById(R.id.btn_confirm);
      if (btnConfirm == null) {
        break missingId;
      }

      missingName = "txtMsg";
      // Reached only when btn_confirm exists, so a failure naming txtMsg means the text view alone
      // is missing.
      TextView txtMsg = (TextView) rootView.findViewById(R.id.txt_msg);
      if (txtMsg == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails with a ClassCastException at this cast.
      return new DialogConnectNetFailed2Binding((LinearLayout) rootView, btnConfirm, txtMsg);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
