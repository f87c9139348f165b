/*
 * Binds the list view and the swipe-to-refresh container of R.layout.activity_friends to final
 * fields. inflate creates the layout unattached, adds it to a parent if asked, and passes the
 * inflated root to bind. bind checks the two ids in order and throws a NullPointerException naming
 * the first missing field, so callers never receive a binding with a null field.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

/**
 * 好友列表
 */
public final class ActivityFriendsBinding implements ViewBinding {
    /**
     * The view given to bind, cast to LinearLayout; a layout with another top element type makes
     * bind throw ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView lvFriends;

    /**
     * SwipeRefreshLayout comes from the androidx swiperefreshlayout library.
     */
    @NonNull
    public final SwipeRefreshLayout srl;

    private ActivityFriendsBinding(@NonNull LinearLayout rootView, @NonNull ListView lvFriends,
            @NonNull SwipeRefreshLayout srl) {
        this.rootView = rootView;
        this.lvFriends = lvFriends;
        this.srl = srl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so the root gets no parent-based LayoutParams and is returned
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the inflated root rather than the parent; with
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_friends, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFriendsBinding bind(@NonNull View rootView) {
        // Reports the binding field name of the first missing view
        int id;
        String missingId;
        // missingId names the widget being sought before each search, so a break reports it; e.g.
        // if srl is absent, lv_friends is found, the second lookup breaks, and the message ends in
        // srl.
        missingId: {
            missingId = "lvFriends";
            id = R.id.lv_friends;
            ListView lvFriends = rootView.findViewById(id);
            if (lvFriends == null) {
                break missingId;
            }

            missingId = "srl";
            id = R.id.srl;
            SwipeRefreshLayout srl = rootView.findViewById(id);
            if (srl == null) {
                break missingId;
            }

            // Reached only when both lookups succeeded.
            return new ActivityFriendsBinding((LinearLayout) rootView, lvFriends, srl);
        }
        // Reachable only by a break, since the block otherwise returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
