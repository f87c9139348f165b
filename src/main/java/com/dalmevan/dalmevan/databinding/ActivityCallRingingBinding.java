/*
 * Binds the activity_call_ringing layout, whose root is a RelativeLayout holding preview, ring and
 * type images, the rlAnswer and rlHandup layouts, name, type and uid labels and a linear group.
 * inflate creates the views and passes the root to bind. bind finds nine views by ID in a fixed
 * order and hands them with the root to the private constructor. If a lookup returns null, bind
 * throws a NullPointerException naming that field, so a returned binding has every field set.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityCallRingingBinding implements ViewBinding {
  /**
   * Unlike the other root fields in these bindings, this one is a RelativeLayout, and getRoot
   * returns that type. bind's cast depends on the layout's root element being one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final ImageView ivRing;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final RelativeLayout rlAnswer;

  @NonNull
  public final RelativeLayout rlHandup;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvUid;

  /**
   * The field name differs from its resource ID type_2. The error message uses the field name,
   * type2.
   */
  @NonNull
  public final LinearLayout type2;

  private ActivityCallRingingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPreview, @NonNull ImageView ivRing, @NonNull ImageView ivType,
      @NonNull RelativeLayout rlAnswer, @NonNull RelativeLayout rlHandup, @NonNull TextView tvName,
      @NonNull TextView tvType, @NonNull TextView tvUid, @NonNull LinearLayout type2) {
    this.rootView = rootView;
    this.ivPreview = ivPreview;
    this.ivRing = ivRing;
    this.ivType = ivType;
    this.rlAnswer = rlAnswer;
    this.rlHandup = rlHandup;
    this.tvName = tvName;
    this.tvType = tvType;
    this.tvUid = tvUid;
    this.type2 = type2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallRingingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallRingingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the new root. When attachToParent is true, the next lines
    // add it to parent and need a non-null parent.
    View root = inflater.inflate(R.layout.activity_call_ringing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallRingingBinding bind(@NonNull View rootView) {
    // Breaks out with the field name of the first missing view.
    String missingId;
    missingId: {
      // First lookup, so if several views are missing the message names ivPreview.
      missingId = "ivPreview";
      ImageView ivPreview = rootView.findViewById(R.id.iv_preview);
      if (ivPreview == null) {
        break missingId;
      }

      missingId = "ivRing";
      ImageView ivRing = rootView.findViewById(R.id.iv_ring);
      if (ivRing == null) {
        break missingId;
      }

      missingId = "ivType";
      ImageView ivType = rootView.findViewById(R.id.iv_type);
      if (ivType == null) {
        break missingId;
      }

      missingId = "rlAnswer";
      RelativeLayout rlAnswer = rootView.findViewById(R.id.rl_answer);
      if (rlAnswer == null) {
        break missingId;
      }

      missingId = "rlHandup";
      RelativeLayout rlHandup = rootView.findViewById(R.id.rl_handup);
      if (rlHandup == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      missingId = "tvType";
      TextView tvType = rootView.findViewById(R.id.tv_type);
      if (tvType == null) {
        break missingId;
      }

      missingId = "tvUid";
      TextView tvUid = rootView.findViewById(R.id.tv_uid);
      if (tvUid == null) {
        break missingId;
      }

      missingId = "type2";
      // Last lookup. Reaching the constructor needs all nine IDs present in the tree under
      // rootView.
      LinearLayout type2 = rootView.findViewById(R.id.type_2);
      if (type2 == null) {
        break missingId;
      }

      // The argument order must match the constructor. Several arguments share a type, so a swap
      // would compile but bind the wrong views.
      return new ActivityCallRingingBinding((RelativeLayout) rootView, ivPreview, ivRing, ivType,
          rlAnswer, rlHandup, tvName, tvType, tvUid, type2);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
