/*
 * Binds item_fragment_local_album_group, whose single required child is the TextView tv_date. bind
 * throws NullPointerException naming tvDate if it is absent, and otherwise pairs it with the
 * LinearLayout root.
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

public final class ItemFragmentLocalAlbumGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDate;

  private ItemFragmentLocalAlbumGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFragmentLocalAlbumGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFragmentLocalAlbumGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as this layout's root for bind; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_fragment_local_album_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFragmentLocalAlbumGroupBinding bind(@NonNull View rootView) {
    String missingName;
    missingId: {
      missingName = "tvDate";
      TextView tvDate = rootView.findViewById(R.id.tv_date);
      if (tvDate == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ItemFragmentLocalAlbumGroupBinding((LinearLayout) rootView, tvDate);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
