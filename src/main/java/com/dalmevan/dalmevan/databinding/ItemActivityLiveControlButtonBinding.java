/*
 * Gives typed access to the item_activity_live_control_button layout: a Button and a TextView
 * under a LinearLayout root. inflate inflates the resource without letting the inflater attach it,
 * adds the root to the parent only when requested, and then calls bind. bind requires both ids to
 * be present and throws a NullPointerException naming the first one missing.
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

public final class ItemActivityLiveControlButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnControl;

    @NonNull
    public final TextView tvControl;

    private ItemActivityLiveControlButtonBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnControl, @NonNull TextView tvControl) {
        this.rootView = rootView;
        this.btnControl = btnControl;
        this.tvControl = tvControl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemActivityLiveControlButtonBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the result is a detached view with no parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemActivityLiveControlButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent fails at addView, since the inflater itself is
        // never asked to attach.
        View root = inflater.inflate(R.layout.item_activity_live_control_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemActivityLiveControlButtonBinding bind(@NonNull View rootView) {
        // Holds the name of the view that was not found.
        String id;
        // btnControl is resolved before tvControl, so if both are missing the message reads
        // "Missing required view with ID: btnControl".
        missingId: {
            id = "btnControl";
            Button btnControl = (Button) rootView.findViewById(R.id.btn_control);
            if (btnControl == null) {
                break missingId;
            }

            id = "tvControl";
            TextView tvControl = (TextView) rootView.findViewById(R.id.tv_control);
            if (tvControl == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after both lookups
            // have succeeded.
            return new ItemActivityLiveControlButtonBinding((LinearLayout) rootView, btnControl,
                    tvControl);
        }
        // The message uses the field name kept in id, such as "tvControl", not the resource name
        // tv_control.
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
