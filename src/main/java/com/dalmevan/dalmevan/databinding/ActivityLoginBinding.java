/*
 * Binds the views of the activity_login layout to typed final fields. inflate builds the tree and
 * passes its root to bind; bind finds each required child by ID in field order, throws on the
 * first one missing, and otherwise builds the immutable binding whose getRoot returns the
 * top-level LinearLayout.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.MarqueeView;

/**
 * Built only through inflate or bind, since the constructor is private.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CheckBox cbRemember;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final MarqueeView mqv;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvRegisterNewCount;

  /**
   * Only bind calls this, after every view has passed its null check, so each stored field is
   * non-null.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull CheckBox cbRemember, @NonNull ImageView ivHead, @NonNull MarqueeView mqv,
      @NonNull TextView tvAgreement, @NonNull TextView tvForgetPassword, @NonNull TextView tvRegion,
      @NonNull TextView tvRegisterNewCount) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.cbRemember = cbRemember;
    this.ivHead = ivHead;
    this.mqv = mqv;
    this.tvAgreement = tvAgreement;
    this.tvForgetPassword = tvForgetPassword;
    this.tvRegion = tvRegion;
    this.tvRegisterNewCount = tvRegisterNewCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params until the caller places it in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done separately so that bind
    // receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true flag with a null parent throws at the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view not found, used in the exception message
    String name;
    // A break jumps to the throw, and name still holds the field being sought; for example, a
    // missing tv_region yields "Missing required view with ID: tvRegion".
    missingId: {
      id = R.id.btn_login;
      name = "btnLogin";
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cb_remember;
      name = "cbRemember";
      CheckBox cbRemember = rootView.findViewById(id);
      if (cbRemember == null) {
        break missingId;
      }

      id = R.id.iv_head;
      name = "ivHead";
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.mqv;
      name = "mqv";
      MarqueeView mqv = rootView.findViewById(id);
      if (mqv == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      name = "tvAgreement";
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      name = "tvForgetPassword";
      TextView tvForgetPassword = rootView.findViewById(id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_region;
      name = "tvRegion";
      TextView tvRegion = rootView.findViewById(id);
      if (tvRegion == null) {
        break missingId;
      }

      id = R.id.tv_register_new_count;
      name = "tvRegisterNewCount";
      TextView tvRegisterNewCount = rootView.findViewById(id);
      if (tvRegisterNewCount == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, btnLogin, cbRemember, ivHead, mqv,
          tvAgreement, tvForgetPassword, tvRegion, tvRegisterNewCount);
    }
    // Only the first missing view is reported, because the checks stop at the first break.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
