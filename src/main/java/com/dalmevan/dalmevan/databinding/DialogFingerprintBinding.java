/*
 * Binds the fingerprint dialog layout, which holds two cancel buttons, an enter-password button, a
 * title and an info text. inflate builds the tree and passes it to bind. bind looks up each child
 * by ID in declaration order and throws a NullPointerException naming the first one it cannot
 * find. The root must be a LinearLayout. Once constructed, a binding's fields never change.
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
import com.dalmevan.dalmevan.widget.SingleLineButton;

public final class DialogFingerprintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnCancel1;

  @NonNull
  public final SingleLineButton btnEnterPsd;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvInfo;

  /**
   * Only bind calls this, after confirming that all five child views exist.
   */
  private DialogFingerprintBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnCancel1, @NonNull SingleLineButton btnEnterPsd, @NonNull TextView title,
      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCancel1 = btnCancel1;
    this.btnEnterPsd = btnEnterPsd;
    this.title = title;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and parent layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root view. Attaching
    // happens manually below.
    View root = inflater.inflate(R.layout.dialog_fingerprint, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFingerprintBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingName;
    missingId: {
      missingName = "btnCancel";
      Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
      if (btnCancel == null) {
        break missingId;
      }

      missingName = "btnCancel1";
      // btn_cancel1 is a separate ID from btn_cancel. Both must be present, and each is reported
      // under its own field name.
      Button btnCancel1 = (Button) rootView.findViewById(R.id.btn_cancel1);
      if (btnCancel1 == null) {
        break missingId;
      }

      missingName = "btnEnterPsd";
      // The cast requires the view under btn_enter_psd to be a SingleLineButton, or a
      // ClassCastException is thrown.
      SingleLineButton btnEnterPsd = (SingleLineButton) rootView.findViewById(R.id.btn_enter_psd);
      if (btnEnterPsd == null) {
        break missingId;
      }

      missingName = "title";
      // The field name and the looked-up ID here are both plain "title". A failure message
      // therefore ends in "title".
      TextView title = (TextView) rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      missingName = "tvInfo";
      TextView tvInfo = (TextView) rootView.findViewById(R.id.tv_info);
      if (tvInfo == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so another root type fails here.
      return new DialogFingerprintBinding((LinearLayout) rootView, btnCancel, btnCancel1,
          btnEnterPsd, title, tvInfo);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
