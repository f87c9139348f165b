/*
 * Lets the user hand a call from a device, named by the uid extra, over to one of the friends
 * returned for that uid. onCreate registers a broadcast receiver and then asks WXDoorbellAPI for
 * the friend list. The reply arrives as a broadcast that fills the friends field and refreshes the
 * list. A tap on a row toggles the single choice held in selectPosition. The transfer button sends
 * the chosen friend's id with a Base64 message built from the child device or orientation extras.
 * A success reply sets RESULT_OK and closes the screen, and a ringing-accept or phone-state
 * broadcast also closes it.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.ChildDevice;
import com.dalmevan.dalmevan.model.ShareFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferActivity extends Activity implements View.OnClickListener {
    private Button btnBack;
    private TextView tvTitle;
    private ListView lvFriends;
    private Button btnTransfer;

    /**
     * Empty until the friends reply arrives, so the list shows no rows before then.
     */
    private List<ShareFriend> friends = new ArrayList<>();

    /**
     * Index into friends of the chosen row, or -1 for none; transfer refuses to send while it is
     * negative.
     */
    private int selectPosition = -1;
    private  FriendsAdapter adapter;
    private String uid = "";

    /**
     * Stays -1 when the extra is missing, which makes transfer send orientation data instead of a
     * child device.
     */
    private int child_id = -1;
    private String child_name = "";

    /**
     * 0 means no orientation; only a nonzero value is put into the message.
     */
    private int orientation = 0;
    /** @noinspection FieldCanBeLocal */
    private AlertDialog tipDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |  //显示在键盘锁之前
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        setContentView(R.layout.activity_transfer);
        // The receiver is in place before initData sends the friends request, so the reply
        // broadcast has a listener. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        // initView must run first: it reads the uid extra that initData checks and creates the
        // adapter that the receiver refreshes.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate flags each time the screen returns to the front: show above the
        // lock screen, dismiss it, turn the screen on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |  //显示在键盘锁之前
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
    }

    private void initView() {
        // The extras are read before the views; a missing uid is null, which initData treats as
        // empty and closes the screen.
        uid = getIntent().getStringExtra("uid");
        child_name = getIntent().getStringExtra("child_name");
        child_id = getIntent().getIntExtra("child_id", -1);
        orientation = getIntent().getIntExtra("orientation", 0);
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        lvFriends = findViewById(R.id.lv_friends);
        btnTransfer = findViewById(R.id.btn_transfer);

        tvTitle.setText(R.string.TransferViewLanguage1);
        adapter = new FriendsAdapter();
        lvFriends.setAdapter(adapter);
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnTransfer.setOnClickListener(this);

        lvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected row again clears the choice, so at most one row is
                // selected; taps on row 2 and then row 2 again leave -1.
                if (selectPosition == position) {
                    selectPosition = -1;
                }else {
                    selectPosition = position;
                }

                // Redraws the visible rows so the old row's checkbox clears and the new one's is
                // set.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // Without a uid there is nothing to fetch friends for, so the screen closes.
        if (!TextUtils.isEmpty(uid)) {
            // The answer is not returned here; it comes back as the friends-response broadcast
            // handled by receiver.
            WXDoorbellAPI.getAPIInstance().getFriendsByUid(LoginActivity.getLoginToken(), uid);
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_transfer:
                transfer();
        }
    }

    private void transfer() {
        // Nothing selected: a toast asks for a choice and no request goes out.
        if (selectPosition < 0) {
            App.showToast(getString(R.string.TransferViewLanguage3));
            return;
        }
        // Stays empty when there is no child device and orientation is 0.
        String message  = "";

        if (child_id == -1) {
            if (orientation != 0) {
                // For orientation 90 the map becomes the JSON {"orientation":"90"}, which is sent
                // Base64-encoded; NO_WRAP keeps the result on one line.
                Map<String, String> map = new HashMap<>();
                map.put("orientation", String.valueOf(orientation));
                String json = new Gson().toJson(map);
                message = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
            }
        }else {
            // A child device takes precedence: its id and name are encoded by ChildDevice and
            // orientation is ignored.
            ChildDevice childDevice = new ChildDevice(child_id, child_name);
            message = childDevice.decodeFireDeviceToBase64();
        }

        // The result is not awaited here; the transfer-response broadcast reports success or
        // failure.
        WXDoorbellAPI.getAPIInstance().transferCall(LoginActivity.getLoginToken(), uid, friends.get(selectPosition).getFriendId(), message);
    }

    /**
     * Each action here has a matching case in receiver, which maps it to a code.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_FRIENDS_BY_UID_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_TRANSFER_CALL_TO_FRIEND_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_FINISH_RINGING_ACCEPT");
        filter.addAction("android.intent.action.PHONE_STATE");
        return filter;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions not listed below leave -1, which no case of the second switch handles, so
            // nothing happens.
            int code = -1;

            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_GET_FRIENDS_BY_UID_RESPONSE":
                    code = 0;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_TRANSFER_CALL_TO_FRIEND_RESPONSE":
                    code = 1;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_FINISH_RINGING_ACCEPT":
                    code = 2;
                    break;
                case "android.intent.action.PHONE_STATE":
                    code = 3;
            }
            String message = intent.getStringExtra("message");
            switch (code) {
                case 1:
                    // On success the caller gets RESULT_OK and the screen closes; any other
                    // message only shows a toast and keeps the screen and its selection.
                    if (message.equals("success")) {
                        App.showToast(getString(R.string.TransferViewLanguage4));
                        TransferActivity.this.setResult(RESULT_OK);
                        finish();
                    }else{
                        App.showToast(getString(R.string.TransferViewLanguage5));
                    }
                    break;
                case 0:
                    if (message.equals("success")) {
                        // The friends arrive as a Serializable list extra; a null extra leaves the
                        // current list in place.
                        List<ShareFriend> list = (List<ShareFriend>) intent.getSerializableExtra("ShareFriend");
                        if (list != null) {
                            // The list is replaced rather than copied into. The adapter reads the
                            // friends field on every call, so it sees the new list. A choice made
                            // in the old list no longer names a row of the new one.
                            friends = list;
                            selectPosition = -1;
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        App.showToast(getString(R.string.tips21));
                    }

                    break;
                // A ringing-accept or phone-state broadcast closes the screen without setting a
                // result.
                case 2:
                    finish();
                    break;
                case 3:
                    finish();
                    break;
            }
        }
    };

    /**
     * Reads the outer friends and selectPosition fields on every call rather than holding its own
     * list.
     */
    private class FriendsAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // Views are looked up only when a row is inflated; a recycled row carries its holder
            // in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(TransferActivity.this).inflate(R.layout.item_activity_transfer_share_friends, null);
                holder.ivTransfer = convertView.findViewById(R.id.iv_transfer);
                holder.tvName = convertView.findViewById(R.id.tv_nickname);
                holder.ltTransfer = convertView.findViewById(R.id.lt_transfer);
                holder.ivHead = convertView.findViewById(R.id.iv_head);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(friends.get(position).getRealm());
            holder.ltTransfer.setTag(position);

            // The checkbox is set either way, because a recycled row may still show another row's
            // state.
            if (selectPosition == position) {
                holder.ivTransfer.setBackgroundResource(R.mipmap.ic_checkbox_select);
            }else {
                holder.ivTransfer.setBackgroundResource(R.mipmap.ic_checkbox_normal);
            }

            // Loads the avatar as a circular bitmap; the friend icon shows while loading and on
            // failure.
            Glide.with(TransferActivity.this)
                    .asBitmap()
                    .load(friends.get(position).getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.mipmap.ic_is_friend)
                            .error(R.mipmap.ic_is_friend)
                    )
                    .into(holder.ivHead);

            return convertView;
        }

        private  class ViewHolder{
            private LinearLayout ltTransfer;
            private ImageView ivTransfer;
            private ImageView ivHead;
            private TextView tvName;
        }
    }


    /**
     * Builds a text-only tip dialog from dialog_text_view_tip with the dim style.
     */
    public void showConfigTipDialog(String tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.StyleDimDialog);
        tipDialog = builder.create();

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_text_view_tip, null);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_content);

        tvContent.setText(tip);

        builder.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.show();
        // The content view is set after show, because AlertDialog installs its own layout when
        // first shown and would replace a view set earlier.
        tipDialog.setContentView(v);
    }

}
