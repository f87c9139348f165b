/*
 * Edits one device share, held in a single ShareGroupVo: which friends get it, in which daily time
 * window and with which permissions. The entrance extra picks the mode. Add-share builds a new
 * group for the passed device and loads the friends it can still be shared with, while
 * modify-share takes an existing group and loads the full friend list. Every server reply comes
 * back as a broadcast that one receiver sorts by action, and the time and permission pickers
 * return through onActivityResult and write into the same ShareGroupVo. Saving sends the group to
 * the create or modify call, and on success the screen sets its result to OK and finishes.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.model.FriendVo;
import com.dalmevan.dalmevan.model.ShareGroupVo;
import com.dalmevan.dalmevan.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareToFriendSettingActivity extends Activity implements View.OnClickListener {

    private TextView tvTitle, tvSave;
    private Button btnBack;
    private LinearLayout ltShareTime, ltShareRights;
    private ListView lvFriends;
    private FriendsAdapter adapter;
    /**
     * Replaced by each friend-list reply. The adapter, removeOrAddFriend and getGroupName read it
     * by index or by friend id.
     */
    private List<FriendVo> friendVos = new ArrayList<>();
    private String TAG = "ShareToFriendSetting>>";
    private SwipeRefreshLayout srl;
    private TextView tvShareTime, tvShareRihgts;

    private DeviceInfo device;
    /**
     * Set from the entrance extra in initView. It stays -1 when the extra is absent, which matches
     * neither mode.
     */
    private int entrance = -1;
    /**
     * The share being built or edited. The pickers and checkboxes write into it, and checkEntrance
     * sends it.
     */
    private ShareGroupVo shareGroupVo;
    /**
     * Values that callers put in the entrance extra; ShareToFriendActivity sends
     * ENTRANCE_ADD_SHARE.
     */
    public static final int ENTRANCE_ADD_SHARE = 0;
    public static final int ENTRANCE_MODIFY_SHARE = 1;
    /**
     * Request codes for the two pickers, which onActivityResult uses to tell their results apart.
     */
    private static final int REQUEST_CODE_SHARE_RIGHTS = 0;
    private static final int REQUEST_CODE_SHARE_TIME = 1;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String message = intent.getStringExtra("message");
            // The action is first mapped to a local flag so that both friend-list replies can
            // share one branch. An action not listed leaves -1 and nothing happens.
            int typeFlag = -1;
            final int GET_BOTH_FRIENDS_LIST = 0;
            final int GET_FRIENDS_FILTER_UID = 1;
            final int SHARE_DEVICE_TO_FRIENDS = 2;
            final int MODIFY_SHARE_GROUP_INFO = 3;
            final int GET_ALL_DEVICE_LIST = 4;

            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_GET_BOTH_FRIENDS_LIST_RESPONSE":
                    typeFlag = GET_BOTH_FRIENDS_LIST;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_FRIENDS_FILTER_UID_RESPONSE":
                    typeFlag = GET_FRIENDS_FILTER_UID;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_SHARE_DEVICE_TO_FRIENDS_RESPONSE":
                    typeFlag = SHARE_DEVICE_TO_FRIENDS;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_MODIFY_SHARE_GROUP_INFO_RESPONSE":
                    typeFlag = MODIFY_SHARE_GROUP_INFO;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_ALL_DEVICE_LIST_RESPONSE":
                    typeFlag = GET_ALL_DEVICE_LIST;
                    break;
            }

            switch (typeFlag) {
                case GET_BOTH_FRIENDS_LIST:
                case GET_FRIENDS_FILTER_UID:
                    srl.setRefreshing(false);
                    if ("success".equals(message)) {
                        ArrayList<FriendVo> list = (ArrayList<FriendVo>) intent.getSerializableExtra("FriendVo");
                        if (list != null) {
                            friendVos = list;
                            adapter.notifyDataSetChanged();
                            // A successful but empty list still replaces the rows, and then the
                            // ShareSettingViewLanguage19 toast is shown.
                            if (friendVos.size() == 0) {
                                App.showToast(getString(R.string.ShareSettingViewLanguage19));
                            }
                        }
                    } else {
                        App.showToast(getString(R.string.tips21));
                    }
                    break;
                case SHARE_DEVICE_TO_FRIENDS:
                    if (message.equals("success")) {
                        // Flags MyShareActivity to reload. The OK result also makes
                        // ShareToFriendActivity, when it launched this screen, forward OK and
                        // close.
                        MyShareActivity.isDataChanged = true;
                        App.showToast(getString(R.string.ShareSettingViewLanguage11));
                        ShareToFriendSettingActivity.this.setResult(RESULT_OK);
                        finish();
                    } else if ("Sharing upper limit".equals(message)) {
                        App.showToast(getString(R.string.ShareSettingViewLanguage15));
                    } else {
                        App.showToast(getString(R.string.ShareSettingViewLanguage12));
                    }
                    break;
                case MODIFY_SHARE_GROUP_INFO:
                    if (message.equals("success")) {
                        MyShareActivity.isDataChanged = true;
                        App.showToast(getString(R.string.ShareSettingViewLanguage9));
                        ShareToFriendSettingActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        if ("Sharing upper limit".equals(message)) {
                            App.showToast(getString(R.string.ShareSettingViewLanguage15));
                        } else {
                            App.showToast(getString(R.string.ShareSettingViewLanguage10));
                        }
                    }
                    break;
                case GET_ALL_DEVICE_LIST:
                    // Refills the shared App.devices cache in place. The permissions click looks
                    // there again through App.getDeviceByUid while device is still unknown.
                    if (message != null && "success".equals(message)) {
                        List list = (List) intent.getSerializableExtra("DeviceVo");
                        if (list != null) {
                            App.devices.clear();
                            App.devices.addAll(list);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_friend_setting);

        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initView() {
        entrance = getIntent().getIntExtra("entrance", -1);
        System.out.println(TAG + entrance);
        // Add mode builds a new group for the chosen device. addOtherPermission sets its starting
        // permissions, and the device uid ties the share to that device.
        if (entrance == ENTRANCE_ADD_SHARE) {
            device = (DeviceInfo) getIntent().getSerializableExtra("device");
            shareGroupVo = new ShareGroupVo();
            shareGroupVo.addOtherPermission();
            shareGroupVo.setUid(device.getUid());
        } else if (entrance == ENTRANCE_MODIFY_SHARE) {
            shareGroupVo = (ShareGroupVo) getIntent().getSerializableExtra("ShareGroupVo");
            device = App.getDeviceByUid(shareGroupVo.getUid());
            LogUtils.d(TAG, "initView: " + shareGroupVo.getUid() + ">>" + (device == null));
            if (device == null) {
                WXDoorbellAPI.getAPIInstance().getDeviceAndShareList(LoginActivity.getLoginToken());
            }
        }
        tvTitle = findViewById(R.id.tv_title);
        btnBack = findViewById(R.id.btn_back);
        ltShareTime = findViewById(R.id.lt_share_time);
        ltShareRights = findViewById(R.id.lt_share_permissions);
        lvFriends = findViewById(R.id.lv_friends);
        tvSave = findViewById(R.id.tv_confirm);
        srl = findViewById(R.id.srl);
        tvShareTime = findViewById(R.id.tv_share_time);
        tvShareRihgts = findViewById(R.id.tv_share_rights);
        // Both labels read shareGroupVo, so one of the branches above must have set it before
        // these views are filled.
        tvShareRihgts.setText(getPermissionString(shareGroupVo.getPermissions()));
        tvShareTime.setText(getDisplayTimeString());
        tvSave.setText(R.string.ModifyDevNameLanguage5);

        adapter = new FriendsAdapter();
        lvFriends.setAdapter(adapter);
        if (device != null) {
            tvTitle.setText(device.getName());
        }
    }

    private void initData() {
        srl.setRefreshing(true);
        if (entrance == ENTRANCE_ADD_SHARE) {
            // Add mode asks only for the friends who can still receive this uid; modify mode loads
            // the full friend list.
            WXDoorbellAPI.getAPIInstance().getShareAbleFriendsList(LoginActivity.getLoginToken(), shareGroupVo.getUid());
        } else {
            WXDoorbellAPI.getAPIInstance().getBothFriendsList(LoginActivity.getLoginToken());
        }
    }

    /**
     * Formats the share window, where times are minutes since midnight. Equal start and end, or a
     * span of exactly 1440 minutes, show the all-day string ShareSettingViewLanguage16. An end
     * after the start gives, for example, 480 and 1080 as 08:00 - 18:00. An end before the start
     * is a window past midnight, so 1320 and 360 become 22:00 - 06:00 followed by the
     * ShareSettingViewLanguage8 string.
     */
    private String getDisplayTimeString() {
        long endMinusStart = shareGroupVo.getEndTime() - shareGroupVo.getStartTime();
        String timeString;
        if (shareGroupVo.getStartTime() != shareGroupVo.getEndTime() && endMinusStart != 24 * 60) {
            if (shareGroupVo.getEndTime() > shareGroupVo.getStartTime()) {
                timeString = longConvertToString(shareGroupVo.getStartTime()) + " - " + longConvertToString(shareGroupVo.getEndTime());
            } else {
                timeString = longConvertToString(shareGroupVo.getStartTime()) + " - " + longConvertToString(shareGroupVo.getEndTime()) + getString(R.string.ShareSettingViewLanguage8);
            }
        } else {
            timeString = getString(R.string.ShareSettingViewLanguage16);
        }
        return timeString;
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ltShareRights.setOnClickListener(this);
        ltShareTime.setOnClickListener(this);

        lvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is toggled by the click listener each row gets in getView; this
                // listener only logs the position.
                LogUtils.d(TAG, "onItemClick: " + position);

            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    /**
     * Splits a count of minutes into hours and minutes, each padded to two digits: 545 gives 09:05
     * and 1440 gives 24:00.
     */
    private String longConvertToString(long timeNumber) {
        String timeString = "";
        long h = timeNumber / 60;
        timeString += String.format("%02d", h) + ":";
        long m = timeNumber % 60;
        timeString += String.format("%02d", m);
        return timeString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.lt_share_time:
                Intent intent1 = new Intent(this, ShareTimeActivity.class);
                // The picker gets the current window and returns the new one under the same keys,
                // which onActivityResult reads.
                intent1.putExtra("startTime", shareGroupVo.getStartTime());
                intent1.putExtra("endTime", shareGroupVo.getEndTime());
                startActivityForResult(intent1, REQUEST_CODE_SHARE_TIME);
                break;
            case R.id.lt_share_permissions:
                Intent intent = new Intent(this, SharePermissionsActivity.class);
                intent.putExtra("permission", (Serializable) shareGroupVo.getPermissions());
                // video_able is sent only when the device is known. In modify mode a failed lookup
                // is tried again here, because the receiver may have refilled App.devices after
                // initView, and the device found is kept for later.
                if (device != null) {
                    intent.putExtra("video_able", device.getVideo_able());
                } else if (entrance == ENTRANCE_MODIFY_SHARE) {
                    device = App.getDeviceByUid(shareGroupVo.getUid());
                    if (device != null) {
                        intent.putExtra("video_able", device.getVideo_able());
                    }
                }
                startActivityForResult(intent, REQUEST_CODE_SHARE_RIGHTS);
                break;
            case R.id.tv_confirm:
                checkEntrance();
                break;
        }
    }

    private void checkEntrance() {
        // Saving needs at least one selected friend. With none, only the
        // ShareSettingViewLanguage14 toast is shown and nothing is sent.
        if (shareGroupVo.getFriendId().size() == 0) {
            App.showToast(getString(R.string.ShareSettingViewLanguage14));
        } else {
            if (entrance == ENTRANCE_ADD_SHARE) {
                // A new share is named after its friends, while a modified one keeps its existing
                // group name.
                shareGroupVo.setGroupName(getGroupName());
                WXDoorbellAPI.getAPIInstance().shareDeviceToFriends(LoginActivity.getLoginToken(), shareGroupVo);
            } else if (entrance == ENTRANCE_MODIFY_SHARE) {
                LogUtils.d(TAG, "checkEntrance: " + shareGroupVo.getGroupName());
                WXDoorbellAPI.getAPIInstance().modifyShareGroupInfo(LoginActivity.getLoginToken(), shareGroupVo.getGroupName(), shareGroupVo);
            }
        }
    }

    /**
     * Joins the display names of the selected friends with commas, in the order of the selected
     * ids, using the nickname or else the account. An id with no match in friendVos adds nothing.
     * For example, selected ids 7 then 3, where 7 has the nickname Ann and 3 has no nickname and
     * the account bob, give Ann,bob.
     */
    private String getGroupName() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shareGroupVo.getFriendId().size(); i++) {
            for (int j = 0; j < friendVos.size(); j++) {
                if (shareGroupVo.getFriendId().get(i) == friendVos.get(j).getFriendId()) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        // Fall back to the account when the friend has no nickname
                        if (TextUtils.isEmpty(friendVos.get(j).getNickName())) {
                            sb.append(friendVos.get(j).getAccount());
                        } else {
                            sb.append(friendVos.get(j).getNickName());
                        }
                    } else {
                        if (TextUtils.isEmpty(friendVos.get(j).getNickName())) {
                            sb.append(",").append(friendVos.get(j).getAccount());
                        } else {
                            sb.append(",").append(friendVos.get(j).getNickName());
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    private class FriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friendVos.size();
        }

        @Override
        public Object getItem(int position) {
            return friendVos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(ShareToFriendSettingActivity.this).inflate(R.layout.item_activity_share_to_friend_setting_friends, null);
                viewHolder.tvNickName = convertView.findViewById(R.id.tv_nickname);
                viewHolder.tvAccount = convertView.findViewById(R.id.tv_account);
                viewHolder.cbShare = convertView.findViewById(R.id.cb_share);
                viewHolder.ivHead = convertView.findViewById(R.id.iv_head);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The position tag is set before setChecked because a recycled row's checkbox still
            // holds the listener from its last binding. If setChecked fires that listener,
            // removeOrAddFriend reads this row's friend and receives the state that friend already
            // has, so the selection does not change.
            viewHolder.cbShare.setTag(position);
            // The box shows whether this friend's id is in the group's selection, so selections
            // survive scrolling and list reloads.
            viewHolder.cbShare.setChecked(shareGroupVo.getFriendId().contains(friendVos.get(position).getFriendId()));
            viewHolder.tvNickName.setText(friendVos.get(position).getNickName());
            viewHolder.tvAccount.setText(getAccount(friendVos.get(position)));
            viewHolder.cbShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    removeOrAddFriend(buttonView, isChecked);
                }
            });
            Glide.with(ShareToFriendSettingActivity.this)
                    .load(friendVos.get(position).getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.mipmap.ic_is_friend)
                            .error(R.mipmap.ic_is_friend))
                    .into(viewHolder.ivHead);
            // Tapping anywhere on the row clicks the checkbox, which toggles it and runs the
            // change listener above.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    holder.cbShare.performClick();
                }
            });
            return convertView;
        }

        /**
         * Edits the list returned by shareGroupVo.getFriendId() for the friend at the checkbox's
         * tagged position. Unchecking removes the matching id. Checking keeps the first match,
         * removes later duplicates it meets, and appends the id only when none was found. For
         * example, from ids [5, 9], checking friend 4 gives [5, 9, 4], and unchecking 5 then gives
         * [9, 4].
         */
        private void removeOrAddFriend(CompoundButton cb, boolean isChecked) {
            int position = (int) cb.getTag();
            boolean isContained = false;
            List<Long> ids = shareGroupVo.getFriendId();
            long addId = friendVos.get(position).getFriendId();

            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i) == addId) {
                    if (!isChecked) {
                        ids.remove(i);
                        continue;
                    }
                    if (isContained) {
                        ids.remove(i);
                    }
                    isContained = true;
                }
            }

            if (isChecked && !isContained) {
                ids.add(addId);
            }
            // Redraws every row so that each checkbox matches the edited list.
            adapter.notifyDataSetChanged();
        }

        private class ViewHolder {
            private TextView tvNickName, tvAccount;
            private CheckBox cbShare;
            private ImageView ivHead;
        }
    }

    /**
     * One action for each typeFlag case in the receiver; an action missing here never reaches the
     * receiver.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_BOTH_FRIENDS_LIST_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_SHARE_DEVICE_TO_FRIENDS_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_MODIFY_SHARE_GROUP_INFO_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_FRIENDS_FILTER_UID_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_ALL_DEVICE_LIST_RESPONSE");
        return intentFilter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SHARE_RIGHTS:
                if (resultCode == Activity.RESULT_OK) {
                    // A null permission extra still clears the label, while shareGroupVo keeps its
                    // previous permissions.
                    ArrayList<String> permissions = (ArrayList<String>) data.getSerializableExtra("permission");
                    Log.d(TAG, "onActivityResult: " + new Gson().toJson(permissions));
                    String s = "";
                    if (permissions != null) {
                        shareGroupVo.setPermissions(permissions);
                        s = getPermissionString(permissions);
                    }
                    tvShareRihgts.setText(s);
                }
                break;
            case REQUEST_CODE_SHARE_TIME:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra falls back to 0, which displays as 00:00.
                    long startTime = data.getLongExtra("startTime", 0);
                    long endTime = data.getLongExtra("endTime", 0);
                    shareGroupVo.setStartTime(startTime);
                    shareGroupVo.setEndTime(endTime);
                    tvShareTime.setText(getDisplayTimeString());
                }
                break;
        }

    }

    /**
     * Builds the label from the four known permission names in a fixed order, each followed by a
     * space, whatever order the list has. It tests substrings of the list's toString, so any entry
     * containing a name counts. For example, [Alarm_push, See_video] gives the See_video label, a
     * space, the Alarm_push label and a space.
     */
    private String getPermissionString(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        if (permissions.toString().contains("See_video")) {
            sb.append(getString(R.string.See_video)).append(" ");
        }
        if (permissions.toString().contains("Replay_theater")) {
            sb.append(getString(R.string.Replay_theater)).append(" ");
        }
        if (permissions.toString().contains("Video_intercom")) {
            sb.append(getString(R.string.Video_intercom)).append(" ");
        }
        if (permissions.toString().contains("Alarm_push")) {
            sb.append(getString(R.string.Alarm_push)).append(" ");
        }
        return sb.toString();
    }

    /**
     * Picks the contact to show: mail when set, else phone when set, else the account, because
     * each later check overwrites the earlier one.
     */
    private String getAccount(FriendVo friendVo) {
        String account = friendVo.getAccount();
        if (!TextUtils.isEmpty(friendVo.getPhone())) {
            account = friendVo.getPhone();
        }
        if (!TextUtils.isEmpty(friendVo.getMail())) {
            account = friendVo.getMail();
        }
        return account;
    }

}
