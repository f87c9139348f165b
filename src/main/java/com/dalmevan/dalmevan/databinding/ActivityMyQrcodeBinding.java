/*
 * Binds the activity_my_qrcode layout to a holder with four typed views, one of which is the app's
 * own RoundedImageView. inflate inflates the layout unattached and passes the root to bind. bind
 * resolves each id in order and either returns a complete holder or throws a NullPointerException
 * naming the first missing view.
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
import com.dalmevan.dalmevan.widget.RoundedImageView;

public final class ActivityMyQrcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView ivHead;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvEmail;

  private ActivityMyQrcodeBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView ivHead, @NonNull ImageView ivQrcode, @NonNull TextView tvAccount,
      @NonNull TextView tvEmail) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.ivQrcode = ivQrcode;
    this.tvAccount = tvAccount;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens in the next step
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_my_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyQrcodeBinding bind(@NonNull View rootView) {
    // Breaks out with the name of the first missing view.
    String missingId;
    missingId: {
      missingId = "ivHead";
      // findViewById's result is cast to the variable's type. If iv_head is some other view class,
      // this throws ClassCastException rather than reaching the null check.
      RoundedImageView ivHead = rootView.findViewById(R.id.iv_head);
      if (ivHead == null) {
        break missingId;
      }

      missingId = "ivQrcode";
      ImageView ivQrcode = rootView.findViewById(R.id.iv_qrcode);
      if (ivQrcode == null) {
        break missingId;
      }

      missingId = "tvAccount";
      TextView tvAccount = rootView.findViewById(R.id.tv_account);
      if (tvAccount == null) {
        break missingId;
      }

      missingId = "tvEmail";
      TextView tvEmail = rootView.findViewById(R.id.tv_email);
      if (tvEmail == null) {
        break missingId;
      }

      // Requires a LinearLayout root; a different root type fails with ClassCastException.
      return new ActivityMyQrcodeBinding((LinearLayout) rootView, ivHead, ivQrcode, tvAccount,
          tvEmail);
    }
    // If iv_qrcode is absent, missingId was last set to "ivQrcode", giving "Missing required view
    // with ID: ivQrcode".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
