/*
 * Binds the activity_user layout under a LinearLayout root. Its eleven required children are two
 * ImageViews, four LinearLayouts, a RelativeLayout and four TextViews. inflate creates the tree
 * and calls bind, which resolves each child by ID and reaches the private constructor only when
 * all eleven were found, so every field is non-null for the life of the binding. The fields are
 * public and final, so callers read views straight off the instance but cannot replace them.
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

public final class ActivityUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ImageView, so whatever view has ID civ_head must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView civHead;

  @NonNull
  public final ImageView ivMoreAccount;

  @NonNull
  public final LinearLayout ltAccount;

  @NonNull
  public final LinearLayout ltDeleteAccount;

  @NonNull
  public final LinearLayout ltModifyPassword;

  @NonNull
  public final LinearLayout ltQrcode;

  @NonNull
  public final RelativeLayout rlHead;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPhone;

  /**
   * Several adjacent parameters share a type, so the argument order in bind must match this list;
   * two swapped TextViews would still compile.
   */
  private ActivityUserBinding(@NonNull LinearLayout rootView, @NonNull ImageView civHead,
      @NonNull ImageView ivMoreAccount, @NonNull LinearLayout ltAccount,
      @NonNull LinearLayout ltDeleteAccount, @NonNull LinearLayout ltModifyPassword,
      @NonNull LinearLayout ltQrcode, @NonNull RelativeLayout rlHead, @NonNull TextView tvCount,
      @NonNull TextView tvEmail, @NonNull TextView tvNickname, @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.civHead = civHead;
    this.ivMoreAccount = ivMoreAccount;
    this.ltAccount = ltAccount;
    this.ltDeleteAccount = ltDeleteAccount;
    this.ltModifyPassword = ltModifyPassword;
    this.ltQrcode = ltQrcode;
    this.rlHead = rlHead;
    this.tvCount = tvCount;
    this.tvEmail = tvEmail;
    this.tvNickname = tvNickname;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root rather than the parent;
    // attachment, if requested, is the explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    String missingId;
    // The eleven lookups run in field order from civHead to tvPhone. The first null ends the
    // block, so a layout missing both rl_head and tv_phone throws with "rlHead" and never reaches
    // tv_count or the later lookups.
    missingId: {
      missingId = "civHead";
      ImageView civHead = rootView.findViewById(R.id.civ_head);
      if (civHead == null) {
        break missingId;
      }

      missingId = "ivMoreAccount";
      ImageView ivMoreAccount = rootView.findViewById(R.id.iv_more_account);
      if (ivMoreAccount == null) {
        break missingId;
      }

      missingId = "ltAccount";
      LinearLayout ltAccount = rootView.findViewById(R.id.lt_account);
      if (ltAccount == null) {
        break missingId;
      }

      missingId = "ltDeleteAccount";
      LinearLayout ltDeleteAccount = rootView.findViewById(R.id.lt_delete_account);
      if (ltDeleteAccount == null) {
        break missingId;
      }

      missingId = "ltModifyPassword";
      LinearLayout ltModifyPassword = rootView.findViewById(R.id.lt_modify_password);
      if (ltModifyPassword == null) {
        break missingId;
      }

      missingId = "ltQrcode";
      LinearLayout ltQrcode = rootView.findViewById(R.id.lt_qrcode);
      if (ltQrcode == null) {
        break missingId;
      }

      missingId = "rlHead";
      RelativeLayout rlHead = rootView.findViewById(R.id.rl_head);
      if (rlHead == null) {
        break missingId;
      }

      missingId = "tvCount";
      TextView tvCount = rootView.findViewById(R.id.tv_count);
      if (tvCount == null) {
        break missingId;
      }

      missingId = "tvEmail";
      TextView tvEmail = rootView.findViewById(R.id.tv_email);
      if (tvEmail == null) {
        break missingId;
      }

      missingId = "tvNickname";
      TextView tvNickname = rootView.findViewById(R.id.tv_nickname);
      if (tvNickname == null) {
        break missingId;
      }

      missingId = "tvPhone";
      TextView tvPhone = rootView.findViewById(R.id.tv_phone);
      if (tvPhone == null) {
        break missingId;
      }

      // The cast fixes the layout's root element as a LinearLayout, matching getRoot's return
      // type.
      return new ActivityUserBinding((LinearLayout) rootView, civHead, ivMoreAccount, ltAccount,
          ltDeleteAccount, ltModifyPassword, ltQrcode, rlHead, tvCount, tvEmail, tvNickname,
          tvPhone);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
