/*
 * Binds the item_activity_event_record_child layout. Its LinearLayout root holds eight required
 * views: an ArcProgressView from the app's widget package, an ImageView, three LinearLayouts and
 * three TextViews. inflate inflates the resource without attaching, optionally adds the root to a
 * parent, and calls bind. bind resolves every id in field order, throwing a NullPointerException
 * named after the first one absent. Only after all eight are found does it call the private
 * constructor, so the exposed fields are never null.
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
import com.dalmevan.dalmevan.widget.ArcProgressView;

public final class ItemActivityEventRecordChildBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared as the app's own ArcProgressView type, so the layout must use that class or a
     * subclass for the cast in bind to pass.
     */
    @NonNull
    public final ArcProgressView apvPlay;

    @NonNull
    public final ImageView ivPreview;

    @NonNull
    public final LinearLayout llEvent;

    @NonNull
    public final LinearLayout ltCutoff;

    @NonNull
    public final LinearLayout ltPreview;

    @NonNull
    public final TextView tvEventFrom;

    @NonNull
    public final TextView tvEventTime;

    @NonNull
    public final TextView tvEventType;

    /**
     * This constructor stores the views as given and performs no validation. bind is its only
     * caller and supplies non-null values.
     */
    private ItemActivityEventRecordChildBinding(@NonNull LinearLayout rootView,
            @NonNull ArcProgressView apvPlay, @NonNull ImageView ivPreview,
            @NonNull LinearLayout llEvent, @NonNull LinearLayout ltCutoff,
            @NonNull LinearLayout ltPreview, @NonNull TextView tvEventFrom,
            @NonNull TextView tvEventTime, @NonNull TextView tvEventType) {
        this.rootView = rootView;
        this.apvPlay = apvPlay;
        this.ivPreview = ivPreview;
        this.llEvent = llEvent;
        this.ltCutoff = ltCutoff;
        this.ltPreview = ltPreview;
        this.tvEventFrom = tvEventFrom;
        this.tvEventTime = tvEventTime;
        this.tvEventType = tvEventType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemActivityEventRecordChildBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, so the root element's own layout params are dropped and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemActivityEventRecordChildBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, even when attachToParent is true. Attaching happens in
        // the addView branch, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_activity_event_record_child, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemActivityEventRecordChildBinding bind(@NonNull View rootView) {
        // Holds the name of the view that was not found.
        String id;
        // Eight lookups, one per field, each preceded by setting id. For example, if tv_event_from
        // is missing, id is "tvEventFrom" at the break, and tvEventTime and tvEventType are not
        // looked up.
        missingId: {
            id = "apvPlay";
            // A view with id apv_play of another class throws ClassCastException here, before any
            // null check.
            ArcProgressView apvPlay = (ArcProgressView) rootView.findViewById(R.id.apv_play);
            if (apvPlay == null) {
                break missingId;
            }

            id = "ivPreview";
            ImageView ivPreview = (ImageView) rootView.findViewById(R.id.iv_preview);
            if (ivPreview == null) {
                break missingId;
            }

            id = "llEvent";
            LinearLayout llEvent = (LinearLayout) rootView.findViewById(R.id.ll_event);
            if (llEvent == null) {
                break missingId;
            }

            id = "ltCutoff";
            LinearLayout ltCutoff = (LinearLayout) rootView.findViewById(R.id.lt_cutoff);
            if (ltCutoff == null) {
                break missingId;
            }

            id = "ltPreview";
            LinearLayout ltPreview = (LinearLayout) rootView.findViewById(R.id.lt_preview);
            if (ltPreview == null) {
                break missingId;
            }

            id = "tvEventFrom";
            TextView tvEventFrom = (TextView) rootView.findViewById(R.id.tv_event_from);
            if (tvEventFrom == null) {
                break missingId;
            }

            id = "tvEventTime";
            TextView tvEventTime = (TextView) rootView.findViewById(R.id.tv_event_time);
            if (tvEventTime == null) {
                break missingId;
            }

            id = "tvEventType";
            TextView tvEventType = (TextView) rootView.findViewById(R.id.tv_event_type);
            if (tvEventType == null) {
                break missingId;
            }

            // Three LinearLayouts and three TextViews share types, so swapping any two in this
            // call still compiles but mixes up the fields. Keep the order in step with the
            // constructor.
            return new ItemActivityEventRecordChildBinding((LinearLayout) rootView, apvPlay,
                    ivPreview, llEvent, ltCutoff, ltPreview, tvEventFrom, tvEventTime, tvEventType);
        }
        // Reached only via a break, with id naming the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
