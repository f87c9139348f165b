/*
 * Binds the item_calling_layout_new layout to typed fields: four image views and an inner
 * LinearLayout, all under a LinearLayout root. inflate creates the tree and passes it to bind.
 * bind finds each child by ID in a fixed order and builds the binding only when all five exist;
 * otherwise it throws a NullPointerException naming the first missing field.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemCallingLayoutNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAnswer;

  @NonNull
  public final ImageView ivDecline;

  @NonNull
  public final ImageView ivMoveLeft;

  @NonNull
  public final ImageView ivMoveRight;

  @NonNull
  public final LinearLayout type1;

  private ItemCallingLayoutNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAnswer,
      @NonNull ImageView ivDecline, @NonNull ImageView ivMoveLeft, @NonNull ImageView ivMoveRight,
      @NonNull LinearLayout type1) {
    this.rootView = rootView;
    this.ivAnswer = ivAnswer;
    this.ivDecline = ivDecline;
    this.ivMoveLeft = ivMoveLeft;
    this.ivMoveRight = ivMoveRight;
    this.type1 = type1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallingLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallingLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout parameters here without attaching. attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_calling_layout_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallingLayoutNewBinding bind(@NonNull View rootView) {
    // Remembers the view being looked up so that a missing one can be named in the exception.
    int id;
    String name;
    missingId: {
      id = R.id.iv_answer;
      name = "ivAnswer";
      ImageView ivAnswer = rootView.findViewById(id);
      if (ivAnswer == null) {
        break missingId;
      }

      id = R.id.iv_decline;
      name = "ivDecline";
      ImageView ivDecline = rootView.findViewById(id);
      if (ivDecline == null) {
        break missingId;
      }

      id = R.id.iv_move_left;
      name = "ivMoveLeft";
      ImageView ivMoveLeft = rootView.findViewById(id);
      if (ivMoveLeft == null) {
        break missingId;
      }

      id = R.id.iv_move_right;
      name = "ivMoveRight";
      ImageView ivMoveRight = rootView.findViewById(id);
      if (ivMoveRight == null) {
        break missingId;
      }

      // The field name type1 differs from the resource name type_1, and this field name, not the
      // resource name, is what the exception reports if the view is absent.
      id = R.id.type_1;
      name = "type1";
      LinearLayout type1 = rootView.findViewById(id);
      if (type1 == null) {
        break missingId;
      }

      // All five children are verified non-null before the constructor runs. The cast requires the
      // root to be a LinearLayout.
      return new ItemCallingLayoutNewBinding((LinearLayout) rootView, ivAnswer, ivDecline,
          ivMoveLeft, ivMoveRight, type1);
    }
    // name holds the first missing field, e.g. "ivDecline" when iv_answer exists but iv_decline
    // does not.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
