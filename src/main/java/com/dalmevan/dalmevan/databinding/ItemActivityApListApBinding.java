/*
 * Wraps the item_activity_ap_list_ap layout, exposing an ImageView and a TextView under a
 * LinearLayout root. The inflate overloads inflate the resource without attaching and then call
 * bind. bind requires both ids to resolve, and otherwise throws a NullPointerException whose
 * message names the absent view.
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

public final class ItemActivityApListApBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivRssi;

    @NonNull
    public final TextView tvSsid;

    private ItemActivityApListApBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRssi,
            @NonNull TextView tvSsid) {
        this.rootView = rootView;
        this.ivRssi = ivRssi;
        this.tvSsid = tvSsid;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemActivityApListApBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the root is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemActivityApListApBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The addView branch needs a non-null parent. Passing null with attachToParent true fails
        // there rather than in the inflater.
        View root = inflater.inflate(R.layout.item_activity_ap_list_ap, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemActivityApListApBinding bind(@NonNull View rootView) {
        // Holds the name of the view that was not found.
        String id;
        // ivRssi is looked up before tvSsid, so when both are absent only "ivRssi" appears in the
        // exception message.
        missingId: {
            id = "ivRssi";
            ImageView ivRssi = (ImageView) rootView.findViewById(R.id.iv_rssi);
            if (ivRssi == null) {
                break missingId;
            }

            id = "tvSsid";
            TextView tvSsid = (TextView) rootView.findViewById(R.id.tv_ssid);
            if (tvSsid == null) {
                break missingId;
            }

            // getRoot later returns this same root instance, cast here to LinearLayout.
            return new ItemActivityApListApBinding((LinearLayout) rootView, ivRssi, tvSsid);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
