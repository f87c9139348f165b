/*
 * Holds typed references into the dialog_tip_delete_device layout: two SingleLineButton views and
 * a TextView under a LinearLayout root. Callers obtain it through inflate or bind; both paths
 * check all three ids before the private constructor stores them.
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
import com.dalmevan.dalmevan.widget.SingleLineButton;

public final class DialogTipDeleteDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as SingleLineButton; the implicit cast from findViewById in bind throws
   * ClassCastException if the view under btn_cancel is another type.
   */
  @NonNull
  public final SingleLineButton btnCancel;

  @NonNull
  public final SingleLineButton btnConfirm;

  @NonNull
  public final TextView tvContent;

  private DialogTipDeleteDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull SingleLineButton btnCancel, @NonNull SingleLineButton btnConfirm,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipDeleteDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTipDeleteDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind expects: it casts that
    // view to LinearLayout and searches from it.
    View root = inflater.inflate(R.layout.dialog_tip_delete_device, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipDeleteDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its field name so the exception reports which view is missing.
    String missingId;
    missingId: {
      missingId = "btnCancel";
      SingleLineButton btnCancel = rootView.findViewById(R.id.btn_cancel);
      if (btnCancel == null) {
        break missingId;
      }

      missingId = "btnConfirm";
      SingleLineButton btnConfirm = rootView.findViewById(R.id.btn_confirm);
      if (btnConfirm == null) {
        break missingId;
      }

      missingId = "tvContent";
      // Looked up last; a miss here after both buttons were found makes the message end in
      // "tvContent".
      TextView tvContent = rootView.findViewById(R.id.tv_content);
      if (tvContent == null) {
        break missingId;
      }

      return new DialogTipDeleteDeviceBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          tvContent);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
