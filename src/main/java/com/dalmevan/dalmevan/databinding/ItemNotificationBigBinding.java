/*
 * Wraps the item_notification_big layout: two TextViews and two ImageViews found under a
 * LinearLayout root. inflate creates the layout and passes it to bind. bind checks the IDs
 * content, logo, picture and title in that order and returns a binding only when all four exist;
 * otherwise it throws a NullPointerException naming the first missing field.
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

public final class ItemNotificationBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final TextView title;

  private ItemNotificationBigBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull ImageView logo, @NonNull ImageView picture, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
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
  public static ItemNotificationBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment; placing the returned root is left to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_notification_big, parent, false);
    // Attaching only after a detached inflate keeps the returned root the layout's own view, even
    // when that view is added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBigBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its field name.
    String missingId;
    missingId: {
      missingId = "content";
      TextView content = rootView.findViewById(R.id.content);
      if (content == null) {
        break missingId;
      }

      missingId = "logo";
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

      // The root must be a LinearLayout for this cast to succeed; a view of any other class throws
      // ClassCastException here.
      return new ItemNotificationBigBinding((LinearLayout) rootView, content, logo, picture, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
