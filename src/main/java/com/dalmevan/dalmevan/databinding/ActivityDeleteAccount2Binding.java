/*
 * Binds the seven widgets of R.layout.activity_delete_account2, covering a code entry field, a
 * phone-area row and its label, several text views and a next button, to final fields. It follows
 * the same flow as the other bindings: inflate builds the layout without attaching it, optionally
 * adds it to a parent, and passes the root to bind. bind finds each widget by id in declaration
 * order and stops at the first one that is absent. It throws a NullPointerException naming that
 * field, so any instance it returns has every field non-null.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

/**
 * 绑定获取验证码页面
 */
public final class ActivityDeleteAccount2Binding implements ViewBinding {
    /**
     * Whatever view was given to bind, cast to LinearLayout; a layout whose top element is another
     * type makes bind throw ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btNext;

    @NonNull
    public final EditText etCode;

    /**
     * A LinearLayout found by id inside the tree, distinct from rootView even though both have the
     * same type.
     */
    @NonNull
    public final LinearLayout llPhoneArea;

    @NonNull
    public final TextView tvBindingInfo;

    @NonNull
    public final TextView tvGetCode;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final TextView tvPhoneArea;

    /**
     * Reachable only through bind, so every argument has already been checked for null.
     */
    private ActivityDeleteAccount2Binding(@NonNull LinearLayout rootView, @NonNull Button btNext,
            @NonNull EditText etCode, @NonNull LinearLayout llPhoneArea,
            @NonNull TextView tvBindingInfo, @NonNull TextView tvGetCode, @NonNull TextView tvInfo,
            @NonNull TextView tvPhoneArea) {
        this.rootView = rootView;
        this.btNext = btNext;
        this.etCode = etCode;
        this.llPhoneArea = llPhoneArea;
        this.tvBindingInfo = tvBindingInfo;
        this.tvGetCode = tvGetCode;
        this.tvInfo = tvInfo;
        this.tvPhoneArea = tvPhoneArea;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeleteAccount2Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent-based LayoutParams and is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeleteAccount2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false because a true value would make LayoutInflater return the parent
        // rather than the inflated root, which bind must receive; passing parent still gives the
        // root LayoutParams matching that parent.
        View root = inflater.inflate(R.layout.activity_delete_account2, parent, false);
        // When attachToParent is true, parent must not be null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeleteAccount2Binding bind(@NonNull View rootView) {
        // Reports the binding field name of the first missing view
        int id;
        String missingId;
        // missingId is reassigned before every lookup so a break reports the right field; e.g. if
        // tv_get_code is missing, lookups one to four succeed and the exception ends in tvGetCode.
        missingId: {
            missingId = "btNext";
            id = R.id.bt_next;
            // findViewById also matches rootView itself, not only its children.
            Button btNext = rootView.findViewById(id);
            if (btNext == null) {
                break missingId;
            }

            missingId = "etCode";
            id = R.id.et_code;
            EditText etCode = rootView.findViewById(id);
            if (etCode == null) {
                break missingId;
            }

            missingId = "llPhoneArea";
            id = R.id.ll_phone_area;
            LinearLayout llPhoneArea = rootView.findViewById(id);
            if (llPhoneArea == null) {
                break missingId;
            }

            missingId = "tvBindingInfo";
            id = R.id.tv_binding_info;
            TextView tvBindingInfo = rootView.findViewById(id);
            if (tvBindingInfo == null) {
                break missingId;
            }

            missingId = "tvGetCode";
            id = R.id.tv_get_code;
            TextView tvGetCode = rootView.findViewById(id);
            if (tvGetCode == null) {
                break missingId;
            }

            missingId = "tvInfo";
            id = R.id.tv_info;
            TextView tvInfo = rootView.findViewById(id);
            if (tvInfo == null) {
                break missingId;
            }

            missingId = "tvPhoneArea";
            id = R.id.tv_phone_area;
            TextView tvPhoneArea = rootView.findViewById(id);
            if (tvPhoneArea == null) {
                break missingId;
            }

            // Reached only once all seven lookups have returned non-null views.
            return new ActivityDeleteAccount2Binding((LinearLayout) rootView, btNext, etCode,
                    llPhoneArea, tvBindingInfo, tvGetCode, tvInfo, tvPhoneArea);
        }
        // Reachable only by a break out of the labeled block, since the block's last statement
        // returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
