/*
 * Builds a typed handle on the fragment_events layout. inflate turns the resource into a view tree
 * and passes its root to bind. bind looks up the RecyclerView and the SwipeRefreshLayout by id and
 * stores them in final fields. The constructor is private, so every instance comes from bind and
 * holds both child views. A missing child ends in a NullPointerException that names it, and a root
 * that is not a RelativeLayout ends in a ClassCastException.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class FragmentEventsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final SwipeRefreshLayout srl;

    private FragmentEventsBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView rv,
            @NonNull SwipeRefreshLayout srl) {
        this.rootView = rootView;
        this.rv = rv;
        this.srl = srl;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater ignores the layout params declared on the root element, and
        // the view is attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so parent only supplies layout params for the
        // root, and attaching is done by addView below. attachToParent set to true needs a
        // non-null parent, or addView throws.
        View root = inflater.inflate(R.layout.fragment_events, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEventsBinding bind(@NonNull View rootView) {
        // Holds the name of the view that was not found.
        String id;
        // id is set before each lookup, so a break leaves it naming the view that failed. rv is
        // checked first, so if both views are absent the message reads "Missing required view with
        // ID: rv".
        missingId: {
            id = "rv";
            RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rv);
            if (rv == null) {
                break missingId;
            }

            id = "srl";
            SwipeRefreshLayout srl = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);
            if (srl == null) {
                break missingId;
            }

            // The root is cast only after both children are found, so a wrong root type is
            // reported only when the ids are all present.
            return new FragmentEventsBinding((RelativeLayout) rootView, rv, srl);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
