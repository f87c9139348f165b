/*
 * Binds the cancel button, confirm button and content label of R.layout.activity_friends_dialog to
 * final fields, with a RelativeLayout as root. inflate builds the layout unattached, optionally
 * adds it to a parent, and hands the layout's own root to bind. bind finds each id in turn and
 * throws a NullPointerException naming the first missing field, so every field of a returned
 * binding is non-null. The caller fills the label and reacts to the buttons through these fields.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

/**
 * Unlike the LinearLayout-rooted bindings, getRoot here returns a RelativeLayout, matching the
 * cast in bind.
 */
public final class ActivityFriendsDialogBinding implements ViewBinding {
    /**
     * Cast from the view passed to bind, so the layout's top element must be a RelativeLayout or
     * bind throws ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final TextView tvDialogContent;

    /**
     * Private; bind is the only caller and passes only widgets it has found.
     */
    private ActivityFriendsDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull Button btnCancel, @NonNull Button btnConfirm,
            @NonNull TextView tvDialogContent) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.tvDialogContent = tvDialogContent;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFriendsDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's LayoutParams are not built against any container and the view
        // is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFriendsDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so LayoutInflater returns the dialog layout's root, not the
        // parent; the parent is still used to build matching LayoutParams.
        View root = inflater.inflate(R.layout.activity_friends_dialog, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFriendsDialogBinding bind(@NonNull View rootView) {
        // Reports the binding field name of the first missing view
        int id;
        String missingId;
        // Each lookup first records its field name, so a break reports the right one; e.g. if
        // btn_confirm is absent, btn_cancel is found, the second lookup breaks, and the message
        // ends in btnConfirm.
        missingId: {
            missingId = "btnCancel";
            id = R.id.btn_cancel;
            Button btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            missingId = "btnConfirm";
            id = R.id.btn_confirm;
            Button btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            missingId = "tvDialogContent";
            id = R.id.tv_dialog_content;
            TextView tvDialogContent = rootView.findViewById(id);
            if (tvDialogContent == null) {
                break missingId;
            }

            // Reached only when all three widgets were found.
            return new ActivityFriendsDialogBinding((RelativeLayout) rootView, btnCancel, btnConfirm,
                    tvDialogContent);
        }
        // Only a break reaches this line, because the block ends in a return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
