/*
 * Inflates the activity_share_time layout or wraps an existing view of it, exposing start and end
 * rows, their two time text views and a next-day tip text. Both inflate overloads finish in bind,
 * which resolves the five ids in a fixed order and builds no instance unless all are present. The
 * binding only holds references; it sets no text and adds no listeners.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityShareTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ltEndTime;

  @NonNull
  public final LinearLayout ltStartTime;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTipNextDay;

  private ActivityShareTimeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ltEndTime, @NonNull LinearLayout ltStartTime,
      @NonNull TextView tvEndTime, @NonNull TextView tvStartTime, @NonNull TextView tvTipNextDay) {
    this.rootView = rootView;
    this.ltEndTime = ltEndTime;
    this.ltStartTime = ltStartTime;
    this.tvEndTime = tvEndTime;
    this.tvStartTime = tvStartTime;
    this.tvTipNextDay = tvTipNextDay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent LayoutParams from inflation and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so bind receives this layout's root; inflating attached would hand
    // bind the parent instead.
    View root = inflater.inflate(R.layout.activity_share_time, parent, false);
    if (attachToParent) {
      // parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareTimeBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing from the layout
    String missingId;
    // The end-time row is checked before the start-time row; with both missing, the message names
    // ltEndTime.
    missingId: {
      missingId = "ltEndTime";
      LinearLayout ltEndTime = rootView.findViewById(R.id.lt_end_time);
      if (ltEndTime == null) {
        break missingId;
      }

      missingId = "ltStartTime";
      LinearLayout ltStartTime = rootView.findViewById(R.id.lt_start_time);
      if (ltStartTime == null) {
        break missingId;
      }

      missingId = "tvEndTime";
      TextView tvEndTime = rootView.findViewById(R.id.tv_end_time);
      if (tvEndTime == null) {
        break missingId;
      }

      missingId = "tvStartTime";
      TextView tvStartTime = rootView.findViewById(R.id.tv_start_time);
      if (tvStartTime == null) {
        break missingId;
      }

      missingId = "tvTipNextDay";
      TextView tvTipNextDay = rootView.findViewById(R.id.tv_tip_next_day);
      if (tvTipNextDay == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even after all
      // lookups succeed.
      return new ActivityShareTimeBinding((LinearLayout) rootView, ltEndTime, ltStartTime,
          tvEndTime, tvStartTime, tvTipNextDay);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
