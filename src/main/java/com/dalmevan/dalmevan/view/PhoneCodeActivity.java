/*
 * Shows the list of country or region calling codes fetched from the server and hands the chosen
 * code back by broadcast. onCreate registers the response receiver, builds the views and sends the
 * first request with the refresh spinner showing; a pull to refresh sends it again. phoneCodeVos
 * is shared by the receiver, which replaces its content on each successful answer, and by the
 * adapter, which binds rows from it and reports taps to onItemClick. onItemClick broadcasts the
 * area code only inside this app and closes the screen.
 */
package com.dalmevan.dalmevan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.PhoneCodeVo;
import com.dalmevan.dalmevan.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家/地区区号列表: a tap sends the chosen calling code back as the broadcast
 * ACTION_REGISTER_PHONE_CODE_BACK (int extra "phone_code") and closes.
 */
public class PhoneCodeActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String ACTION_REGISTER_PHONE_CODE_BACK = "com.dalmevan.dalmevan.api.ACTION_REGISTER_PHONE_CODE_BACK";

    private Button btnBack;
    private TextView tvTitle;
    private SwipeRefreshLayout srl;
    private RecyclerView rv;
    private PhoneCodeAdapter adapter;
    /**
     * Backing list for the adapter; it is only cleared and refilled, never reassigned, so the
     * adapter keeps seeing the same list object.
     */
    private final List<PhoneCodeVo> phoneCodeVos = new ArrayList<>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dalmevan.dalmevan.api.ACTION_COUNTRY_PHONE_CODE_RESPONSE".equals(intent.getAction())) {
                // The spinner stops whether the request succeeded or not.
                srl.setRefreshing(false);
                if ("success".equals(intent.getStringExtra("message"))) {
                    Serializable serializable = intent.getSerializableExtra("PhoneCodeInfo");
                    // Clearing first makes a refresh replace the list instead of appending to it;
                    // an extra that is not a List leaves the list empty.
                    phoneCodeVos.clear();
                    if (serializable instanceof List) {
                        phoneCodeVos.addAll((List<PhoneCodeVo>) serializable);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the list shown before stays as it was.
                    App.showToast(getString(R.string.tips21));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        // Registered before getPhoneCode runs, so the answer to the first request is not missed.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
        // Needs initView to have run first, since it uses srl.
        getPhoneCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_COUNTRY_PHONE_CODE_RESPONSE");
        return intentFilter;
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        srl = findViewById(R.id.srl);
        rv = findViewById(R.id.rv);

        tvTitle.setText(R.string.screen_phone_code_title);
        btnBack.setOnClickListener(this);
        srl.setOnRefreshListener(this);

        adapter = new PhoneCodeAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    /**
     * The list names are asked for in the app's language.
     */
    private void getPhoneCode() {
        srl.setRefreshing(true);
        WXDoorbellAPI.getAPIInstance().getPhoneCode(Utils.getLocalLanguage(App.getInstance()));
    }

    @Override
    public void onRefresh() {
        getPhoneCode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    private void onItemClick(int position) {
        // getAdapterPosition returns -1 when the row is no longer bound to a position, and the
        // list may have shrunk since the row was drawn, so both ends are checked.
        if (position < 0 || position >= phoneCodeVos.size()) {
            return;
        }
        Intent intent = new Intent(ACTION_REGISTER_PHONE_CODE_BACK);
        intent.putExtra("phone_code", phoneCodeVos.get(position).getArea_code());
        // Limited to this app's package, so only its own receivers get the code.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    private class PhoneCodeAdapter extends RecyclerView.Adapter<PhoneCodeAdapter.ViewHolder> {
        @Override
        public PhoneCodeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_phone_area, viewGroup, false);
            return new PhoneCodeAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PhoneCodeAdapter.ViewHolder vh, int i) {
            PhoneCodeVo vo = phoneCodeVos.get(i);
            vh.tvArea.setText(vo.getArea_name());
            // The code is shown with a plus sign, for example 86 as "+86".
            vh.tvPhoneCode.setText("+" + vo.getArea_code());
            // A new listener is set on each bind. It reads the position at tap time rather than
            // using i, so a row that was reused or moved after a refresh reports its current
            // place.
            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(vh.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return phoneCodeVos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView tvArea;
            private TextView tvPhoneCode;

            public ViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                tvArea = itemView.findViewById(R.id.tv_area);
                tvPhoneCode = itemView.findViewById(R.id.tv_phone_code);
            }
        }
    }
}
