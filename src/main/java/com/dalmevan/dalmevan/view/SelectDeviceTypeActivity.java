/*
 * Lets the user pick a device type to add from a two-row list that switches between a root level
 * and a hybrid sub-level, sharing one list and one adapter. Picking a row either swaps in the
 * hybrid rows or stores a type code and display name in the static DEVICE_TYPE and deviceName
 * fields and starts one of three configuration activities for a result. Back from the sub-level
 * restores the root rows. A RESULT_OK from configuration is passed to this activity's caller and
 * the activity finishes.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.apconfig.WiFiConfigFirstActivity;
import com.dalmevan.dalmevan.bleconfig.BleConfigFirstActivity;
import com.dalmevan.dalmevan.model.DistributionVo;
import com.dalmevan.dalmevan.qrcodeconfig.QrConfigFirstActivity;
import com.dalmevan.dalmevan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceTypeActivity extends Activity implements View.OnClickListener {
    private TextView tvTitle;
    private Button btnBack;
    private RecyclerView rv;

    private DeviceTypeAdapter adapter;

    /**
     * Public and static so code outside this activity can read the chosen type. onItemClick writes
     * them just before starting each configuration activity.
     */
    public static String DEVICE_TYPE = "";
    public static String deviceName = "";

    private List<DistributionVo> distributionVos = new ArrayList<>();

    private final int REQUEST_CODE_CONFIG_WIFI = 0;

    /**
     * Holds -1 until setDataRoot runs in onCreate, and decides whether back leaves the activity or
     * returns to the root rows.
     */
    private int currentInterface = -1;
    private final int INTERFACE_ROOT = 1;
    private final int INTERFACE_HYBRID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_type);

        initView();
        initEvent();

        setDataRoot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first call fills the empty list and reports an insertion. Later calls come from the
     * hybrid level and replace both rows in place, so the count stays 2 and a change notification
     * is enough. The root row of type 1 opens the hybrid level, and the row of type 0 starts BLE
     * configuration.
     */
    private void setDataRoot() {
        currentInterface = INTERFACE_ROOT;
        if (distributionVos.size() == 0) {
            distributionVos.add(new DistributionVo(getString(R.string.DeviceViewLanguage58), R.mipmap.ic_hybrid, 1, Utils.dip2px2(this, 0),0));
            distributionVos.add(new DistributionVo(getString(R.string.DeviceViewLanguage57), R.mipmap.ic_ip_camera, 0, Utils.dip2px2(this, 14),0));
            adapter.notifyItemRangeInserted(0, 2);
        } else {
            // A remove followed by add at the same index replaces the row without changing the
            // list size.
            distributionVos.remove(0);
            distributionVos.add(0, new DistributionVo(getString(R.string.DeviceViewLanguage58), R.mipmap.ic_hybrid, 1, Utils.dip2px2(this, 0),0));
            distributionVos.remove(1);
            distributionVos.add(1, new DistributionVo(getString(R.string.DeviceViewLanguage57), R.mipmap.ic_ip_camera, 0, Utils.dip2px2(this, 14),0));
            adapter.notifyItemRangeChanged(0, 2);
        }

    }

    /**
     * Expects the two rows that setDataRoot created in onCreate. The last constructor argument is
     * a string resource shown as the row's details.
     */
    private void setDataHybrid() {
        currentInterface = INTERFACE_HYBRID;

        distributionVos.remove(0);
        distributionVos.add(0, new DistributionVo(getString(R.string.DeviceViewLanguage55), R.mipmap.ic_hybrid_audio, 2, Utils.dip2px2(this, 14),R.string.MXLanguage8));
        distributionVos.remove(1);
        distributionVos.add(1, new DistributionVo(getString(R.string.DeviceViewLanguage56), R.mipmap.ic_hybrid_video, 3,Utils.dip2px2(this, 14), R.string.MXLanguage9));

        adapter.notifyItemRangeChanged( 0, 2);
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as the on-screen back button.
        if (currentInterface == INTERFACE_ROOT) {
            super.onBackPressed();
        } else {
            setDataRoot();
        }
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = (Button) findViewById(R.id.btn_back);

        adapter = new DeviceTypeAdapter();

        tvTitle.setText(R.string.DeviceViewLanguage46);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));

        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (currentInterface == INTERFACE_ROOT) {
                    finish();
                } else {
                    setDataRoot();
                }
                break;
        }
    }

    /**
     * The row's type, not its position, picks the action, so one position means different things
     * per level. At the root, position 0 is type 1 and opens the hybrid rows. At the hybrid level,
     * position 0 is type 2 and starts WiFiConfigFirstActivity with code "14".
     */
    public void onItemClick(int i) {
        int type = distributionVos.get(i).getType();

        switch (type) {
            case 0:
                Intent intent2 = new Intent();
                intent2.setClass(this, BleConfigFirstActivity.class);
                DEVICE_TYPE = "4";
                deviceName = getString(R.string.DeviceViewLanguage57);
                startActivityForResult(intent2, REQUEST_CODE_CONFIG_WIFI);
                break;
            case 1:
                setDataHybrid();
                break;
            case 2:
                Intent intent = new Intent();
                intent.setClass(this, WiFiConfigFirstActivity.class);
                DEVICE_TYPE = "14";
                deviceName = getString(R.string.DeviceViewLanguage55);
                startActivityForResult(intent, REQUEST_CODE_CONFIG_WIFI);
                break;
            case 3:
                intent = new Intent();
                intent.setClass(this, QrConfigFirstActivity.class);
                DEVICE_TYPE = "14";
                deviceName = getString(R.string.DeviceViewLanguage56);
                startActivityForResult(intent, REQUEST_CODE_CONFIG_WIFI);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three configuration starts use request code 0 (REQUEST_CODE_CONFIG_WIFI), so a
        // successful result from any of them ends this screen too.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    private class DeviceTypeAdapter extends RecyclerView.Adapter<DeviceTypeAdapter.ViewHolder> {
        @Override
        public DeviceTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_activity_select_device_type_device, viewGroup, false);
            DeviceTypeAdapter.ViewHolder holder = new DeviceTypeAdapter.ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int i) {
            vh.tvDevice.setText(distributionVos.get(i).getName());
            int padding = distributionVos.get(i).getPadding();
            vh.ivDevice.setPadding(padding, padding, padding, padding);

            // Loads the drawable resource id through Glide into the icon view.
            Glide.with(SelectDeviceTypeActivity.this).load(distributionVos.get(i).getIconId()).into(vh.ivDevice);
            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time rather than capturing i, so the
                    // action follows the row the holder currently shows.
                    onItemClick(vh.getAdapterPosition());
                }
            });

            // A details value of 0 means no string resource, so the details line is hidden.
            // Otherwise it is set by resource id and shown.
            if (distributionVos.get(i).getDetails() == 0) {
                vh.tvDetails.setVisibility(View.GONE);
            } else {
                vh.tvDetails.setText(distributionVos.get(i).getDetails());
                vh.tvDetails.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return distributionVos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvDevice;
            private ImageView ivDevice;
            private View rootView;
            private TextView tvDetails;

            public ViewHolder(View itemView) {
                super(itemView);

                rootView = itemView;
                tvDevice = itemView.findViewById(R.id.tv_device);
                tvDetails = itemView.findViewById(R.id.tv_details);
                ivDevice = itemView.findViewById(R.id.iv_device);
            }
        }
    }
}
