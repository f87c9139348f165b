/*
 * Creates a typed wrapper for the item_activity_add_friend_friends layout: a LinearLayout root
 * holding a Button, an ImageView and a TextView. inflate produces the view tree and forwards it to
 * bind. bind looks up the three children by id, failing fast with a NullPointerException that
 * names the missing one. The caller reaches the child views through the public final fields and
 * gets the root back through getRoot.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemActivityAddFriendFriendsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnAdd;

    @NonNull
    public final ImageView ivHead;

    @NonNull
    public final TextView tvNickname;

    private ItemActivityAddFriendFriendsBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnAdd, @NonNull ImageView ivHead, @NonNull TextView tvNickname) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.ivHead = ivHead;
        this.tvNickname = tvNickname;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemActivityAddFriendFriendsBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached item with no parent-derived layout params, because the parent passed
        // on is null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemActivityAddFriendFriendsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A caller can pass the container that will later hold the root together with false. The
        // root then gets layout params suited to that container, and adding it is left to the
        // caller.
        View root = inflater.inflate(R.layout.item_activity_add_friend_friends, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemActivityAddFriendFriendsBinding bind(@NonNull View rootView) {
        // Holds the name of the view that was not found.
        String id;
        // Each branch sets id before the lookup. If btn_add is missing, the block is left at the
        // first check and the message ends in "btnAdd".
        missingId: {
            id = "btnAdd";
            Button btnAdd = (Button) rootView.findViewById(R.id.btn_add);
            if (btnAdd == null) {
                break missingId;
            }

            id = "ivHead";
            // This id resolves against the view tree of this item, so it does not clash with the
            // same id used in other layouts.
            ImageView ivHead = (ImageView) rootView.findViewById(R.id.iv_head);
            if (ivHead == null) {
                break missingId;
            }

            id = "tvNickname";
            TextView tvNickname = (TextView) rootView.findViewById(R.id.tv_nickname);
            if (tvNickname == null) {
                break missingId;
            }

            // Reached only when all three lookups returned non-null. The root must be a
            // LinearLayout, or this cast throws.
            return new ItemActivityAddFriendFriendsBinding((LinearLayout) rootView, btnAdd, ivHead,
                    tvNickname);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
