/*
 * Looks up every required child of the activity_live_view_base layout once and keeps each in a
 * final field, so callers reach views by field instead of calling findViewById again. Both inflate
 * overloads end in bind. bind checks the ids in a fixed order and either builds the binding or
 * throws, naming the first view it could not find. The root must be a RelativeLayout, because bind
 * casts it and getRoot returns that type.
 */
package com.dalmevan.dalmevan.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.scaleimage.RxScaleImageView;

public final class ActivityLiveViewBaseBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the exact view passed to bind, never the
   * parent used during inflation.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final RxScaleImageView ivLive;

  @NonNull
  public final ImageView ivRec;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout ltRecStatus;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlToobar;

  @NonNull
  public final RelativeLayout rtVideo;

  @NonNull
  public final GLSurfaceView svLive;

  @NonNull
  public final TextView tvRecTime;

  @NonNull
  public final TextView tvShowInfo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to create an instance, and every field has already been
   * checked non-null.
   */
  private ActivityLiveViewBaseBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnPlay, @NonNull RxScaleImageView ivLive, @NonNull ImageView ivRec,
      @NonNull ImageView ivThumbnail, @NonNull LinearLayout ltRecStatus,
      @NonNull ProgressBar pbLoading, @NonNull RelativeLayout rlToobar,
      @NonNull RelativeLayout rtVideo, @NonNull GLSurfaceView svLive, @NonNull TextView tvRecTime,
      @NonNull TextView tvShowInfo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPlay = btnPlay;
    this.ivLive = ivLive;
    this.ivRec = ivRec;
    this.ivThumbnail = ivThumbnail;
    this.ltRecStatus = ltRecStatus;
    this.pbLoading = pbLoading;
    this.rlToobar = rlToobar;
    this.rtVideo = rtVideo;
    this.svLive = svLive;
    this.tvRecTime = tvRecTime;
    this.tvShowInfo = tvShowInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveViewBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveViewBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than the parent.
    // Attaching by hand afterwards keeps bind working on that root. If attachToParent is true and
    // parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_live_view_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveViewBaseBinding bind(@NonNull View rootView) {
    // missingId is set before each lookup, so a break leaves it holding the name of the field that
    // failed. For example, with btn_play absent, btnBack resolves, btnPlay is null, and the
    // message ends in "btnPlay". Later ids are never searched.
    String missingId;
    missingId: {
      missingId = "btnBack";
      Button btnBack = (Button) rootView.findViewById(R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      missingId = "btnPlay";
      Button btnPlay = (Button) rootView.findViewById(R.id.btn_play);
      if (btnPlay == null) {
        break missingId;
      }

      missingId = "ivLive";
      RxScaleImageView ivLive = (RxScaleImageView) rootView.findViewById(R.id.iv_live);
      if (ivLive == null) {
        break missingId;
      }

      missingId = "ivRec";
      ImageView ivRec = (ImageView) rootView.findViewById(R.id.iv_rec);
      if (ivRec == null) {
        break missingId;
      }

      missingId = "ivThumbnail";
      ImageView ivThumbnail = (ImageView) rootView.findViewById(R.id.iv_thumbnail);
      if (ivThumbnail == null) {
        break missingId;
      }

      missingId = "ltRecStatus";
      LinearLayout ltRecStatus = (LinearLayout) rootView.findViewById(R.id.lt_rec_status);
      if (ltRecStatus == null) {
        break missingId;
      }

      missingId = "pbLoading";
      ProgressBar pbLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
      if (pbLoading == null) {
        break missingId;
      }

      missingId = "rlToobar";
      RelativeLayout rlToobar = (RelativeLayout) rootView.findViewById(R.id.rl_toobar);
      if (rlToobar == null) {
        break missingId;
      }

      missingId = "rtVideo";
      RelativeLayout rtVideo = (RelativeLayout) rootView.findViewById(R.id.rt_video);
      if (rtVideo == null) {
        break missingId;
      }

      missingId = "svLive";
      GLSurfaceView svLive = (GLSurfaceView) rootView.findViewById(R.id.sv_live);
      if (svLive == null) {
        break missingId;
      }

      missingId = "tvRecTime";
      TextView tvRecTime = (TextView) rootView.findViewById(R.id.tv_rec_time);
      if (tvRecTime == null) {
        break missingId;
      }

      missingId = "tvShowInfo";
      TextView tvShowInfo = (TextView) rootView.findViewById(R.id.tv_show_info);
      if (tvShowInfo == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the passed view itself to be a RelativeLayout. Any other root type fails
      // with ClassCastException even if every child was found.
      return new ActivityLiveViewBaseBinding((RelativeLayout) rootView, btnBack, btnPlay, ivLive,
          ivRec, ivThumbnail, ltRecStatus, pbLoading, rlToobar, rtVideo, svLive, tvRecTime,
          tvShowInfo, tvTitle);
    }
    // Reached only through a break, because the block's normal path ends in the return above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
