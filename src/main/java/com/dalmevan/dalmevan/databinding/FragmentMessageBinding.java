/*
 * Resolves the fragment_message layout into three fields: two TextViews and the pager, plus the
 * root for getRoot. The inflate overloads load the resource and hand the root to bind. bind checks
 * each child for null in a fixed order and stops at the first one missing. Only a fully resolved
 * view tree reaches the private constructor, so the public fields are never null on a returned
 * binding.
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
import com.dalmevan.dalmevan.widget.NoScrollViewPager;

/**
 * Binds fragment_message; the root must be a LinearLayout and vp must be a NoScrollViewPager, or
 * the casts in bind fail.
 */
public final class FragmentMessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvAlarmLog;

    @NonNull
    public final TextView tvAlbum;

    @NonNull
    public final NoScrollViewPager vp;

    private FragmentMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAlarmLog,
            @NonNull TextView tvAlbum, @NonNull NoScrollViewPager vp) {
        this.rootView = rootView;
        this.tvAlarmLog = tvAlarmLog;
        this.tvAlbum = tvAlbum;
        this.vp = vp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater size the root's layout params for it even when
        // attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMessageBinding bind(@NonNull View rootView) {
        // Holds the name of the view that was not found.
        String id;
        // Lookups run in field order: tvAlarmLog, then tvAlbum, then vp. If tv_album is absent, id
        // was last set to "tvAlbum", so the exception reads "Missing required view with ID:
        // tvAlbum", whatever the state of vp.
        missingId: {
            id = "tvAlarmLog";
            // The name kept in id is the camel-case field name, not the resource id, so error
            // messages use tvAlarmLog rather than tv_alarm_log.
            TextView tvAlarmLog = (TextView) rootView.findViewById(R.id.tv_alarm_log);
            if (tvAlarmLog == null) {
                break missingId;
            }

            id = "tvAlbum";
            TextView tvAlbum = (TextView) rootView.findViewById(R.id.tv_album);
            if (tvAlbum == null) {
                break missingId;
            }

            id = "vp";
            // The view with this id must be a NoScrollViewPager, not a plain ViewPager, or the
            // cast throws.
            NoScrollViewPager vp = (NoScrollViewPager) rootView.findViewById(R.id.vp);
            if (vp == null) {
                break missingId;
            }

            // The two TextView arguments share a type, so swapping them would compile but bind
            // each field to the other view. The order must match the constructor.
            return new FragmentMessageBinding((LinearLayout) rootView, tvAlarmLog, tvAlbum, vp);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
