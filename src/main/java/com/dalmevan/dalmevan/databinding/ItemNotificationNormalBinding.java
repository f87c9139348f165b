/*
 * Wraps the item_notification_normal layout, whose views carry the same IDs as the big
 * notification layout: content and title as TextViews, logo and picture as ImageViews, all under a
 * LinearLayout root. The inflate overloads build the layout and defer to bind. bind resolves all
 * four views and constructs the binding, or throws naming the first one that is absent.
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

public final class ItemNotificationNormalBinding implements ViewBinding {
  /**
   * Exposed through getRoot already typed as LinearLayout, so callers get that type without
   * casting.
   */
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

  private ItemNotificationNormalBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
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
  public static ItemNotificationNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the root receive layout params that match that
    // container.
    View root = inflater.inflate(R.layout.item_notification_normal, parent, false);
    if (attachToParent) {
      // parent is nullable in the signature, but with attachToParent true a null parent fails at
      // this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationNormalBinding bind(@NonNull View rootView) {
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

      // Only reached when none of the four lookups broke out of the labeled block.
      return new ItemNotificationNormalBinding((LinearLayout) rootView, content, logo, picture,
          title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
