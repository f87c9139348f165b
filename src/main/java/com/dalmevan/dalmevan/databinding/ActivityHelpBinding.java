/*
 * Binds the nine widgets of R.layout.activity_help to final fields, with a RelativeLayout as root.
 * They include a title bar (a ConstraintLayout holding a back button, title and two images), a
 * FrameLayout for video, an error row, a loading bar and a WebView. inflate builds the layout
 * without attaching it, adds it to a parent only when asked, and passes the inflated root to bind.
 * bind finds each id in declaration order and throws a NullPointerException naming the first
 * missing field. Any binding it returns has every field set.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

/**
 * 帮助页面
 */
public final class ActivityHelpBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to RelativeLayout; a layout with a different top element type
     * makes bind throw ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnBack;

    /**
     * A ConstraintLayout from the androidx constraintlayout library; bind finds it by id like the
     * other widgets.
     */
    @NonNull
    public final ConstraintLayout clTitle;

    @NonNull
    public final FrameLayout flVideo;

    @NonNull
    public final ImageView ivRight;

    @NonNull
    public final ImageView ivX;

    @NonNull
    public final LinearLayout ltError;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final WebView wvPolicy;

    /**
     * Private, so bind is the only source of instances, and it passes only non-null widgets.
     */
    private ActivityHelpBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
            @NonNull ConstraintLayout clTitle, @NonNull FrameLayout flVideo,
            @NonNull ImageView ivRight, @NonNull ImageView ivX, @NonNull LinearLayout ltError,
            @NonNull ProgressBar pbLoading, @NonNull TextView tvTitle, @NonNull WebView wvPolicy) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.clTitle = clTitle;
        this.flVideo = flVideo;
        this.ivRight = ivRight;
        this.ivX = ivX;
        this.ltError = ltError;
        this.pbLoading = pbLoading;
        this.tvTitle = tvTitle;
        this.wvPolicy = wvPolicy;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent-based LayoutParams and is returned detached for
        // the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false because a true value would return the parent instead of the
        // inflated root that bind needs; parent still provides matching LayoutParams.
        View root = inflater.inflate(R.layout.activity_help, parent, false);
        // A true attachToParent with a null parent is not supported; parent must be non-null in
        // that case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHelpBinding bind(@NonNull View rootView) {
        // Reports the binding field name of the first missing view
        int id;
        String missingId;
        // Each lookup stores its field name in missingId before searching, so a break reports
        // exactly the missing widget; e.g. if iv_x is absent, btnBack through ivRight are found,
        // the fifth lookup breaks, and the message ends in ivX.
        missingId: {
            missingId = "btnBack";
            id = R.id.btn_back;
            // findViewById covers rootView and all its descendants, so widgets nested inside
            // cl_title are found the same way as top-level ones.
            Button btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            missingId = "clTitle";
            id = R.id.cl_title;
            ConstraintLayout clTitle = rootView.findViewById(id);
            if (clTitle == null) {
                break missingId;
            }

            missingId = "flVideo";
            id = R.id.fl_video;
            FrameLayout flVideo = rootView.findViewById(id);
            if (flVideo == null) {
                break missingId;
            }

            missingId = "ivRight";
            id = R.id.iv_right;
            ImageView ivRight = rootView.findViewById(id);
            if (ivRight == null) {
                break missingId;
            }

            missingId = "ivX";
            id = R.id.iv_x;
            ImageView ivX = rootView.findViewById(id);
            if (ivX == null) {
                break missingId;
            }

            missingId = "ltError";
            id = R.id.lt_error;
            LinearLayout ltError = rootView.findViewById(id);
            if (ltError == null) {
                break missingId;
            }

            missingId = "pbLoading";
            id = R.id.pb_loading;
            ProgressBar pbLoading = rootView.findViewById(id);
            if (pbLoading == null) {
                break missingId;
            }

            missingId = "tvTitle";
            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            missingId = "wvPolicy";
            id = R.id.wv_policy;
            // If a view with wv_policy exists but is not a WebView, this assignment throws
            // ClassCastException rather than reporting it as missing.
            WebView wvPolicy = rootView.findViewById(id);
            if (wvPolicy == null) {
                break missingId;
            }

            // Reached only once all nine lookups have returned non-null views.
            return new ActivityHelpBinding((RelativeLayout) rootView, btnBack, clTitle, flVideo,
                    ivRight, ivX, ltError, pbLoading, tvTitle, wvPolicy);
        }
        // Only a break reaches this line; the block's normal end is the return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
