/*
 * Binds the activity_music_play layout, whose root is a ConstraintLayout, to a holder with six
 * typed view fields. inflate inflates the layout and forwards the root to bind. bind looks up each
 * id in turn and builds the holder only after all six are found. Otherwise it throws a
 * NullPointerException naming the first view that is missing.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityMusicPlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btMore;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final SeekBar sbProgress;

  @NonNull
  public final TextView tvAllTime;

  @NonNull
  public final TextView tvCurrentTime;

  /**
   * Private and called only from bind, so a holder exists only once every lookup has returned a
   * non-null view.
   */
  private ActivityMusicPlayBinding(@NonNull ConstraintLayout rootView, @NonNull Button btMore,
      @NonNull ImageButton ibBack, @NonNull ImageView ivPlay, @NonNull SeekBar sbProgress,
      @NonNull TextView tvAllTime, @NonNull TextView tvCurrentTime) {
    this.rootView = rootView;
    this.btMore = btMore;
    this.ibBack = ibBack;
    this.ivPlay = ivPlay;
    this.sbProgress = sbProgress;
    this.tvAllTime = tvAllTime;
    this.tvCurrentTime = tvCurrentTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMusicPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater has no container to build layout params from, so the root's
    // layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the parent's layout params while
    // letting the caller choose whether to attach. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_music_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicPlayBinding bind(@NonNull View rootView) {
    // Breaks out with the name of the first missing view.
    String missingId;
    missingId: {
      // Lookups run in field order and stop at the first miss. If both bt_more and tv_all_time are
      // absent, missingId is still "btMore" at the break, so only that name is reported.
      missingId = "btMore";
      Button btMore = rootView.findViewById(R.id.bt_more);
      if (btMore == null) {
        break missingId;
      }

      missingId = "ibBack";
      ImageButton ibBack = rootView.findViewById(R.id.ib_back);
      if (ibBack == null) {
        break missingId;
      }

      missingId = "ivPlay";
      ImageView ivPlay = rootView.findViewById(R.id.iv_play);
      if (ivPlay == null) {
        break missingId;
      }

      missingId = "sbProgress";
      SeekBar sbProgress = rootView.findViewById(R.id.sb_progress);
      if (sbProgress == null) {
        break missingId;
      }

      missingId = "tvAllTime";
      TextView tvAllTime = rootView.findViewById(R.id.tv_all_time);
      if (tvAllTime == null) {
        break missingId;
      }

      missingId = "tvCurrentTime";
      TextView tvCurrentTime = rootView.findViewById(R.id.tv_current_time);
      if (tvCurrentTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityMusicPlayBinding((ConstraintLayout) rootView, btMore, ibBack, ivPlay,
          sbProgress, tvAllTime, tvCurrentTime);
    }
    // Reached only through a break. For the case above, the message reads "Missing required view
    // with ID: btMore".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
