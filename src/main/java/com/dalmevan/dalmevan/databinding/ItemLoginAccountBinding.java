/*
 * Keeps typed references to the views of the item_login_account layout. Either inflate overload
 * builds the layout and passes its root to bind, which looks up the two EditText fields, the
 * ImageView and the inner LinearLayout by ID and hands them to the private constructor. bind also
 * works alone on a view that is already inflated.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemLoginAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCount;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final ImageView ivViewPassword;

  @NonNull
  public final LinearLayout llViewPassword;

  private ItemLoginAccountBinding(@NonNull LinearLayout rootView, @NonNull EditText etCount,
      @NonNull EditText etPwd, @NonNull ImageView ivViewPassword,
      @NonNull LinearLayout llViewPassword) {
    this.rootView = rootView;
    this.etCount = etCount;
    this.etPwd = etPwd;
    this.ivViewPassword = ivViewPassword;
    this.llViewPassword = llViewPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoginAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoginAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so this call returns the layout root itself; parent is still
    // passed so the root's layout params suit that container.
    View root = inflater.inflate(R.layout.item_login_account, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoginAccountBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its field name.
    String missingId;
    missingId: {
      missingId = "etCount";
      EditText etCount = rootView.findViewById(R.id.et_count);
      if (etCount == null) {
        break missingId;
      }

      missingId = "etPwd";
      EditText etPwd = rootView.findViewById(R.id.et_pwd);
      if (etPwd == null) {
        break missingId;
      }

      missingId = "ivViewPassword";
      ImageView ivViewPassword = rootView.findViewById(R.id.iv_view_password);
      if (ivViewPassword == null) {
        break missingId;
      }

      missingId = "llViewPassword";
      LinearLayout llViewPassword = rootView.findViewById(R.id.ll_view_password);
      if (llViewPassword == null) {
        break missingId;
      }

      return new ItemLoginAccountBinding((LinearLayout) rootView, etCount, etPwd, ivViewPassword,
          llViewPassword);
    }
    // The message gives the field name, not the resource name: if et_count is found but et_pwd is
    // not, it ends in etPwd.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
