/*
 * Binds item_fragment_device_audio. inflate creates the RelativeLayout-rooted tree, and bind
 * checks seven required children in declaration order, stopping at the first missing one with a
 * NullPointerException that names it. When all are found, one constructor call stores them as
 * final fields. The private rootView_ is what getRoot returns, while the public rootView is the
 * child found by id root_view.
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
import com.dalmevan.dalmevan.widget.CircleView;

public final class ItemFragmentDeviceAudioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final CircleView civ;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout llOnline;

  /**
   * Found by id root_view; it is the same object as rootView_ only if the layout root carries that
   * id.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOffline;

  private ItemFragmentDeviceAudioBinding(@NonNull RelativeLayout rootView_,
      @NonNull CircleView civ, @NonNull ImageView ivSetting, @NonNull ImageView ivShare,
      @NonNull LinearLayout llOnline, @NonNull RelativeLayout rootView, @NonNull TextView tvName,
      @NonNull TextView tvOffline) {
    this.rootView_ = rootView_;
    this.civ = civ;
    this.ivSetting = ivSetting;
    this.ivShare = ivShare;
    this.llOnline = llOnline;
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvOffline = tvOffline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemFragmentDeviceAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFragmentDeviceAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself, which bind needs; if
    // attached there, inflate would return parent. attachToParent true therefore also requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_fragment_device_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFragmentDeviceAudioBinding bind(@NonNull View rootView) {
    String missingName;
    missingId: {
      missingName = "civ";
      // findViewById is generic, so a view at id civ that is not a CircleView fails with
      // ClassCastException on this assignment rather than reaching the null branch.
      CircleView civ = rootView.findViewById(R.id.civ);
      if (civ == null) {
        break missingId;
      }

      missingName = "ivSetting";
      ImageView ivSetting = rootView.findViewById(R.id.iv_setting);
      if (ivSetting == null) {
        break missingId;
      }

      missingName = "ivShare";
      ImageView ivShare = rootView.findViewById(R.id.iv_share);
      if (ivShare == null) {
        break missingId;
      }

      missingName = "llOnline";
      LinearLayout llOnline = rootView.findViewById(R.id.ll_online);
      if (llOnline == null) {
        break missingId;
      }

      missingName = "rootView";
      // Named rootViewLayout because the parameter is already rootView; the reported name stays
      // "rootView" to match the field.
      RelativeLayout rootViewLayout = rootView.findViewById(R.id.root_view);
      if (rootViewLayout == null) {
        break missingId;
      }

      missingName = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      missingName = "tvOffline";
      TextView tvOffline = rootView.findViewById(R.id.tv_offline);
      if (tvOffline == null) {
        break missingId;
      }

      // The cast argument fills rootView_, and rootViewLayout fills the public rootView, following
      // the constructor's parameter order.
      return new ItemFragmentDeviceAudioBinding((RelativeLayout) rootView, civ, ivSetting, ivShare,
          llOnline, rootViewLayout, tvName, tvOffline);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
