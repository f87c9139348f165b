/*
 * Binds the item_activity_live_view_title_bar layout to typed fields. Either inflate overload
 * builds the view tree and passes its root to bind. bind looks up the back and share buttons, the
 * inner title layout and the title text by ID, then hands them with the root to the private
 * constructor. bind can also wrap a tree inflated elsewhere, provided its root is a LinearLayout
 * and it contains all four IDs.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemActivityLiveViewTitleBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final LinearLayout ltTitle;

  @NonNull
  public final TextView tvTitle;

  private ItemActivityLiveViewTitleBarBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnShare, @NonNull LinearLayout ltTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnShare = btnShare;
    this.ltTitle = ltTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityLiveViewTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a container and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityLiveViewTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout parameters, and
    // it returns the layout's own root rather than the parent, which bind needs. If attachToParent
    // is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_activity_live_view_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityLiveViewTitleBarBinding bind(@NonNull View rootView) {
    // Remembers the view being looked up so that a missing one can be named in the exception.
    int id;
    String name;
    missingId: {
      id = R.id.btn_back;
      name = "btnBack";
      Button btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_share;
      name = "btnShare";
      Button btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.lt_title;
      name = "ltTitle";
      LinearLayout ltTitle = rootView.findViewById(id);
      if (ltTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      name = "tvTitle";
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed. It requires the layout's root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new ItemActivityLiveViewTitleBarBinding((LinearLayout) rootView, btnBack, btnShare,
          ltTitle, tvTitle);
    }
    // Only a break reaches this line, so name holds the field whose lookup failed first. For
    // example, if btn_back is found but btn_share is not, the message ends in "btnShare".
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
