/*
 * Binds the widgets of R.layout.activity_config_wi_fi (a button, a check box, three text fields
 * and a tip label) to final fields, so callers can use them without looking them up again. An
 * instance comes from inflate, which builds the layout and passes its root to bind, or from
 * calling bind directly on a tree that is already inflated. bind looks up each widget by id in a
 * fixed order. It throws a NullPointerException naming the first widget it cannot find, so a
 * binding never holds a null field.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

/**
 * 配置WiFi页面
 */
public final class ActivityConfigWiFiBinding implements ViewBinding {
    /**
     * Top view of the layout; bind casts the view it is given to LinearLayout, so the layout's top
     * element must be a LinearLayout or bind throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final CheckBox cbWifi;

    @NonNull
    public final EditText etDeviceName;

    @NonNull
    public final EditText etWifiName;

    @NonNull
    public final EditText etWifiPwd;

    @NonNull
    public final TextView tvTip;

    /**
     * Private, so instances come only from bind, which passes the constructor only widgets it has
     * already found.
     */
    private ActivityConfigWiFiBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
            @NonNull CheckBox cbWifi, @NonNull EditText etDeviceName, @NonNull EditText etWifiName,
            @NonNull EditText etWifiPwd, @NonNull TextView tvTip) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.cbWifi = cbWifi;
        this.etDeviceName = etDeviceName;
        this.etWifiName = etWifiName;
        this.etWifiPwd = etWifiPwd;
        this.tvTip = tvTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConfigWiFiBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root has no container to build its LayoutParams against,
        // and it stays detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConfigWiFiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attachToParent is true, because with true
        // LayoutInflater returns the parent instead of the inflated view, and bind needs the
        // layout's own root; the parent is still passed so the root gets LayoutParams of the
        // parent's type.
        View root = inflater.inflate(R.layout.activity_config_wi_fi, parent, false);
        // A true attachToParent requires a non-null parent; the root is added only after
        // inflation, so the view handed to bind is still the layout's own root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConfigWiFiBinding bind(@NonNull View rootView) {
        // Reports the binding field name of the first missing view
        int id;
        String missingId;
        // Each lookup sets missingId before searching, so a break leaves it naming exactly the
        // widget that failed; e.g. if et_wifi_name is absent, the first three lookups succeed, the
        // fourth breaks, and the message ends in etWifiName.
        missingId: {
            missingId = "btnNext";
            id = R.id.btn_next;
            // findViewById searches rootView itself and all its descendants; null means no view in
            // that tree has this id.
            Button btnNext = rootView.findViewById(id);
            if (btnNext == null) {
                break missingId;
            }

            missingId = "cbWifi";
            id = R.id.cb_wifi;
            CheckBox cbWifi = rootView.findViewById(id);
            if (cbWifi == null) {
                break missingId;
            }

            missingId = "etDeviceName";
            id = R.id.et_device_name;
            EditText etDeviceName = rootView.findViewById(id);
            if (etDeviceName == null) {
                break missingId;
            }

            missingId = "etWifiName";
            id = R.id.et_wifi_name;
            EditText etWifiName = rootView.findViewById(id);
            if (etWifiName == null) {
                break missingId;
            }

            missingId = "etWifiPwd";
            id = R.id.et_wifi_pwd;
            EditText etWifiPwd = rootView.findViewById(id);
            if (etWifiPwd == null) {
                break missingId;
            }

            missingId = "tvTip";
            id = R.id.tv_tip;
            TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingId;
            }

            // Reached only when all six lookups returned non-null.
            return new ActivityConfigWiFiBinding((LinearLayout) rootView, btnNext, cbWifi,
                    etDeviceName, etWifiName, etWifiPwd, tvTip);
        }
        // Reachable only through a break, since the labeled block otherwise ends in a return; the
        // message carries the field name, not the numeric id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
