/*
 * Binds the item_activity_image_view_pager layout to typed fields: a ScaleView from the app's
 * widget package, a ProgressBar and an inner RelativeLayout, all under a RelativeLayout root.
 * inflate loads the resource with attaching disabled, adds the root to the parent when asked, and
 * passes it to bind. bind resolves the three ids in order and throws a NullPointerException naming
 * the first one missing. Otherwise it returns a binding whose fields are all set.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.ScaleView;

public final class ItemActivityImageViewPagerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ScaleView ivEvent;

    @NonNull
    public final ProgressBar pbLoading;

    /**
     * This nested RelativeLayout is a separate view from the root and is found by its own id,
     * rt_preview.
     */
    @NonNull
    public final RelativeLayout rtPreview;

    private ItemActivityImageViewPagerBinding(@NonNull RelativeLayout rootView,
            @NonNull ScaleView ivEvent, @NonNull ProgressBar pbLoading,
            @NonNull RelativeLayout rtPreview) {
        this.rootView = rootView;
        this.ivEvent = ivEvent;
        this.pbLoading = pbLoading;
        this.rtPreview = rtPreview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemActivityImageViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemActivityImageViewPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent gives the root layout params suited to it, while attaching is still left
        // to the branch below.
        View root = inflater.inflate(R.layout.item_activity_image_view_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemActivityImageViewPagerBinding bind(@NonNull View rootView) {
        // Holds the name of the view that was not found.
        String id;
        // Order is ivEvent, pbLoading, rtPreview. For example, with only pb_loading absent the
        // exception reads "Missing required view with ID: pbLoading".
        missingId: {
            id = "ivEvent";
            // Requires the view with id iv_event to be a ScaleView or a subclass. A plain
            // ImageView there throws ClassCastException instead of being reported as missing.
            ScaleView ivEvent = (ScaleView) rootView.findViewById(R.id.iv_event);
            if (ivEvent == null) {
                break missingId;
            }

            id = "pbLoading";
            ProgressBar pbLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
            if (pbLoading == null) {
                break missingId;
            }

            id = "rtPreview";
            RelativeLayout rtPreview = (RelativeLayout) rootView.findViewById(R.id.rt_preview);
            if (rtPreview == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only once all three children are found.
            return new ItemActivityImageViewPagerBinding((RelativeLayout) rootView, ivEvent,
                    pbLoading, rtPreview);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
