/*
 * Wraps the item_activity_my_friends layout in an object with one typed field per required child
 * view. inflate creates the tree and delegates to bind. bind resolves the eight children in a
 * fixed order and stops at the first one that is absent. The finished binding only holds
 * references, so the same views stay reachable through its fields for as long as the binding is
 * kept.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.SingleLineButton;

public final class ItemActivityMyFriendsBinding implements ViewBinding {
  /**
   * Private, and exposed through getRoot, so the ViewBinding contract returns the root typed as
   * LinearLayout rather than plain View.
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
  public final ImageView ivHead;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final LinearLayout ltGroup;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNickname;

  private ItemActivityMyFriendsBinding(@NonNull LinearLayout rootView,
      @NonNull SingleLineButton btnDelete, @NonNull SingleLineButton btnEdit,
      @NonNull HorizontalScrollView hsvGroup, @NonNull ImageView ivHead,
      @NonNull LinearLayout llItem, @NonNull LinearLayout ltGroup, @NonNull TextView tvName,
      @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.hsvGroup = hsvGroup;
    this.ivHead = ivHead;
    this.llItem = llItem;
    this.ltGroup = ltGroup;
    this.tvName = tvName;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityMyFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form is the detached case: no parent, no attachment. The caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityMyFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; with null, addView throws a
    // NullPointerException before bind runs.
    View root = inflater.inflate(R.layout.item_activity_my_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityMyFriendsBinding bind(@NonNull View rootView) {
    // Remembers the view being looked up so that a missing one can be named in the exception.
    int id;
    String name;
    missingId: {
      // findViewById searches the whole subtree, root included. If an ID appears more than once,
      // whichever match the search reaches first is bound. The lookups run in field order, so with
      // several views missing, the exception names the earliest one in this sequence.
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

      id = R.id.iv_head;
      name = "ivHead";
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.ll_item;
      name = "llItem";
      LinearLayout llItem = rootView.findViewById(id);
      if (llItem == null) {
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

      id = R.id.tv_nickname;
      name = "tvNickname";
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      // The constructor receives only non-null views, which upholds the @NonNull promise on every
      // public field. The cast assumes the layout's root is a LinearLayout.
      return new ItemActivityMyFriendsBinding((LinearLayout) rootView, btnDelete, btnEdit,
          hsvGroup, ivHead, llItem, ltGroup, tvName, tvNickname);
    }
    // name is always assigned before any break, so the message names a field such as "tvNickname"
    // rather than the numeric resource ID.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
