/*
 * Binds the activity_qr_config_third layout to a holder with eleven views under a LinearLayout
 * root, including a Guideline, layout containers, image views, text views and a plain View.
 * inflate inflates the layout unattached and hands the root to bind. bind walks the eleven ids in
 * a fixed order and constructs the holder only when every lookup succeeds. On the first miss it
 * throws a NullPointerException naming that view.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityQrConfigThirdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivFloodlight;

  @NonNull
  public final ImageView ivPhoneSide;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final LinearLayout llLoad;

  @NonNull
  public final LinearLayout llSchedule;

  @NonNull
  public final RelativeLayout rlAnim;

  @NonNull
  public final TextView tvConnecting;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvSchedule;

  /**
   * Declared as a plain View, so its lookup accepts any view class and can fail only by being
   * absent.
   */
  @NonNull
  public final View vLine;

  /**
   * Private and called only from bind, which passes the eleven views in the same order as the
   * field list.
   */
  private ActivityQrConfigThirdBinding(@NonNull LinearLayout rootView, @NonNull Guideline guideline,
      @NonNull ImageView ivFloodlight, @NonNull ImageView ivPhoneSide, @NonNull ImageView ivQrcode,
      @NonNull LinearLayout llLoad, @NonNull LinearLayout llSchedule,
      @NonNull RelativeLayout rlAnim, @NonNull TextView tvConnecting, @NonNull TextView tvInfo,
      @NonNull TextView tvSchedule, @NonNull View vLine) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.ivFloodlight = ivFloodlight;
    this.ivPhoneSide = ivPhoneSide;
    this.ivQrcode = ivQrcode;
    this.llLoad = llLoad;
    this.llSchedule = llSchedule;
    this.rlAnim = rlAnim;
    this.tvConnecting = tvConnecting;
    this.tvInfo = tvInfo;
    this.tvSchedule = tvSchedule;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrConfigThirdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrConfigThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached. A non-null parent is used for layout params, and
    // attachToParent then adds the root through addView.
    View root = inflater.inflate(R.layout.activity_qr_config_third, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrConfigThirdBinding bind(@NonNull View rootView) {
    // Breaks out with the name of the first missing view.
    String missingId;
    missingId: {
      // Lookups follow field order and break at the first null. If guideline is found but
      // iv_floodlight is missing, missingId is "ivFloodlight" and the remaining nine ids are
      // skipped.
      missingId = "guideline";
      // The result is cast to Guideline, so a view with this id of a different class throws
      // ClassCastException here.
      Guideline guideline = rootView.findViewById(R.id.guideline);
      if (guideline == null) {
        break missingId;
      }

      missingId = "ivFloodlight";
      ImageView ivFloodlight = rootView.findViewById(R.id.iv_floodlight);
      if (ivFloodlight == null) {
        break missingId;
      }

      missingId = "ivPhoneSide";
      ImageView ivPhoneSide = rootView.findViewById(R.id.iv_phone_side);
      if (ivPhoneSide == null) {
        break missingId;
      }

      missingId = "ivQrcode";
      ImageView ivQrcode = rootView.findViewById(R.id.iv_qrcode);
      if (ivQrcode == null) {
        break missingId;
      }

      missingId = "llLoad";
      LinearLayout llLoad = rootView.findViewById(R.id.ll_load);
      if (llLoad == null) {
        break missingId;
      }

      missingId = "llSchedule";
      LinearLayout llSchedule = rootView.findViewById(R.id.ll_schedule);
      if (llSchedule == null) {
        break missingId;
      }

      missingId = "rlAnim";
      // rl_anim is cast to RelativeLayout; a different container type with this id throws
      // ClassCastException rather than reaching the null check.
      RelativeLayout rlAnim = rootView.findViewById(R.id.rl_anim);
      if (rlAnim == null) {
        break missingId;
      }

      missingId = "tvConnecting";
      TextView tvConnecting = rootView.findViewById(R.id.tv_connecting);
      if (tvConnecting == null) {
        break missingId;
      }

      missingId = "tvInfo";
      TextView tvInfo = rootView.findViewById(R.id.tv_info);
      if (tvInfo == null) {
        break missingId;
      }

      missingId = "tvSchedule";
      TextView tvSchedule = rootView.findViewById(R.id.tv_schedule);
      if (tvSchedule == null) {
        break missingId;
      }

      missingId = "vLine";
      // The last check; reaching the constructor below means all eleven views were found.
      View vLine = rootView.findViewById(R.id.v_line);
      if (vLine == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout and throws ClassCastException otherwise.
      return new ActivityQrConfigThirdBinding((LinearLayout) rootView, guideline, ivFloodlight,
          ivPhoneSide, ivQrcode, llLoad, llSchedule, rlAnim, tvConnecting, tvInfo, tvSchedule,
          vLine);
    }
    // If only tv_schedule is absent, the ten lookups before it succeed, and the message reads
    // "Missing required view with ID: tvSchedule".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
