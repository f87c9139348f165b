/*
 * Binds item_fragment_device_recyclerview. inflate builds the LinearLayout-rooted tree, and bind
 * looks up nine required children by id, including a CardView and two project widgets. The first
 * missing child aborts with a NullPointerException naming it. When all are present, one
 * constructor call stores them as final fields beside the root that getRoot returns.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.CircleView;
import com.dalmevan.dalmevan.widget.SelectableRoundedImageView;

public final class ItemFragmentDeviceRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cdv;

  @NonNull
  public final CircleView civ;

  @NonNull
  public final SelectableRoundedImageView ivPreview;

  @NonNull
  public final LinearLayout llOnline;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final RelativeLayout rtPreview;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOffline;

  private ItemFragmentDeviceRecyclerviewBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cdv, @NonNull CircleView civ, @NonNull SelectableRoundedImageView ivPreview,
      @NonNull LinearLayout llOnline, @NonNull LinearLayout llSetting,
      @NonNull LinearLayout llShare, @NonNull RelativeLayout rtPreview, @NonNull TextView tvName,
      @NonNull TextView tvOffline) {
    this.rootView = rootView;
    this.cdv = cdv;
    this.civ = civ;
    this.ivPreview = ivPreview;
    this.llOnline = llOnline;
    this.llSetting = llSetting;
    this.llShare = llShare;
    this.rtPreview = rtPreview;
    this.tvName = tvName;
    this.tvOffline = tvOffline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFragmentDeviceRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFragmentDeviceRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToRoot false so it hands back the layout root, not parent, for bind
    // to search and cast; attaching to parent is a separate step that needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_fragment_device_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFragmentDeviceRecyclerviewBinding bind(@NonNull View rootView) {
    String missingName;
    // missingName is reassigned just before each lookup, so whichever break fires, it already
    // holds the name of the view that was not found.
    missingId: {
      missingName = "cdv";
      CardView cdv = rootView.findViewById(R.id.cdv);
      if (cdv == null) {
        break missingId;
      }

      missingName = "civ";
      CircleView civ = rootView.findViewById(R.id.civ);
      if (civ == null) {
        break missingId;
      }

      missingName = "ivPreview";
      // SelectableRoundedImageView is a project widget; because findViewById is generic, a view of
      // a different class at iv_preview throws ClassCastException here instead of taking the null
      // branch.
      SelectableRoundedImageView ivPreview = rootView.findViewById(R.id.iv_preview);
      if (ivPreview == null) {
        break missingId;
      }

      missingName = "llOnline";
      LinearLayout llOnline = rootView.findViewById(R.id.ll_online);
      if (llOnline == null) {
        break missingId;
      }

      missingName = "llSetting";
      LinearLayout llSetting = rootView.findViewById(R.id.ll_setting);
      if (llSetting == null) {
        break missingId;
      }

      missingName = "llShare";
      LinearLayout llShare = rootView.findViewById(R.id.ll_share);
      if (llShare == null) {
        break missingId;
      }

      missingName = "rtPreview";
      RelativeLayout rtPreview = rootView.findViewById(R.id.rt_preview);
      if (rtPreview == null) {
        break missingId;
      }

      missingName = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      // If only tv_offline is absent, all eight earlier lookups succeed and the exception message
      // names tvOffline.
      missingName = "tvOffline";
      TextView tvOffline = rootView.findViewById(R.id.tv_offline);
      if (tvOffline == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; the arguments follow the constructor's
      // parameter order.
      return new ItemFragmentDeviceRecyclerviewBinding((LinearLayout) rootView, cdv, civ, ivPreview,
          llOnline, llSetting, llShare, rtPreview, tvName, tvOffline);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
