/*
 * Binds the activity_modify_name layout's editable name field and two text views to typed final
 * fields. inflate builds the tree and passes its root to bind. bind looks up et_name, et_uid and
 * tv_show_limit in that order, throws on the first one absent, and otherwise returns a binding
 * whose getRoot gives the LinearLayout root.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityModifyNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etName;

  /**
   * Declared as a TextView, so bind's lookup for this ID accepts any TextView subclass.
   */
  @NonNull
  public final TextView etUid;

  @NonNull
  public final TextView tvShowLimit;

  private ActivityModifyNameBinding(@NonNull LinearLayout rootView, @NonNull EditText etName,
      @NonNull TextView etUid, @NonNull TextView tvShowLimit) {
    this.rootView = rootView;
    this.etName = etName;
    this.etUid = etUid;
    this.tvShowLimit = tvShowLimit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, so the inflater returns the layout root that bind
    // expects.
    View root = inflater.inflate(R.layout.activity_modify_name, parent, false);
    // When this flag is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyNameBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view not found, used in the exception message
    String name;
    // A break skips straight to the throw. Example: if et_name and et_uid exist but tv_show_limit
    // does not, the message ends with "tvShowLimit".
    missingId: {
      id = R.id.et_name;
      name = "etName";
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_uid;
      name = "etUid";
      TextView etUid = rootView.findViewById(id);
      if (etUid == null) {
        break missingId;
      }

      id = R.id.tv_show_limit;
      name = "tvShowLimit";
      TextView tvShowLimit = rootView.findViewById(id);
      if (tvShowLimit == null) {
        break missingId;
      }

      return new ActivityModifyNameBinding((LinearLayout) rootView, etName, etUid, tvShowLimit);
    }
    // Later views are not checked once one is missing, so only one absence is reported per call.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
