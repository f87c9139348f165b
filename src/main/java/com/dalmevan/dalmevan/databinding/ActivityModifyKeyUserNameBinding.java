/*
 * Binds the activity_modify_key_user_name layout's button and text field to typed final fields.
 * inflate builds the tree and passes its root to bind. bind checks btn_complete and then et_name,
 * throws on the first one absent, and otherwise constructs a binding whose getRoot returns the
 * LinearLayout root.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityModifyKeyUserNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnComplete;

  @NonNull
  public final EditText etName;

  private ActivityModifyKeyUserNameBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnComplete, @NonNull EditText etName) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.etName = etName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyKeyUserNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyKeyUserNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; attaching is done separately so bind sees
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_modify_key_user_name, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyKeyUserNameBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view not found, used in the exception message
    String name;
    // Checks run in field order, so if both views are missing, only "btnComplete" is reported.
    missingId: {
      id = R.id.btn_complete;
      name = "btnComplete";
      Button btnComplete = rootView.findViewById(id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.et_name;
      name = "etName";
      // A view with this ID that is not an EditText fails with ClassCastException here rather than
      // at the null check.
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      // The root cast runs last, after both children are found.
      return new ActivityModifyKeyUserNameBinding((LinearLayout) rootView, btnComplete, etName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
