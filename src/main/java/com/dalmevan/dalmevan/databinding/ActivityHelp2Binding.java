/*
 * Binds the seven widgets of R.layout.activity_help2 to final fields: an error row, a loading bar,
 * a swipe-to-refresh container, a skip label, a ViewPager with its ViewPagerIndicator, and a
 * WebView. inflate creates the layout detached, adds it to a parent only if asked, and passes the
 * layout's own root to bind. bind looks up each id in declaration order and throws a
 * NullPointerException naming the first field it cannot find. As a result, a returned binding has
 * no null fields.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.ViewPagerIndicator;

/**
 * 帮助页面
 */
public final class ActivityHelp2Binding implements ViewBinding {
    /**
     * Cast from the view passed to bind, so the layout must have a RelativeLayout at its top or
     * bind throws ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout ltError;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final SwipeRefreshLayout srlHelp;

    @NonNull
    public final TextView tvSkip;

    @NonNull
    public final ViewPager vpHelp;

    /**
     * ViewPagerIndicator is this app's own widget class; bind only finds and casts it and does not
     * link it to vpHelp.
     */
    @NonNull
    public final ViewPagerIndicator vpiHelp;

    @NonNull
    public final WebView wbData;

    /**
     * Private, so only bind creates instances, and it does so only after every lookup has
     * succeeded.
     */
    private ActivityHelp2Binding(@NonNull RelativeLayout rootView, @NonNull LinearLayout ltError,
            @NonNull ProgressBar pbLoading, @NonNull SwipeRefreshLayout srlHelp,
            @NonNull TextView tvSkip, @NonNull ViewPager vpHelp,
            @NonNull ViewPagerIndicator vpiHelp, @NonNull WebView wbData) {
        this.rootView = rootView;
        this.ltError = ltError;
        this.pbLoading = pbLoading;
        this.srlHelp = srlHelp;
        this.tvSkip = tvSkip;
        this.vpHelp = vpHelp;
        this.vpiHelp = vpiHelp;
        this.wbData = wbData;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHelp2Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is inflated without parent-based LayoutParams and
        // returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelp2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated root, not the parent, is returned for bind;
        // parent only shapes the root's LayoutParams.
        View root = inflater.inflate(R.layout.activity_help2, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHelp2Binding bind(@NonNull View rootView) {
        // Reports the binding field name of the first missing view
        int id;
        String missingId;
        // missingId is set before each search, so a break reports the failing field; e.g. if
        // vpi_help is absent, the first five lookups succeed, the sixth breaks, and the message
        // ends in vpiHelp.
        missingId: {
            missingId = "ltError";
            id = R.id.lt_error;
            // findViewById searches rootView and all of its descendants, so these widgets may sit
            // at any depth.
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

            missingId = "srlHelp";
            id = R.id.srl_help;
            SwipeRefreshLayout srlHelp = rootView.findViewById(id);
            if (srlHelp == null) {
                break missingId;
            }

            missingId = "tvSkip";
            id = R.id.tv_skip;
            TextView tvSkip = rootView.findViewById(id);
            if (tvSkip == null) {
                break missingId;
            }

            missingId = "vpHelp";
            id = R.id.vp_help;
            ViewPager vpHelp = rootView.findViewById(id);
            if (vpHelp == null) {
                break missingId;
            }

            missingId = "vpiHelp";
            id = R.id.vpi_help;
            // The assignment compiles only because findViewById is generic; a view with this id
            // that is not a ViewPagerIndicator causes a ClassCastException here.
            ViewPagerIndicator vpiHelp = rootView.findViewById(id);
            if (vpiHelp == null) {
                break missingId;
            }

            missingId = "wbData";
            id = R.id.wb_data;
            WebView wbData = rootView.findViewById(id);
            if (wbData == null) {
                break missingId;
            }

            // Reached only after all seven lookups returned views.
            return new ActivityHelp2Binding((RelativeLayout) rootView, ltError, pbLoading, srlHelp,
                    tvSkip, vpHelp, vpiHelp, wbData);
        }
        // Reachable only by a break, since the block otherwise exits through the return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
