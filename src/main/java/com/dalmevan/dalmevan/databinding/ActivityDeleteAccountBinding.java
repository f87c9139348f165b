/*
 * Binds the three widgets of R.layout.activity_delete_account (two LinearLayout rows found by id
 * and an info label) to final fields. inflate builds the layout detached, adds it to a parent only
 * on request, and then calls bind with the layout's own root. bind looks up each id in order and
 * throws a NullPointerException naming the first missing field, so a returned binding never has a
 * null field.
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

/**
 * 注销页面
 */
public final class ActivityDeleteAccountBinding implements ViewBinding {
    /**
     * Cast from the view passed to bind, so the layout's top element must be a LinearLayout or
     * bind fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout ltEmail;

    @NonNull
    public final LinearLayout ltPhone;

    @NonNull
    public final TextView tvInfo;

    /**
     * Only bind calls this, after confirming each widget exists.
     */
    private ActivityDeleteAccountBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout ltEmail, @NonNull LinearLayout ltPhone,
            @NonNull TextView tvInfo) {
        this.rootView = rootView;
        this.ltEmail = ltEmail;
        this.ltPhone = ltPhone;
        this.tvInfo = tvInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is inflated without parent-derived LayoutParams and left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is kept false so LayoutInflater returns the inflated root rather than the
        // parent; the parent is passed only to shape the root's LayoutParams.
        View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
        // Needs a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
        // Reports the binding field name of the first missing view
        int id;
        String missingId;
        // Because missingId is set before each lookup, a break names the failing field; e.g. a
        // layout without lt_phone fails on the second lookup with a message ending in ltPhone.
        missingId: {
            missingId = "ltEmail";
            id = R.id.lt_email;
            LinearLayout ltEmail = rootView.findViewById(id);
            if (ltEmail == null) {
                break missingId;
            }

            missingId = "ltPhone";
            id = R.id.lt_phone;
            LinearLayout ltPhone = rootView.findViewById(id);
            if (ltPhone == null) {
                break missingId;
            }

            missingId = "tvInfo";
            id = R.id.tv_info;
            TextView tvInfo = rootView.findViewById(id);
            if (tvInfo == null) {
                break missingId;
            }

            // Reached only when lt_email, lt_phone and tv_info were all found.
            return new ActivityDeleteAccountBinding((LinearLayout) rootView, ltEmail, ltPhone,
                    tvInfo);
        }
        // Entered only via a break; the block's normal exit is the return above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
