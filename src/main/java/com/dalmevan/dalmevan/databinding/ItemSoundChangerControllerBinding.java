/*
 * Collects the Button bt_sound_cancel, the LinearLayout lt_playback and the RecyclerView
 * rv_sound_controller of the item_sound_changer_controller layout, all under a LinearLayout root.
 * inflate creates the layout and defers to bind. bind resolves the three views in that order and
 * returns the binding, or throws a NullPointerException naming the first field it could not find.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemSoundChangerControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btSoundCancel;

  @NonNull
  public final LinearLayout ltPlayback;

  /**
   * Only the view reference is held here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvSoundController;

  private ItemSoundChangerControllerBinding(@NonNull LinearLayout rootView,
      @NonNull Button btSoundCancel, @NonNull LinearLayout ltPlayback,
      @NonNull RecyclerView rvSoundController) {
    this.rootView = rootView;
    this.btSoundCancel = btSoundCancel;
    this.ltPlayback = ltPlayback;
    this.rvSoundController = rvSoundController;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSoundChangerControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSoundChangerControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sound_changer_controller, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSoundChangerControllerBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its field name.
    String missingId;
    missingId: {
      missingId = "btSoundCancel";
      Button btSoundCancel = rootView.findViewById(R.id.bt_sound_cancel);
      if (btSoundCancel == null) {
        break missingId;
      }

      missingId = "ltPlayback";
      LinearLayout ltPlayback = rootView.findViewById(R.id.lt_playback);
      if (ltPlayback == null) {
        break missingId;
      }

      missingId = "rvSoundController";
      // The RecyclerView is looked up last, so its absence is reported only when the button and
      // the layout were both found.
      RecyclerView rvSoundController = rootView.findViewById(R.id.rv_sound_controller);
      if (rvSoundController == null) {
        break missingId;
      }

      return new ItemSoundChangerControllerBinding((LinearLayout) rootView, btSoundCancel,
          ltPlayback, rvSoundController);
    }
    // For example, a layout without lt_playback yields a message ending in ltPlayback.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
