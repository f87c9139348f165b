/*
 * Gives typed access to the fragment_local_album layout, whose root is a LinearLayout holding a
 * RecyclerView and a SwipeRefreshLayout. Either inflate overload inflates the resource and
 * forwards the root to bind. bind resolves both children by id before building the instance
 * through the private constructor. If a child is absent, bind throws a NullPointerException naming
 * it instead of returning a partial binding.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class FragmentLocalAlbumBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final SwipeRefreshLayout srl;

    private FragmentLocalAlbumBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rv,
            @NonNull SwipeRefreshLayout srl) {
        this.rootView = rootView;
        this.rv = rv;
        this.srl = srl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLocalAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for callers with no container, equivalent to passing a null parent and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLocalAlbumBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is never delegated to the inflater. The root is added with addView only when
        // asked, which needs parent to be non-null in that case.
        View root = inflater.inflate(R.layout.fragment_local_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLocalAlbumBinding bind(@NonNull View rootView) {
        // Holds the name of the view that was not found.
        String id;
        // The labeled block acts as a single exit for failures. Any break skips the return and
        // falls through to the throw, using whatever name id last held.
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

            // A root of any other type, such as a RelativeLayout, throws ClassCastException here
            // even though both lookups succeeded.
            return new FragmentLocalAlbumBinding((LinearLayout) rootView, rv, srl);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
