/*
 * Maps the item_activity_my_share_share_group layout onto typed fields for its two
 * SingleLineButtons, the horizontal scroller, the group layout and the name text. Callers inflate,
 * which in turn calls bind. Callers can also call bind directly on an existing tree. bind fails
 * fast with a NullPointerException naming the first required view it cannot find.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.SingleLineButton;

public final class ItemActivityMyShareShareGroupBinding implements ViewBinding {
  /**
   * Held as the exact LinearLayout type so getRoot can narrow the ViewBinding return type without
   * a cast at the call site.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SingleLineButton btnDelete;

  @NonNull
  public final SingleLineButton btnEdit;

  @NonNull
  public final HorizontalScrollView hsvGroup;

  @NonNull
  public final LinearLayout ltGroup;

  @NonNull
  public final TextView tvName;

  private ItemActivityMyShareShareGroupBinding(@NonNull LinearLayout rootView,
      @NonNull SingleLineButton btnDelete, @NonNull SingleLineButton btnEdit,
      @NonNull HorizontalScrollView hsvGroup, @NonNull LinearLayout ltGroup,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.hsvGroup = hsvGroup;
    this.ltGroup = ltGroup;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityMyShareShareGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root has no parent-derived
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityMyShareShareGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately means bind always receives the inflated
    // root itself. With attachToRoot true it would receive the parent instead, and the
    // LinearLayout cast would then apply to the wrong view.
    View root = inflater.inflate(R.layout.item_activity_my_share_share_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityMyShareShareGroupBinding bind(@NonNull View rootView) {
    // Remembers the view being looked up so that a missing one can be named in the exception.
    int id;
    String name;
    missingId: {
      // Each step records the resource ID and field name before searching, so a null result can
      // exit the labeled block with both already set. Five lookups in total, in field order.
      id = R.id.btn_delete;
      name = "btnDelete";
      SingleLineButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      name = "btnEdit";
      SingleLineButton btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.hsv_group;
      name = "hsvGroup";
      HorizontalScrollView hsvGroup = rootView.findViewById(id);
      if (hsvGroup == null) {
        break missingId;
      }

      id = R.id.lt_group;
      name = "ltGroup";
      LinearLayout ltGroup = rootView.findViewById(id);
      if (ltGroup == null) {
        break missingId;
      }

      id = R.id.tv_name;
      name = "tvName";
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views; a root that is not a
      // LinearLayout raises ClassCastException here.
      return new ItemActivityMyShareShareGroupBinding((LinearLayout) rootView, btnDelete, btnEdit,
          hsvGroup, ltGroup, tvName);
    }
    // Holds the name of the failed lookup, for example "hsvGroup" when both buttons exist but
    // hsv_group does not.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
