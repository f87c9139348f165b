/*
 * Gives typed, ready-made references to the views of the activity_live_view_portrait layout, so
 * callers need no per-view lookups. Each inflate overload builds the view tree from the layout
 * resource and passes its root to bind. bind looks up every required child by ID in field order
 * and stops at the first one absent; otherwise it hands them all to the private constructor. The
 * resulting object is immutable, since every view field is final and set once, and getRoot returns
 * the top-level ConstraintLayout for the caller to display or attach.
 */
package com.dalmevan.dalmevan.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.SoundDecibelView;
import com.dalmevan.dalmevan.widget.scaleimage.RxScaleImageView;

/**
 * Instances can be made only through the static inflate and bind factories, because the
 * constructor is private; getRoot satisfies the ViewBinding contract.
 */
public final class ActivityLiveViewPortraitBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is typed ConstraintLayout because bind casts the
   * view it receives to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field below is non-null once the object exists, because bind throws before
   * construction if any lookup returns null.
   */
  @NonNull
  public final Barrier br;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnPhoto;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final Button btnTone;

  @NonNull
  public final Button btnTransfer;

  @NonNull
  public final Button btnUnlock;

  @NonNull
  public final CheckBox cbMic;

  @NonNull
  public final CheckBox cbRecord;

  @NonNull
  public final CheckBox cbRotate;

  @NonNull
  public final ConstraintLayout clControl;

  @NonNull
  public final ConstraintLayout clLiveRoot;

  @NonNull
  public final ConstraintLayout clShowInfo;

  @NonNull
  public final RxScaleImageView ivLive;

  @NonNull
  public final ImageView ivRec;

  @NonNull
  public final ImageView ivResolution;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout ltRecStatus;

  @NonNull
  public final LinearLayout ltSpeakingStatus;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlToobar;

  @NonNull
  public final RelativeLayout rtControl;

  @NonNull
  public final RelativeLayout rtVideo;

  @NonNull
  public final RecyclerView rvControl;

  @NonNull
  public final SoundDecibelView sdvSoundSize;

  @NonNull
  public final GLSurfaceView svLive;

  @NonNull
  public final TextView tvRecTime;

  @NonNull
  public final TextView tvShowInfo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vMask;

  /**
   * Stores views that bind has already checked; it does no checks of its own, so the non-null
   * guarantee rests on bind being its only caller in this class.
   */
  private ActivityLiveViewPortraitBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier br,
      @NonNull Button btnBack, @NonNull Button btnPhoto, @NonNull Button btnPlay,
      @NonNull Button btnTone, @NonNull Button btnTransfer, @NonNull Button btnUnlock,
      @NonNull CheckBox cbMic, @NonNull CheckBox cbRecord, @NonNull CheckBox cbRotate,
      @NonNull ConstraintLayout clControl, @NonNull ConstraintLayout clLiveRoot,
      @NonNull ConstraintLayout clShowInfo, @NonNull RxScaleImageView ivLive,
      @NonNull ImageView ivRec, @NonNull ImageView ivResolution, @NonNull ImageView ivThumbnail,
      @NonNull LinearLayout ltRecStatus, @NonNull LinearLayout ltSpeakingStatus,
      @NonNull ProgressBar pbLoading, @NonNull RelativeLayout rlToobar,
      @NonNull RelativeLayout rtControl, @NonNull RelativeLayout rtVideo,
      @NonNull RecyclerView rvControl, @NonNull SoundDecibelView sdvSoundSize,
      @NonNull GLSurfaceView svLive, @NonNull TextView tvRecTime, @NonNull TextView tvShowInfo,
      @NonNull TextView tvTitle, @NonNull View vMask) {
    this.rootView = rootView;
    this.br = br;
    this.btnBack = btnBack;
    this.btnPhoto = btnPhoto;
    this.btnPlay = btnPlay;
    this.btnTone = btnTone;
    this.btnTransfer = btnTransfer;
    this.btnUnlock = btnUnlock;
    this.cbMic = cbMic;
    this.cbRecord = cbRecord;
    this.cbRotate = cbRotate;
    this.clControl = clControl;
    this.clLiveRoot = clLiveRoot;
    this.clShowInfo = clShowInfo;
    this.ivLive = ivLive;
    this.ivRec = ivRec;
    this.ivResolution = ivResolution;
    this.ivThumbnail = ivThumbnail;
    this.ltRecStatus = ltRecStatus;
    this.ltSpeakingStatus = ltSpeakingStatus;
    this.pbLoading = pbLoading;
    this.rlToobar = rlToobar;
    this.rtControl = rtControl;
    this.rtVideo = rtVideo;
    this.rvControl = rvControl;
    this.sdvSoundSize = sdvSoundSize;
    this.svLive = svLive;
    this.tvRecTime = tvRecTime;
    this.tvShowInfo = tvShowInfo;
    this.tvTitle = tvTitle;
    this.vMask = vMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same instance on every call; no new view is created here.
    return rootView;
  }

  @NonNull
  public static ActivityLiveViewPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so layout
    // attributes on the root element take effect only once the caller adds the root to a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityLiveViewPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater uses it only to build layout
    // params. Inflating with true would return the parent rather than the layout root, and bind
    // needs the layout root.
    View root = inflater.inflate(R.layout.activity_live_view_portrait, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so a missing child view still throws after the root has
      // already been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's top ConstraintLayout, not an ancestor or child, or the cast in
   * the return statement throws ClassCastException.
   */
  @NonNull
  public static ActivityLiveViewPortraitBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view not found, used in the exception message
    String name;
    // Each break leaves this labeled block and falls through to the throw below, so reaching the
    // return means every lookup succeeded. Example: if br and btnBack are found but btn_photo is
    // absent, name was last set to "btnPhoto", and the message reads "Missing required view with
    // ID: btnPhoto".
    missingId: {
      // id and name are set before each lookup, so when a break happens they always describe the
      // view that was being sought.
      id = R.id.br;
      name = "br";
      // findViewById is generic, so a view with this ID but of an unrelated type fails with
      // ClassCastException at this assignment instead of reaching the null check.
      Barrier br = rootView.findViewById(id);
      if (br == null) {
        break missingId;
      }

      id = R.id.btn_back;
      name = "btnBack";
      Button btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_photo;
      name = "btnPhoto";
      Button btnPhoto = rootView.findViewById(id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.btn_play;
      name = "btnPlay";
      Button btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_tone;
      name = "btnTone";
      Button btnTone = rootView.findViewById(id);
      if (btnTone == null) {
        break missingId;
      }

      id = R.id.btn_transfer;
      name = "btnTransfer";
      Button btnTransfer = rootView.findViewById(id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.btn_unlock;
      name = "btnUnlock";
      Button btnUnlock = rootView.findViewById(id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.cb_mic;
      name = "cbMic";
      CheckBox cbMic = rootView.findViewById(id);
      if (cbMic == null) {
        break missingId;
      }

      id = R.id.cb_record;
      name = "cbRecord";
      CheckBox cbRecord = rootView.findViewById(id);
      if (cbRecord == null) {
        break missingId;
      }

      id = R.id.cb_rotate;
      name = "cbRotate";
      CheckBox cbRotate = rootView.findViewById(id);
      if (cbRotate == null) {
        break missingId;
      }

      id = R.id.cl_control;
      name = "clControl";
      ConstraintLayout clControl = rootView.findViewById(id);
      if (clControl == null) {
        break missingId;
      }

      id = R.id.cl_live_root;
      name = "clLiveRoot";
      ConstraintLayout clLiveRoot = rootView.findViewById(id);
      if (clLiveRoot == null) {
        break missingId;
      }

      id = R.id.cl_show_info;
      name = "clShowInfo";
      ConstraintLayout clShowInfo = rootView.findViewById(id);
      if (clShowInfo == null) {
        break missingId;
      }

      // The same generic lookup applies to the custom view type declared for this field; a view
      // with this ID that is not of that class fails at the assignment.
      id = R.id.iv_live;
      name = "ivLive";
      RxScaleImageView ivLive = rootView.findViewById(id);
      if (ivLive == null) {
        break missingId;
      }

      id = R.id.iv_rec;
      name = "ivRec";
      ImageView ivRec = rootView.findViewById(id);
      if (ivRec == null) {
        break missingId;
      }

      id = R.id.iv_resolution;
      name = "ivResolution";
      ImageView ivResolution = rootView.findViewById(id);
      if (ivResolution == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      name = "ivThumbnail";
      ImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.lt_rec_status;
      name = "ltRecStatus";
      LinearLayout ltRecStatus = rootView.findViewById(id);
      if (ltRecStatus == null) {
        break missingId;
      }

      id = R.id.lt_speaking_status;
      name = "ltSpeakingStatus";
      LinearLayout ltSpeakingStatus = rootView.findViewById(id);
      if (ltSpeakingStatus == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      name = "pbLoading";
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rl_toobar;
      name = "rlToobar";
      RelativeLayout rlToobar = rootView.findViewById(id);
      if (rlToobar == null) {
        break missingId;
      }

      id = R.id.rt_control;
      name = "rtControl";
      RelativeLayout rtControl = rootView.findViewById(id);
      if (rtControl == null) {
        break missingId;
      }

      id = R.id.rt_video;
      name = "rtVideo";
      RelativeLayout rtVideo = rootView.findViewById(id);
      if (rtVideo == null) {
        break missingId;
      }

      id = R.id.rv_control;
      name = "rvControl";
      RecyclerView rvControl = rootView.findViewById(id);
      if (rvControl == null) {
        break missingId;
      }

      id = R.id.sdv_sound_size;
      name = "sdvSoundSize";
      SoundDecibelView sdvSoundSize = rootView.findViewById(id);
      if (sdvSoundSize == null) {
        break missingId;
      }

      // The lookup only finds the view object; nothing here starts rendering or sets a renderer on
      // it.
      id = R.id.sv_live;
      name = "svLive";
      GLSurfaceView svLive = rootView.findViewById(id);
      if (svLive == null) {
        break missingId;
      }

      id = R.id.tv_rec_time;
      name = "tvRecTime";
      TextView tvRecTime = rootView.findViewById(id);
      if (tvRecTime == null) {
        break missingId;
      }

      id = R.id.tv_show_info;
      name = "tvShowInfo";
      TextView tvShowInfo = rootView.findViewById(id);
      if (tvShowInfo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      name = "tvTitle";
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_mask;
      name = "vMask";
      View vMask = rootView.findViewById(id);
      if (vMask == null) {
        break missingId;
      }

      // The root cast runs only after all children are found, so a missing child is reported
      // before a wrong root type.
      return new ActivityLiveViewPortraitBinding((ConstraintLayout) rootView, br, btnBack,
          btnPhoto, btnPlay, btnTone, btnTransfer, btnUnlock, cbMic, cbRecord, cbRotate,
          clControl, clLiveRoot, clShowInfo, ivLive, ivRec, ivResolution, ivThumbnail,
          ltRecStatus, ltSpeakingStatus, pbLoading, rlToobar, rtControl, rtVideo, rvControl,
          sdvSoundSize, svLive, tvRecTime, tvShowInfo, tvTitle, vMask);
    }
    // The message names the binding field, not the resource name or numeric ID. Views after the
    // first missing one are never checked, so fixing one missing ID can reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
