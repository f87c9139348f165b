/*
 * Binds fragment_server_message, whose RelativeLayout root holds a LinearLayout, a RecyclerView, a
 * TextView and a standard ViewPager. inflate loads the resource with attaching turned off, adds
 * the root to the parent only on request, and passes it to bind. bind resolves the four ids in
 * order and throws a NullPointerException naming the first absent one. If all four are found, bind
 * builds the instance, and the cast of the root to RelativeLayout can still throw.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.dalmevan.dalmevan.R;

public final class FragmentServerMessageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout clt;

    @NonNull
    public final RecyclerView rvDay;

    @NonNull
    public final TextView tvReload;

    @NonNull
    public final ViewPager vp;

    private FragmentServerMessageBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout clt, @NonNull RecyclerView rvDay, @NonNull TextView tvReload,
            @NonNull ViewPager vp) {
        this.rootView = rootView;
        this.clt = clt;
        this.rvDay = rvDay;
        this.tvReload = tvReload;
        this.vp = vp;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentServerMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater ignores the root element's layout params, and the caller
        // must attach the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentServerMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed to the inflater even when attaching is wanted, so attaching always goes
        // through the explicit addView branch.
        View root = inflater.inflate(R.layout.fragment_server_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentServerMessageBinding bind(@NonNull View rootView) {
        // Holds the name of the view that was not found.
        String id;
        // Order of lookup is clt, rvDay, tvReload, vp, and this order decides which name the
        // exception reports when several views are missing.
        missingId: {
            id = "clt";
            LinearLayout clt = (LinearLayout) rootView.findViewById(R.id.clt);
            if (clt == null) {
                break missingId;
            }

            id = "rvDay";
            RecyclerView rvDay = (RecyclerView) rootView.findViewById(R.id.rv_day);
            if (rvDay == null) {
                break missingId;
            }

            id = "tvReload";
            // A view with this id that is not a TextView or one of its subclasses makes the cast
            // throw ClassCastException, not the NullPointerException below.
            TextView tvReload = (TextView) rootView.findViewById(R.id.tv_reload);
            if (tvReload == null) {
                break missingId;
            }

            id = "vp";
            // Here vp is a plain ViewPager, unlike the NoScrollViewPager used in
            // fragment_message.
            ViewPager vp = (ViewPager) rootView.findViewById(R.id.vp);
            // A null here means the id was not found anywhere under the root, and control leaves
            // the block with id set to "vp".
            if (vp == null) {
                break missingId;
            }

            // Each field is assigned exactly the view resolved above, so the instance holds no
            // nulls.
            return new FragmentServerMessageBinding((RelativeLayout) rootView, clt, rvDay,
                    tvReload, vp);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
