/*
 * Binds the preview container, a count label and a NoScrollViewPager of R.layout.activity_image to
 * final fields, with a RelativeLayout as root. inflate builds the layout detached, adds it to a
 * parent only if asked, and passes the inflated root to bind. bind looks up the three ids in order
 * and throws a NullPointerException naming the first missing field, so any binding it returns is
 * fully populated.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.NoScrollViewPager;

/**
 * 图片浏览页面
 */
public final class ActivityImageBinding implements ViewBinding {
    /**
     * Cast from the view given to bind, so the layout's top element must be a RelativeLayout or
     * bind throws ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A RelativeLayout found by id within the tree, separate from rootView even though both have
     * the same type.
     */
    @NonNull
    public final RelativeLayout rtPreview;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final NoScrollViewPager vpImage;

    /**
     * Only bind constructs this, after checking that each widget was found.
     */
    private ActivityImageBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout rtPreview, @NonNull TextView tvCount,
            @NonNull NoScrollViewPager vpImage) {
        this.rootView = rootView;
        this.rtPreview = rtPreview;
        this.tvCount = tvCount;
        this.vpImage = vpImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root is inflated without parent-derived LayoutParams and
        // left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so LayoutInflater returns the inflated root instead of the parent;
        // with attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImageBinding bind(@NonNull View rootView) {
        // Reports the binding field name of the first missing view
        int id;
        String missingId;
        // missingId is updated before every lookup, so a break names the absent widget; e.g.
        // without tv_count, rt_preview is found, the second lookup breaks, and the message ends in
        // tvCount.
        missingId: {
            missingId = "rtPreview";
            id = R.id.rt_preview;
            RelativeLayout rtPreview = rootView.findViewById(id);
            if (rtPreview == null) {
                break missingId;
            }

            missingId = "tvCount";
            id = R.id.tv_count;
            TextView tvCount = rootView.findViewById(id);
            if (tvCount == null) {
                break missingId;
            }

            missingId = "vpImage";
            id = R.id.vp_image;
            // A view with vp_image that is not a NoScrollViewPager makes this assignment throw
            // ClassCastException.
            NoScrollViewPager vpImage = rootView.findViewById(id);
            if (vpImage == null) {
                break missingId;
            }

            // Reached only when all three lookups returned views.
            return new ActivityImageBinding((RelativeLayout) rootView, rtPreview, tvCount,
                    vpImage);
        }
        // Reachable only via a break, since the block ends in a return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
