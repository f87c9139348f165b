/*
 * Wraps the root RelativeLayout of R.layout.activity_guide; the binding exposes no child widgets,
 * so bind only null-checks and casts the view it is given.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

/**
 * 指南页面
 */
public final class ActivityGuideBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private ActivityGuideBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root gets no parent-derived LayoutParams and is returned
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflated root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.activity_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGuideBinding bind(@NonNull View rootView) {
        // Needed because bind makes no child lookups that would fail first, and casting null
        // succeeds in Java, so without this check a binding with a null root could be returned.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The layout's top element must be a RelativeLayout, or this cast throws
        // ClassCastException.
        return new ActivityGuideBinding((RelativeLayout) rootView);
    }
}
