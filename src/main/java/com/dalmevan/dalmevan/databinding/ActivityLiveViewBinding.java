/*
 * Resolves the 42 required children of the activity_live_view layout into final fields in one
 * pass. The screen's code can then reach its buttons, check boxes, text views, custom indicators
 * and video surfaces without searching the tree again. Both inflate overloads hand the layout root
 * to bind. bind checks each id in declaration order and either returns a fully populated binding
 * or throws, naming the first id not found. Once an instance exists, every public field is
 * non-null.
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
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.BatteryLevelView;
import com.dalmevan.dalmevan.widget.SingleLineTextView;
import com.dalmevan.dalmevan.widget.SoundDecibelView;
import com.dalmevan.dalmevan.widget.scaleimage.RxScaleImageView;
import com.dalmevan.dalmevan.widget.visualizer.LineBarVisualizer;

public final class ActivityLiveViewBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot. It is the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as the custom BatteryLevelView. bind's cast throws ClassCastException if the layout
   * places a different widget class under blv_level.
   */
  @NonNull
  public final BatteryLevelView blvLevel;

  /**
   * Barrier is a ConstraintLayout helper, but bind requires it like any other view. Removing the
   * br id from the layout makes every bind call fail.
   */
  @NonNull
  public final Barrier br;

  @NonNull
  public final Button btnIntercom;

  @NonNull
  public final Button btnPhoto;

  @NonNull
  public final Button btnPhotograph;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final Button btnRecord;

  /**
   * The four CheckBox fields are only located by id. Their checked state is whatever the layout
   * declares; nothing here changes it.
   */
  @NonNull
  public final CheckBox cbNightLight;

  @NonNull
  public final CheckBox cbOrientation;

  @NonNull
  public final CheckBox cbRecord;

  @NonNull
  public final CheckBox cbVoice;

  @NonNull
  public final ConstraintLayout clControl;

  /**
   * Looked up under the same iv_live id and the same RxScaleImageView type as in the base binding.
   * Code shared between the two screens can therefore treat this view alike.
   */
  @NonNull
  public final RxScaleImageView ivLive;

  @NonNull
  public final ImageView ivRec;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final ImageView ivWifi;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final LinearLayout llMute;

  @NonNull
  public final LinearLayout ltControl;

  @NonNull
  public final LinearLayout ltInfo;

  @NonNull
  public final LinearLayout ltNightLight;

  @NonNull
  public final LinearLayout ltOrientation;

  @NonNull
  public final LinearLayout ltPhoto;

  @NonNull
  public final LinearLayout ltRecStatus;

  @NonNull
  public final LinearLayout ltRecord;

  @NonNull
  public final LinearLayout ltSpeakingStatus;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlHoldIntercom;

  @NonNull
  public final RelativeLayout rlNightLight;

  @NonNull
  public final RelativeLayout rlRecording;

  @NonNull
  public final RelativeLayout rtVideo;

  @NonNull
  public final SoundDecibelView sdvSoundSize;

  /**
   * Stored exactly as found. This class sets no renderer or any other option on the surface.
   */
  @NonNull
  public final GLSurfaceView svLive;

  @NonNull
  public final TextClock tcTime;

  @NonNull
  public final SingleLineTextView tvFlow;

  @NonNull
  public final TextView tvHoldIntercom;

  @NonNull
  public final TextView tvNightLight;

  @NonNull
  public final TextView tvRecTime;

  @NonNull
  public final TextView tvRecording;

  @NonNull
  public final TextView tvShowInfo;

  @NonNull
  public final TextView tvTemperature;

  /**
   * Another custom type. The visualizer id must resolve to a LineBarVisualizer or a subclass, or
   * the cast fails.
   */
  @NonNull
  public final LineBarVisualizer visualizer;

  /**
   * Private, so only bind calls it, and only after all 42 lookups succeed. No field can be null.
   */
  private ActivityLiveViewBinding(@NonNull RelativeLayout rootView,
      @NonNull BatteryLevelView blvLevel, @NonNull Barrier br, @NonNull Button btnIntercom,
      @NonNull Button btnPhoto, @NonNull Button btnPhotograph, @NonNull Button btnPlay,
      @NonNull Button btnRecord, @NonNull CheckBox cbNightLight, @NonNull CheckBox cbOrientation,
      @NonNull CheckBox cbRecord, @NonNull CheckBox cbVoice, @NonNull ConstraintLayout clControl,
      @NonNull RxScaleImageView ivLive, @NonNull ImageView ivRec,
      @NonNull ImageView ivThumbnail, @NonNull ImageView ivWifi, @NonNull LinearLayout llControl,
      @NonNull LinearLayout llMute, @NonNull LinearLayout ltControl,
      @NonNull LinearLayout ltInfo, @NonNull LinearLayout ltNightLight,
      @NonNull LinearLayout ltOrientation, @NonNull LinearLayout ltPhoto,
      @NonNull LinearLayout ltRecStatus, @NonNull LinearLayout ltRecord,
      @NonNull LinearLayout ltSpeakingStatus, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout rlHoldIntercom, @NonNull RelativeLayout rlNightLight,
      @NonNull RelativeLayout rlRecording, @NonNull RelativeLayout rtVideo,
      @NonNull SoundDecibelView sdvSoundSize, @NonNull GLSurfaceView svLive,
      @NonNull TextClock tcTime, @NonNull SingleLineTextView tvFlow,
      @NonNull TextView tvHoldIntercom, @NonNull TextView tvNightLight,
      @NonNull TextView tvRecTime, @NonNull TextView tvRecording, @NonNull TextView tvShowInfo,
      @NonNull TextView tvTemperature, @NonNull LineBarVisualizer visualizer) {
    // Each assignment stores the reference bind found, not a copy. The views belong to the
    // inflated hierarchy, and holding the binding keeps them reachable.
    this.rootView = rootView;
    this.blvLevel = blvLevel;
    this.br = br;
    this.btnIntercom = btnIntercom;
    this.btnPhoto = btnPhoto;
    this.btnPhotograph = btnPhotograph;
    this.btnPlay = btnPlay;
    this.btnRecord = btnRecord;
    this.cbNightLight = cbNightLight;
    this.cbOrientation = cbOrientation;
    this.cbRecord = cbRecord;
    this.cbVoice = cbVoice;
    this.clControl = clControl;
    this.ivLive = ivLive;
    this.ivRec = ivRec;
    this.ivThumbnail = ivThumbnail;
    this.ivWifi = ivWifi;
    this.llControl = llControl;
    this.llMute = llMute;
    this.ltControl = ltControl;
    this.ltInfo = ltInfo;
    this.ltNightLight = ltNightLight;
    this.ltOrientation = ltOrientation;
    this.ltPhoto = ltPhoto;
    this.ltRecStatus = ltRecStatus;
    this.ltRecord = ltRecord;
    this.ltSpeakingStatus = ltSpeakingStatus;
    this.pbLoading = pbLoading;
    this.rlHoldIntercom = rlHoldIntercom;
    this.rlNightLight = rlNightLight;
    this.rlRecording = rlRecording;
    this.rtVideo = rtVideo;
    this.sdvSoundSize = sdvSoundSize;
    this.svLive = svLive;
    this.tcTime = tcTime;
    this.tvFlow = tvFlow;
    this.tvHoldIntercom = tvHoldIntercom;
    this.tvNightLight = tvNightLight;
    this.tvRecTime = tvRecTime;
    this.tvRecording = tvRecording;
    this.tvShowInfo = tvShowInfo;
    this.tvTemperature = tvTemperature;
    this.visualizer = visualizer;
  }

  /**
   * Returns the RelativeLayout given to bind. This narrows the View type that ViewBinding
   * declares, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false is the only combination in which a null parent is valid.
    // Without a parent, the root's XML layout attributes produce no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself rather than the parent. The
    // parent is still passed so the root's LayoutParams are generated for that container type.
    View root = inflater.inflate(R.layout.activity_live_view, parent, false);
    if (attachToParent) {
      // parent must be non-null here. Calling with attachToParent true and a null parent throws
      // NullPointerException from addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveViewBinding bind(@NonNull View rootView) {
    // The labeled block gives every failed lookup one exit. Only the return inside the block
    // avoids the throw after it.
    String missingId;
    missingId: {
      // The name is set before the lookup, so on a break missingId holds the current field. For
      // example, if lt_info is absent, the first 19 lookups succeed, the 20th returns null, and
      // the exception reads "Missing required view with ID: ltInfo".
      missingId = "blvLevel";
      BatteryLevelView blvLevel = (BatteryLevelView) rootView.findViewById(R.id.blv_level);
      if (blvLevel == null) {
        break missingId;
      }

      missingId = "br";
      Barrier br = (Barrier) rootView.findViewById(R.id.br);
      if (br == null) {
        break missingId;
      }

      missingId = "btnIntercom";
      Button btnIntercom = (Button) rootView.findViewById(R.id.btn_intercom);
      if (btnIntercom == null) {
        break missingId;
      }

      missingId = "btnPhoto";
      Button btnPhoto = (Button) rootView.findViewById(R.id.btn_photo);
      if (btnPhoto == null) {
        break missingId;
      }

      missingId = "btnPhotograph";
      Button btnPhotograph = (Button) rootView.findViewById(R.id.btn_photograph);
      if (btnPhotograph == null) {
        break missingId;
      }

      missingId = "btnPlay";
      Button btnPlay = (Button) rootView.findViewById(R.id.btn_play);
      if (btnPlay == null) {
        break missingId;
      }

      missingId = "btnRecord";
      Button btnRecord = (Button) rootView.findViewById(R.id.btn_record);
      if (btnRecord == null) {
        break missingId;
      }

      missingId = "cbNightLight";
      CheckBox cbNightLight = (CheckBox) rootView.findViewById(R.id.cb_night_light);
      if (cbNightLight == null) {
        break missingId;
      }

      missingId = "cbOrientation";
      CheckBox cbOrientation = (CheckBox) rootView.findViewById(R.id.cb_orientation);
      if (cbOrientation == null) {
        break missingId;
      }

      missingId = "cbRecord";
      CheckBox cbRecord = (CheckBox) rootView.findViewById(R.id.cb_record);
      if (cbRecord == null) {
        break missingId;
      }

      missingId = "cbVoice";
      CheckBox cbVoice = (CheckBox) rootView.findViewById(R.id.cb_voice);
      if (cbVoice == null) {
        break missingId;
      }

      missingId = "clControl";
      // clControl is the only ConstraintLayout field. The cast needs cl_control to be that class
      // or a subclass; the RelativeLayout root does not qualify.
      ConstraintLayout clControl = (ConstraintLayout) rootView.findViewById(R.id.cl_control);
      if (clControl == null) {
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

      missingId = "ivWifi";
      ImageView ivWifi = (ImageView) rootView.findViewById(R.id.iv_wifi);
      if (ivWifi == null) {
        break missingId;
      }

      missingId = "llControl";
      LinearLayout llControl = (LinearLayout) rootView.findViewById(R.id.ll_control);
      if (llControl == null) {
        break missingId;
      }

      missingId = "llMute";
      LinearLayout llMute = (LinearLayout) rootView.findViewById(R.id.ll_mute);
      if (llMute == null) {
        break missingId;
      }

      missingId = "ltControl";
      LinearLayout ltControl = (LinearLayout) rootView.findViewById(R.id.lt_control);
      if (ltControl == null) {
        break missingId;
      }

      missingId = "ltInfo";
      LinearLayout ltInfo = (LinearLayout) rootView.findViewById(R.id.lt_info);
      if (ltInfo == null) {
        break missingId;
      }

      missingId = "ltNightLight";
      LinearLayout ltNightLight = (LinearLayout) rootView.findViewById(R.id.lt_night_light);
      if (ltNightLight == null) {
        break missingId;
      }

      missingId = "ltOrientation";
      LinearLayout ltOrientation = (LinearLayout) rootView.findViewById(R.id.lt_orientation);
      if (ltOrientation == null) {
        break missingId;
      }

      missingId = "ltPhoto";
      LinearLayout ltPhoto = (LinearLayout) rootView.findViewById(R.id.lt_photo);
      if (ltPhoto == null) {
        break missingId;
      }

      missingId = "ltRecStatus";
      LinearLayout ltRecStatus = (LinearLayout) rootView.findViewById(R.id.lt_rec_status);
      if (ltRecStatus == null) {
        break missingId;
      }

      missingId = "ltRecord";
      LinearLayout ltRecord = (LinearLayout) rootView.findViewById(R.id.lt_record);
      if (ltRecord == null) {
        break missingId;
      }

      missingId = "ltSpeakingStatus";
      // Lookups follow field declaration order. A layout missing several ids reports only the
      // earliest, and later gaps appear one run at a time as earlier ones are restored.
      LinearLayout ltSpeakingStatus = (LinearLayout) rootView.findViewById(R.id.lt_speaking_status);
      if (ltSpeakingStatus == null) {
        break missingId;
      }

      missingId = "pbLoading";
      ProgressBar pbLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
      if (pbLoading == null) {
        break missingId;
      }

      missingId = "rlHoldIntercom";
      RelativeLayout rlHoldIntercom = (RelativeLayout) rootView.findViewById(R.id.rl_hold_intercom);
      if (rlHoldIntercom == null) {
        break missingId;
      }

      missingId = "rlNightLight";
      RelativeLayout rlNightLight = (RelativeLayout) rootView.findViewById(R.id.rl_night_light);
      if (rlNightLight == null) {
        break missingId;
      }

      missingId = "rlRecording";
      RelativeLayout rlRecording = (RelativeLayout) rootView.findViewById(R.id.rl_recording);
      if (rlRecording == null) {
        break missingId;
      }

      missingId = "rtVideo";
      RelativeLayout rtVideo = (RelativeLayout) rootView.findViewById(R.id.rt_video);
      if (rtVideo == null) {
        break missingId;
      }

      missingId = "sdvSoundSize";
      // The cast runs before the null check. A view of the wrong class under sdv_sound_size throws
      // ClassCastException instead of the missing-id NullPointerException.
      SoundDecibelView sdvSoundSize = (SoundDecibelView) rootView.findViewById(R.id.sdv_sound_size);
      if (sdvSoundSize == null) {
        break missingId;
      }

      missingId = "svLive";
      GLSurfaceView svLive = (GLSurfaceView) rootView.findViewById(R.id.sv_live);
      if (svLive == null) {
        break missingId;
      }

      missingId = "tcTime";
      TextClock tcTime = (TextClock) rootView.findViewById(R.id.tc_time);
      if (tcTime == null) {
        break missingId;
      }

      missingId = "tvFlow";
      // tv_flow must be a SingleLineTextView. A plain TextView with this id would pass
      // findViewById but fail the cast.
      SingleLineTextView tvFlow = (SingleLineTextView) rootView.findViewById(R.id.tv_flow);
      if (tvFlow == null) {
        break missingId;
      }

      missingId = "tvHoldIntercom";
      TextView tvHoldIntercom = (TextView) rootView.findViewById(R.id.tv_hold_intercom);
      if (tvHoldIntercom == null) {
        break missingId;
      }

      missingId = "tvNightLight";
      TextView tvNightLight = (TextView) rootView.findViewById(R.id.tv_night_light);
      if (tvNightLight == null) {
        break missingId;
      }

      missingId = "tvRecTime";
      TextView tvRecTime = (TextView) rootView.findViewById(R.id.tv_rec_time);
      if (tvRecTime == null) {
        break missingId;
      }

      missingId = "tvRecording";
      TextView tvRecording = (TextView) rootView.findViewById(R.id.tv_recording);
      if (tvRecording == null) {
        break missingId;
      }

      missingId = "tvShowInfo";
      TextView tvShowInfo = (TextView) rootView.findViewById(R.id.tv_show_info);
      if (tvShowInfo == null) {
        break missingId;
      }

      missingId = "tvTemperature";
      TextView tvTemperature = (TextView) rootView.findViewById(R.id.tv_temperature);
      if (tvTemperature == null) {
        break missingId;
      }

      missingId = "visualizer";
      // Last lookup. Passing this check means all 42 ids resolved with the expected types.
      LineBarVisualizer visualizer = (LineBarVisualizer) rootView.findViewById(R.id.visualizer);
      if (visualizer == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
      // type, such as the ten LinearLayouts, so a swap would still compile but store the wrong
      // view in a field.
      return new ActivityLiveViewBinding((RelativeLayout) rootView, blvLevel, br, btnIntercom,
          btnPhoto, btnPhotograph, btnPlay, btnRecord, cbNightLight, cbOrientation, cbRecord,
          cbVoice, clControl, ivLive, ivRec, ivThumbnail, ivWifi, llControl, llMute, ltControl,
          ltInfo, ltNightLight, ltOrientation, ltPhoto, ltRecStatus, ltRecord, ltSpeakingStatus,
          pbLoading, rlHoldIntercom, rlNightLight, rlRecording, rtVideo, sdvSoundSize, svLive,
          tcTime, tvFlow, tvHoldIntercom, tvNightLight, tvRecTime, tvRecording, tvShowInfo,
          tvTemperature, visualizer);
    }
    // Signals absence with NullPointerException rather than returning null, which keeps the
    // @NonNull return contract. Reached only via a break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
