/*
 * Binds the dialog_my_share_activity_rename_and_delete_group layout to typed fields: two Buttons,
 * an EditText, two LinearLayouts, two TextViews and a plain View under a LinearLayout root. Both
 * inflate overloads delegate to bind, the only caller of the private constructor, so a binding
 * exists only once all eight ids were found. The fields are final and set once, so a binding keeps
 * pointing at the same views for its lifetime.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class DialogMyShareActivityRenameAndDeleteGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etGroupName;

  @NonNull
  public final LinearLayout ltDelete;

  @NonNull
  public final LinearLayout ltRename;

  @NonNull
  public final TextView tvDialogContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed only as View, so callers needing a specific subclass must cast it; bind checks presence,
   * not type.
   */
  @NonNull
  public final View vLayout;

  private DialogMyShareActivityRenameAndDeleteGroupBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnConfirm, @NonNull EditText etGroupName,
      @NonNull LinearLayout ltDelete, @NonNull LinearLayout ltRename,
      @NonNull TextView tvDialogContent, @NonNull TextView tvTitle, @NonNull View vLayout) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etGroupName = etGroupName;
    this.ltDelete = ltDelete;
    this.ltRename = ltRename;
    this.tvDialogContent = tvDialogContent;
    this.tvTitle = tvTitle;
    this.vLayout = vLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMyShareActivityRenameAndDeleteGroupBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the root comes back detached and its layout_* attributes are
    // not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMyShareActivityRenameAndDeleteGroupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_my_share_activity_rename_and_delete_group, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMyShareActivityRenameAndDeleteGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its field name so the exception reports which view is missing.
    String missingId;
    // The eight lookups run in field order and stop at the first miss, so only the earliest
    // missing id is reported; if btn_confirm and tv_title are both absent, the exception names
    // btnConfirm and tv_title is never searched.
    missingId: {
      missingId = "btnCancel";
      Button btnCancel = rootView.findViewById(R.id.btn_cancel);
      if (btnCancel == null) {
        break missingId;
      }

      missingId = "btnConfirm";
      Button btnConfirm = rootView.findViewById(R.id.btn_confirm);
      if (btnConfirm == null) {
        break missingId;
      }

      missingId = "etGroupName";
      EditText etGroupName = rootView.findViewById(R.id.et_group_name);
      if (etGroupName == null) {
        break missingId;
      }

      missingId = "ltDelete";
      LinearLayout ltDelete = rootView.findViewById(R.id.lt_delete);
      if (ltDelete == null) {
        break missingId;
      }

      missingId = "ltRename";
      LinearLayout ltRename = rootView.findViewById(R.id.lt_rename);
      if (ltRename == null) {
        break missingId;
      }

      missingId = "tvDialogContent";
      TextView tvDialogContent = rootView.findViewById(R.id.tv_dialog_content);
      if (tvDialogContent == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      missingId = "vLayout";
      View vLayout = rootView.findViewById(R.id.v_layout);
      if (vLayout == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new DialogMyShareActivityRenameAndDeleteGroupBinding((LinearLayout) rootView, btnCancel,
          btnConfirm, etGroupName, ltDelete, ltRename, tvDialogContent, tvTitle, vLayout);
    }
    // missingId is assigned before every break, so it always holds the name of the lookup that
    // failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
