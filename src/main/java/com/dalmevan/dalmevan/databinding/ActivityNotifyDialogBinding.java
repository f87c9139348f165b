/*
 * Binds the activity_notify_dialog layout to a holder with two text views, two image views and a
 * nested LinearLayout under a LinearLayout root. inflate inflates the layout and hands the root to
 * bind. bind resolves the five ids in order and returns the holder only if all are found.
 * Otherwise it throws a NullPointerException naming the first missing one.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityNotifyDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final LinearLayout llNotify;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final TextView title;

  private ActivityNotifyDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull LinearLayout llNotify, @NonNull ImageView logo, @NonNull ImageView picture,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.llNotify = llNotify;
    this.logo = logo;
    this.picture = picture;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotifyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotifyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false; when attachToParent is true the parent must be non-null
    // for the addView call below.
    View root = inflater.inflate(R.layout.activity_notify_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotifyDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the name of the first missing view.
    String missingId;
    missingId: {
      missingId = "content";
      TextView content = rootView.findViewById(R.id.content);
      if (content == null) {
        break missingId;
      }

      missingId = "llNotify";
      // ll_notify is a LinearLayout inside the root, separate from the root that getRoot returns.
      LinearLayout llNotify = rootView.findViewById(R.id.ll_notify);
      if (llNotify == null) {
        break missingId;
      }

      missingId = "logo";
      // If content and ll_notify are found but logo is not, the loop breaks with missingId set to
      // "logo", and picture and title are never looked up.
      ImageView logo = rootView.findViewById(R.id.logo);
      if (logo == null) {
        break missingId;
      }

      missingId = "picture";
      ImageView picture = rootView.findViewById(R.id.picture);
      if (picture == null) {
        break missingId;
      }

      missingId = "title";
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivityNotifyDialogBinding((LinearLayout) rootView, content, llNotify, logo,
          picture, title);
    }
    // The message is built from the field name, not the resource id. A missing ll_notify is
    // reported as "llNotify".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
