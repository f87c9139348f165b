/*
 * Binds the fragment_mine layout: one ImageView, seven LinearLayouts and two TextViews under a
 * RelativeLayout root. inflate always inflates without attaching, optionally adds the root to the
 * given parent, and then delegates to bind. bind walks the ten required ids in a fixed order,
 * recording each name before its lookup. It throws a NullPointerException for the first one that
 * is missing, or calls the private constructor once all ten are found. Every public field is
 * therefore non-null on any instance this class returns.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class FragmentMineBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivHead;

    @NonNull
    public final LinearLayout ltAbout;

    @NonNull
    public final LinearLayout ltExitCount;

    @NonNull
    public final LinearLayout ltFeedback;

    @NonNull
    public final LinearLayout ltFriends;

    @NonNull
    public final LinearLayout ltHelp;

    @NonNull
    public final LinearLayout ltShare;

    @NonNull
    public final LinearLayout ltUserInfo;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvOtherMsg;

    /**
     * The constructor does no checking of its own. Non-null fields rely on bind being the only
     * caller.
     */
    private FragmentMineBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivHead,
            @NonNull LinearLayout ltAbout, @NonNull LinearLayout ltExitCount,
            @NonNull LinearLayout ltFeedback, @NonNull LinearLayout ltFriends,
            @NonNull LinearLayout ltHelp, @NonNull LinearLayout ltShare,
            @NonNull LinearLayout ltUserInfo, @NonNull TextView tvName,
            @NonNull TextView tvOtherMsg) {
        this.rootView = rootView;
        this.ivHead = ivHead;
        this.ltAbout = ltAbout;
        this.ltExitCount = ltExitCount;
        this.ltFeedback = ltFeedback;
        this.ltFriends = ltFriends;
        this.ltHelp = ltHelp;
        this.ltShare = ltShare;
        this.ltUserInfo = ltUserInfo;
        this.tvName = tvName;
        this.tvOtherMsg = tvOtherMsg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument form with a null parent and false. The root is then
        // neither attached nor given parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false. Otherwise the addView call below
        // throws before bind is reached.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        // Holds the name of the view that was not found.
        String id;
        // Ten lookups run in the order the fields are declared. Each one overwrites id first, so
        // after a break id holds exactly the view whose lookup returned null.
        missingId: {
            id = "ivHead";
            ImageView ivHead = (ImageView) rootView.findViewById(R.id.iv_head);
            if (ivHead == null) {
                break missingId;
            }

            id = "ltAbout";
            LinearLayout ltAbout = (LinearLayout) rootView.findViewById(R.id.lt_about);
            if (ltAbout == null) {
                break missingId;
            }

            id = "ltExitCount";
            // If lt_exit_count is absent, id was just set to "ltExitCount". The throw reports that
            // name even if lt_feedback and later views are also missing, since the later lookups
            // never run.
            LinearLayout ltExitCount = (LinearLayout) rootView.findViewById(R.id.lt_exit_count);
            if (ltExitCount == null) {
                break missingId;
            }

            id = "ltFeedback";
            LinearLayout ltFeedback = (LinearLayout) rootView.findViewById(R.id.lt_feedback);
            if (ltFeedback == null) {
                break missingId;
            }

            id = "ltFriends";
            LinearLayout ltFriends = (LinearLayout) rootView.findViewById(R.id.lt_friends);
            if (ltFriends == null) {
                break missingId;
            }

            id = "ltHelp";
            LinearLayout ltHelp = (LinearLayout) rootView.findViewById(R.id.lt_help);
            if (ltHelp == null) {
                break missingId;
            }

            id = "ltShare";
            LinearLayout ltShare = (LinearLayout) rootView.findViewById(R.id.lt_share);
            if (ltShare == null) {
                break missingId;
            }

            id = "ltUserInfo";
            // findViewById searches the root and all its descendants, so each id only needs to
            // appear somewhere in the inflated tree, not as a direct child.
            LinearLayout ltUserInfo = (LinearLayout) rootView.findViewById(R.id.lt_user_info);
            if (ltUserInfo == null) {
                break missingId;
            }

            id = "tvName";
            TextView tvName = (TextView) rootView.findViewById(R.id.tv_name);
            if (tvName == null) {
                break missingId;
            }

            id = "tvOtherMsg";
            TextView tvOtherMsg = (TextView) rootView.findViewById(R.id.tv_other_msg);
            if (tvOtherMsg == null) {
                break missingId;
            }

            // Seven arguments are LinearLayouts and two are TextViews, so a reordered call would
            // still compile and silently bind the wrong views. Keep this order in step with the
            // constructor's parameters.
            return new FragmentMineBinding((RelativeLayout) rootView, ivHead, ltAbout, ltExitCount,
                    ltFeedback, ltFriends, ltHelp, ltShare, ltUserInfo, tvName, tvOtherMsg);
        }
        // Reached only through a break, when one of the ten lookups came back null.
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
