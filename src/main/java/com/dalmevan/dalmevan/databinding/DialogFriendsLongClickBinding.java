/*
 * Binds the long-press menu layout for friends: three text views used as option rows plus a
 * divider view. The inflate overloads hand the tree to bind. bind finds the four children by ID,
 * in order, and builds the binding only if all are present. The root must be a LinearLayout.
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

public final class DialogFriendsLongClickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btCancel;

  @NonNull
  public final TextView btDelete;

  @NonNull
  public final TextView btOp1;

  @NonNull
  public final View viewLine;

  /**
   * Private, so callers go through bind and receive only fully resolved views.
   */
  private DialogFriendsLongClickBinding(@NonNull LinearLayout rootView, @NonNull TextView btCancel,
      @NonNull TextView btDelete, @NonNull TextView btOp1, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btDelete = btDelete;
    this.btOp1 = btOp1;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFriendsLongClickBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFriendsLongClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the result is the inflated root and not the parent.
    View root = inflater.inflate(R.layout.dialog_friends_long_click, parent, false);
    // With attachToParent true a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFriendsLongClickBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingName;
    missingId: {
      missingName = "btCancel";
      TextView btCancel = (TextView) rootView.findViewById(R.id.bt_cancel);
      if (btCancel == null) {
        break missingId;
      }

      missingName = "btDelete";
      TextView btDelete = (TextView) rootView.findViewById(R.id.bt_delete);
      if (btDelete == null) {
        break missingId;
      }

      missingName = "btOp1";
      // Looked up only once bt_cancel and bt_delete exist. A message naming btOp1 means those two
      // were found.
      TextView btOp1 = (TextView) rootView.findViewById(R.id.bt_op1);
      if (btOp1 == null) {
        break missingId;
      }

      missingName = "viewLine";
      // No cast is applied here, so any view type under view_line is accepted, and only its
      // absence causes a failure.
      View viewLine = rootView.findViewById(R.id.view_line);
      if (viewLine == null) {
        break missingId;
      }

      // Casting the root means a layout with a non-LinearLayout top element throws a
      // ClassCastException.
      return new DialogFriendsLongClickBinding((LinearLayout) rootView, btCancel, btDelete, btOp1,
          viewLine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
