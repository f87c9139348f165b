/*
 * Binds the fragment_email_register layout to ten typed views: two Buttons, a CheckBox, three
 * EditTexts, an ImageView, two LinearLayouts and a TextView, all under a LinearLayout root. Either
 * inflate overload inflates and then calls bind, and bind is the only caller of the private
 * constructor. bind checks the ids one by one in field order and throws on the first one it cannot
 * find, so no view field of an instance is null.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class FragmentEmailRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCaptcha;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final CheckBox cbAgreement;

  /**
   * The three EditTexts are found by id only; bind sets no input type, text or listener on them.
   */
  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPassword;

  /**
   * ivViewPassword and llViewPassword are separate lookups with separate ids; bind does not relate
   * them to each other or to etPassword.
   */
  @NonNull
  public final ImageView ivViewPassword;

  @NonNull
  public final LinearLayout llProtocol;

  @NonNull
  public final LinearLayout llViewPassword;

  @NonNull
  public final TextView tvAgreement;

  private FragmentEmailRegisterBinding(@NonNull LinearLayout rootView, @NonNull Button btnCaptcha,
      @NonNull Button btnRegister, @NonNull CheckBox cbAgreement, @NonNull EditText etAccount,
      @NonNull EditText etCode, @NonNull EditText etPassword, @NonNull ImageView ivViewPassword,
      @NonNull LinearLayout llProtocol, @NonNull LinearLayout llViewPassword,
      @NonNull TextView tvAgreement) {
    this.rootView = rootView;
    this.btnCaptcha = btnCaptcha;
    this.btnRegister = btnRegister;
    this.cbAgreement = cbAgreement;
    this.etAccount = etAccount;
    this.etCode = etCode;
    this.etPassword = etPassword;
    this.ivViewPassword = ivViewPassword;
    this.llProtocol = llProtocol;
    this.llViewPassword = llViewPassword;
    this.tvAgreement = tvAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is returned detached from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root that bind expects, not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_email_register, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailRegisterBinding bind(@NonNull View rootView) {
    // Each lookup records its field name so the exception reports which view is missing.
    String missingId;
    // Ten lookups in field order, each assigning missingId first; if et_code and tv_agreement are
    // both absent, the block breaks at etCode, the message ends in "etCode" and the five lookups
    // after it never run.
    missingId: {
      missingId = "btnCaptcha";
      Button btnCaptcha = rootView.findViewById(R.id.btn_captcha);
      if (btnCaptcha == null) {
        break missingId;
      }

      missingId = "btnRegister";
      Button btnRegister = rootView.findViewById(R.id.btn_register);
      if (btnRegister == null) {
        break missingId;
      }

      missingId = "cbAgreement";
      // Only presence is checked; the CheckBox's checked state is left as the layout defines it.
      CheckBox cbAgreement = rootView.findViewById(R.id.cb_agreement);
      if (cbAgreement == null) {
        break missingId;
      }

      missingId = "etAccount";
      EditText etAccount = rootView.findViewById(R.id.et_account);
      if (etAccount == null) {
        break missingId;
      }

      missingId = "etCode";
      EditText etCode = rootView.findViewById(R.id.et_code);
      if (etCode == null) {
        break missingId;
      }

      missingId = "etPassword";
      EditText etPassword = rootView.findViewById(R.id.et_password);
      if (etPassword == null) {
        break missingId;
      }

      missingId = "ivViewPassword";
      ImageView ivViewPassword = rootView.findViewById(R.id.iv_view_password);
      if (ivViewPassword == null) {
        break missingId;
      }

      missingId = "llProtocol";
      LinearLayout llProtocol = rootView.findViewById(R.id.ll_protocol);
      if (llProtocol == null) {
        break missingId;
      }

      missingId = "llViewPassword";
      LinearLayout llViewPassword = rootView.findViewById(R.id.ll_view_password);
      if (llViewPassword == null) {
        break missingId;
      }

      missingId = "tvAgreement";
      TextView tvAgreement = rootView.findViewById(R.id.tv_agreement);
      if (tvAgreement == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new FragmentEmailRegisterBinding((LinearLayout) rootView, btnCaptcha, btnRegister,
          cbAgreement, etAccount, etCode, etPassword, ivViewPassword, llProtocol, llViewPassword,
          tvAgreement);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
