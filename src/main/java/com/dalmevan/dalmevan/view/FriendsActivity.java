/*
 * Shows the signed-in user's friends and friend requests in a swipe-to-reveal list, and lets the
 * user rename, delete, accept or decline entries. A load is a chain of three WXDoorbellAPI list
 * requests whose results come back as broadcasts. Each successful response starts the next request
 * and adds its rows to friendVosTemp. The last response copies the buffer into friendVos and
 * redraws the adapter. Delete, accept and rename requests are sent from row buttons or dialogs,
 * and each of their response broadcasts triggers a full reload through initData. The receiver is
 * registered only between onResume and onPause, so responses reach it only while the screen is in
 * the foreground.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.FriendVo;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the back and add buttons that initEvents wires to it.
 */
public class FriendsActivity extends Activity implements OnClickListener {

    /**
     * Rows the adapter shows; the whole list is replaced only when the last list response of a
     * load succeeds with a list.
     */
    private List<FriendVo> friendVos = new ArrayList<>();
    /**
     * Collects the self, other and both lists across the three responses of one load. It is
     * cleared when the first response brings a list and after the last one is copied out.
     */
    private List<FriendVo> friendVosTemp = new ArrayList<>();
    /**
     * Adapter position of the row whose action menu a swipe left open, or -1 when none is open.
     * Touching another row uses it to close that row.
     */
    private int lastPoistion = -1;
    private FriendsAdapter adapter;
    /**
     * Pull-to-refresh wrapper; initData turns its spinner on, and the final list response or any
     * failed list response turns it off.
     */
    private SwipeRefreshLayout srl;
    private ImageView btAdd;
    private Button btnBack;
    private ListView lvFriends;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        initView();
        // Must run after initView, which looks up the buttons wired here.
        initEvents();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btAdd = (ImageView) findViewById(R.id.bt_add);
        lvFriends = (ListView) findViewById(R.id.lv_friends);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        btAdd.setImageResource(R.mipmap.add_fri_ic);


        adapter = new FriendsAdapter();
        lvFriends.setDividerHeight(0);
        lvFriends.setAdapter(adapter);

        tvTitle.setText(R.string.FriendManagerViewLanguage1);

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down starts the same three-request load as onResume, without the
                // one-second limit.
                initData();
            }
        });

        lvFriends.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Any list scroll closes the row whose menu is open, so a revealed menu never
                // moves along with the list.
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Each row is a HorizontalScrollView holding a screen-wide content block. Edit and delete
     * buttons sit to its right and are revealed by scrolling the row to the menu width.
     */
    private class FriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friendVos.size();
        }

        @Override
        public Object getItem(int i) {
            return friendVos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions; nothing in the shown code looks items up by id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // A holder is built on every call but kept only for newly inflated rows; recycled rows
            // use the one stored in their tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(FriendsActivity.this).inflate(R.layout.item_activity_my_friends,
                        null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
                holder.btnEdit = (Button) convertView.findViewById(R.id.btn_edit);
                holder.ltGroup = (LinearLayout) convertView.findViewById(R.id.lt_group);
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.hsvGroup = (HorizontalScrollView) convertView.findViewById(R.id.hsv_group);
                holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Lets the shared touch listener find which adapter position the touched row currently
            // shows.
            holder.position = position;
            // Making the content block exactly screen-wide pushes the buttons fully off-screen at
            // scroll 0. Before the first layout the width is 0, so on a 1080-pixel-wide screen a
            // new row gets LayoutParams(1080, MATCH_PARENT). Later binds skip this once the width
            // matches.
            int width = holder.ltGroup.getWidth();
            // A recycled row may still be scrolled open from its previous position, so it is reset
            // to closed on every bind.
            holder.hsvGroup.smoothScrollTo(0, 0);
            int[] screen = Utils.getScreenWidthAndHeight(FriendsActivity.this);
            int screenWidth = screen[0];
            if (width != screenWidth) {
                holder.ltGroup.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams
                        .MATCH_PARENT));
            }

            final int type = friendVos.get(position).getType();//0已添加，1等待通过，2请求添加
            // Type is stored on both buttons so their click handlers can read it back from the
            // clicked view.
            holder.btnDelete.setTag(type);
            holder.btnEdit.setTag(type);
            // Type 0 shows nickname and contact with both buttons. Type 1 shows a fixed label and
            // hides edit, which halves the swipe menu width in the touch listener. Any other type
            // shows both buttons with accept/decline labels.
            if (type == 0) {
                loadBitmap(holder.ivHead, R.mipmap.ic_is_friend, friendVos.get(position).getAvatar());
                holder.tvName.setText(getNickName(friendVos.get(position)));
                holder.tvNickName.setText(getAccount(friendVos.get(position)));
                holder.btnDelete.setText(R.string.ShareManagerLanguage2);
                holder.btnEdit.setText(R.string.FriendManagerViewLanguage10);
                holder.btnEdit.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                loadBitmap(holder.ivHead, R.mipmap.ic_will_be_friend, friendVos.get(position).getAvatar());
                holder.tvName.setText(R.string.FriendManagerViewLanguage21);
                holder.tvNickName.setText(getAccount(friendVos.get(position)));
                holder.btnDelete.setText(R.string.ShareManagerLanguage2);
                holder.btnEdit.setVisibility(View.GONE);
            } else {
                loadBitmap(holder.ivHead, R.mipmap.ic_will_be_friend, friendVos.get(position).getAvatar());
                holder.tvName.setText(R.string.FriendManagerViewLanguage20);
                holder.tvNickName.setText(getAccount(friendVos.get(position)));
                holder.btnDelete.setText(R.string.FriendManagerViewLanguage17);
                holder.btnEdit.setText(R.string.FriendManagerViewLanguage16);
                holder.btnEdit.setVisibility(View.VISIBLE);
            }
            // Tapping the row body closes any open menu and then opens the action dialog for this
            // row's type.
            holder.llItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, 0);
                    }
                    showOperatingDialog(position);
                }
            });
            holder.btnDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = (int) view.getTag();
                    // The switch reads the current type from friendVos, while the tag value is
                    // what gets passed on. Type 0 asks for confirmation first. Types 1 and 2 are
                    // removed at once through deleteSelfFriend and deleteOtherFriend.
                    switch (friendVos.get(position).getType()) {
                        case 0:
                            showDeleteDialog(type, friendVos.get(position).getId());
                            break;
                        case 1:
                            WXDoorbellAPI.getAPIInstance().deleteSelfFriend(LoginActivity.getLoginToken(), friendVos
                                    .get(position).getId());
                            break;
                        case 2:
                            WXDoorbellAPI.getAPIInstance().deleteOtherFriend(LoginActivity.getLoginToken(), friendVos
                                    .get(position).getId());
                            break;
                    }
                }
            });

            holder.btnEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = (int) view.getTag();
                    // Accepting sends getFriendId, while rename and delete use getId. Type 1 rows
                    // hide this button, so a visible button is clicked only on type 0 and 2 rows.
                    if (type == 2) {
                        WXDoorbellAPI.getAPIInstance().agreeAddFriend(LoginActivity.getLoginToken(), friendVos.get
                                (position).getFriendId());
                    } else if (type == 0) {
                        showRenameDialog(position, getNickName(friendVos.get(position)));
                    }
                }
            });
            // The touch listener receives only the scroll view, so it reaches the buttons and
            // position through this tag.
            holder.hsvGroup.setTag(holder);
            holder.hsvGroup.setOnTouchListener(onTouchListener);
            return convertView;
        }


        /**
         * Views of one row plus the position most recently bound to it.
         */
        private class ViewHolder {
            private TextView tvName;
            private TextView tvNickName;
            private Button btnDelete;
            private Button btnEdit;
            private LinearLayout ltGroup;
            private int position;
            private LinearLayout llItem;
            private HorizontalScrollView hsvGroup;
            private ImageView ivHead;
        }

        /**
         * A single instance serves every row, so downX holds the starting scroll offset of
         * whichever row was pressed last.
         */
        private OnTouchListener onTouchListener = new OnTouchListener() {
            private int downX = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                HorizontalScrollView scroll = (HorizontalScrollView) view;
                ViewHolder holder = (ViewHolder) view.getTag();
                Button btnDelete = holder.btnDelete;
                final int position = holder.position;

                // Touching a different row closes the menu of the previously touched one;
                // scrollView then tracks the new row.
                if (scrollView != null && scrollView != scroll) {
                    scrollView.smoothScrollTo(0, 0);
                }
                scrollView = scroll;

                // Counts the edit button as the same width as delete. For example, a 200 px delete
                // button gives a 400 px menu, or 200 px on a type 1 row where edit is hidden.
                int menuWidth = btnDelete.getWidth() * 2;

                if (holder.btnEdit.getVisibility() == View.GONE) {
                    menuWidth = menuWidth / 2;
                }


                int actionCode = motionEvent.getAction();
                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN: // 按下
                        // Saves the row's scroll offset at finger-down so the release can measure
                        // how far it was dragged.
                        downX = scroll.getScrollX();
                        // Pressing another row closes the previously opened one, but only if it is
                        // still on screen.
                        if (lastPoistion != -1 && lastPoistion != position) {
                            // null when that row has scrolled out of view.
                            View v = getViewByPosition(lvFriends, lastPoistion);
                            if (v != null) {
                                HorizontalScrollView hsvGroup = (HorizontalScrollView) v.findViewById(R.id.hsv_group);
                                hsvGroup.smoothScrollTo(0, 0);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A positive distance means the row was dragged toward the menu, a
                        // negative one back toward the content, and a quarter of the menu width
                        // decides the snap. With a 400 px menu, opening by 120 px (over 100) snaps
                        // fully open and records the row in lastPoistion, while opening by 80 px
                        // snaps closed. Closing works the same way in reverse. A zero distance,
                        // such as a tap, closes the row.
                        int scrollx = scroll.getScrollX() - downX;
                        if (scrollx > 0) {
                            if (scrollx > (menuWidth / 4)) {
                                lastPoistion = position;
                                scroll.smoothScrollTo(menuWidth, 0);
                            } else {
                                scroll.smoothScrollTo(0, 0);
                                lastPoistion = -1;
                            }
                        } else if (scrollx < 0) {
                            if (-scrollx > menuWidth / 4) {
                                scroll.smoothScrollTo(0, 0);
                                lastPoistion = -1;
                            } else {
                                lastPoistion = position;
                                scroll.smoothScrollTo(menuWidth, 0);
                            }
                        } else {
                            scroll.smoothScrollTo(0, 0);
                            lastPoistion = -1;
                        }

                        // Consuming the release stops HorizontalScrollView from applying its own
                        // fling, so the snap target holds. Other events return false and scroll
                        // the view normally.
                        return true;
                }

                return false;
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Only the back and add buttons are routed here, by initEvents.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.bt_add:

                startActivity(new Intent(this, AddFriendActivity.class));
                break;
        }
    }

    /**
     * The row touched most recently. It is closed when another row is touched, when the list
     * scrolls, or when a row body is tapped.
     */
    private HorizontalScrollView scrollView;
    /**
     * Start time of the last load begun from onResume, or 0 before any; used to skip reloads less
     * than a second apart.
     */
    private long time = 0;

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("123mtr", "onResume: ");
        // Not exported, so other apps cannot deliver these actions. It must be matched by the
        // unregister in onPause.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Loads when the list is empty or dataHasChanged is set, at most once per second; resuming
        // 800 ms after the previous load skips it. The flag is cleared on entering this branch
        // whether or not the load runs. An empty friend list is requested again on each later
        // resume.
        if (friendVos.size() == 0 || dataHasChanged) {
            dataHasChanged = false;
            if (time == 0) {
                time = System.currentTimeMillis();
                initData();
            } else if ((System.currentTimeMillis() - time) > 1000) {
                time = System.currentTimeMillis();
                initData();
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Responses broadcast while paused are not received after this point.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initEvents() {
        btnBack.setOnClickListener(this);
        btAdd.setOnClickListener(this);
    }

    /**
     * Starts the chain: the self-list response requests the other list, and that response requests
     * the both list, where the spinner stops.
     */
    private void initData() {
        srl.setRefreshing(true);
        WXDoorbellAPI.getAPIInstance().getSelfFriendsList(LoginActivity.getLoginToken());
    }

    // 添加监听
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_AGREE_ADD_FRIEND_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_BOTH_FRIENDS_LIST_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_SELF_FRIENDS_LIST_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_OTHER_FRIENDS_LIST_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_DELETE_BOTH_FRIEND_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_DELETE_SELF_FRIEND_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_DELETE_OTHER_FRIEND_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_RENAME_FRIENDS_NICKNAME_RESPONSE");
        return filter;
    }

    /**
     * Every response carries a "message" extra, compared against "success". List responses also
     * carry an ArrayList of FriendVo under "FriendVo".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String mMessage = intent.getStringExtra("message");
            ArrayList<FriendVo> listFriendVos;
            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_GET_SELF_FRIENDS_LIST_RESPONSE":
                    // Requests the next list before reading this one, and replaces the buffer only
                    // when a list is present. On failure the chain and spinner stop, and friendVos
                    // keeps its earlier rows.
                    if (mMessage.equals("success")) {
                        WXDoorbellAPI.getAPIInstance().getOtherFriendsList(LoginActivity.getLoginToken());
                        listFriendVos = (ArrayList<FriendVo>) intent.getSerializableExtra("FriendVo");
                        LogUtils.d("123mtr", "onReceive: SELF_");
                        if (listFriendVos != null) {
                            friendVosTemp.clear();
                            friendVosTemp.addAll(listFriendVos);
                        }
                    } else {
                        srl.setRefreshing(false);
                        App.showToast(getString(R.string.tips21));
                    }
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_OTHER_FRIENDS_LIST_RESPONSE":
                    // Appends to the buffer started by the self response and requests the final
                    // both list.
                    if (mMessage.equals("success")) {
                        listFriendVos = (ArrayList<FriendVo>) intent.getSerializableExtra("FriendVo");
                        WXDoorbellAPI.getAPIInstance().getBothFriendsList(LoginActivity.getLoginToken());
                        LogUtils.d("123mtr", "onReceive: OTHER_");
                        if (listFriendVos != null) {
                            friendVosTemp.addAll(listFriendVos);
                        }
                    } else {
                        srl.setRefreshing(false);
                        App.showToast(getString(R.string.tips21));
                    }
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_BOTH_FRIENDS_LIST_RESPONSE":
                    // The spinner stops whatever the outcome. On success with a list, the rows
                    // become self, then other, then both: 2 + 1 + 3 entries give 6 rows in that
                    // order.
                    srl.setRefreshing(false);
                    LogUtils.d("123mtr", "onReceive: BOTH_");
                    if ("success".equals(mMessage)) {
                        listFriendVos = (ArrayList<FriendVo>) intent.getSerializableExtra("FriendVo");
                        if (listFriendVos != null) {
                            friendVosTemp.addAll(listFriendVos);
                            friendVos.clear();
                            friendVos.addAll(friendVosTemp);
                            adapter.notifyDataSetChanged();
                            friendVosTemp.clear();
                        }
                    } else {
                        App.showToast(getString(R.string.tips21));
                    }
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_DELETE_BOTH_FRIEND_RESPONSE":
                    // Delete and accept responses show a toast only on failure. The reload runs
                    // either way, so the list always reflects the server's state.
                    if (!mMessage.equals("success")) {
                        App.showToast(getString(R.string.tips21));
                    }
                    initData();
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_DELETE_SELF_FRIEND_RESPONSE":
                    if (!mMessage.equals("success")) {
                        App.showToast(getString(R.string.tips21));
                    }
                    initData();
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_DELETE_OTHER_FRIEND_RESPONSE":
                    if (!mMessage.equals("success")) {
                        App.showToast(getString(R.string.tips21));
                    }
                    initData();
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_AGREE_ADD_FRIEND_RESPONSE":
                    if (!mMessage.equals("success")) {
                        App.showToast(getString(R.string.tips21));
                    }
                    initData();
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_RENAME_FRIENDS_NICKNAME_RESPONSE":
                    // Unlike the delete and accept responses, a rename also shows a toast on
                    // success before reloading.
                    if (mMessage.equals("success")) {
                        App.showToast(getString(R.string.ShareSettingViewLanguage17));
                    }else {
                        App.showToast(getString(R.string.tips21));
                    }
                    initData();
                    break;
            }
        }
    };

    /**
     * Reuses the shared rename/delete dialog layout with only the rename section visible. poistion
     * is used to index friendVos when confirm is pressed.
     */
    private void showRenameDialog(final int poistion, String nickName) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_my_share_activity_rename_and_delete_group, null);
        LinearLayout ltRename = (LinearLayout) view.findViewById(R.id.lt_rename);
        LinearLayout ltDelete = (LinearLayout) view.findViewById(R.id.lt_delete);

        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        view.findViewById(R.id.v_layout).setVisibility(View.VISIBLE);
        Button btnCancle = (Button) view.findViewById(R.id.btn_cancel);
        TextView tvDialogName = (TextView) view.findViewById(R.id.tv_title);
        final EditText etName = (EditText) view.findViewById(R.id.et_group_name);
        ltDelete.setVisibility(View.GONE);

        // 显示修改昵称对话框
        ltRename.setVisibility(View.VISIBLE);

        btnConfirm.setText(R.string.ConfigViewLanguage1);
        tvDialogName.setText(R.string.FriendManagerViewLanguage22);
        // The current nickname is shown only as a hint, so the field starts empty.
        etName.setHint(nickName);
        etName.setBackgroundResource(R.drawable.bg_edittext_dialog);

        // The dialog is kept in the button's tag so the cancel handler can close it from the
        // clicked view.
        btnCancle.setTag(dialog);
        btnCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AlertDialog) v.getTag()).cancel();
            }
        });

        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in this order: empty, longer than 32 characters, then text changed by
                // Utils.stringFilter2. Any failure shows a toast and leaves the dialog open; a
                // 33-character name, for example, gets the length message formatted with 32.
                String mNewGroupName = etName.getText().toString();
                if ("".equals(mNewGroupName)) {
                    App.showToast(getString(R.string.FriendManagerViewLanguage24));
                    return;
                } else {
                    int length_temp = 32;
                    if (mNewGroupName.length() > length_temp) {
                        App.showToast(String.format(getString(R.string.ModifyDevNameLanguage8),
                                length_temp));
                        return;
                    }
                }
                String result = Utils.stringFilter2(mNewGroupName);
                if (!mNewGroupName.equals(result)) {
                    App.showToast(getString(R.string.ModifyDevNameLanguage9));
                } else {
                    // Sends the row's getId and closes at once; the list refreshes when the rename
                    // response broadcast arrives.
                    WXDoorbellAPI.getAPIInstance().renameFriendNickName(LoginActivity.getLoginToken(),
                            mNewGroupName, friendVos.get(poistion).getId());

                    dialog.cancel();
                }
            }
        });

        // The custom view is set after show(), replacing AlertDialog's own content. Clearing
        // FLAG_ALT_FOCUSABLE_IM lets the EditText open the soft keyboard, which AlertDialog
        // otherwise blocks when built without a text field.
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dialog.setContentView(view);

    }

    /**
     * Loads the avatar URL circle-cropped; the type-specific placeholder shows while loading and
     * remains if loading fails.
     */
    private void loadBitmap(ImageView iv_personal_header, int placeholderImage, String
            url) {
        Glide.with(this)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(placeholderImage)
                        .error(placeholderImage))
                .into(iv_personal_header);
    }

    private String getNickName(FriendVo friendVo) {
        return friendVo.getNickName();
    }

    /**
     * The contact line prefers mail, then phone, then account. With phone and mail both set it
     * shows mail, with only phone it shows phone, and with neither it shows the account as
     * returned.
     */
    private String getAccount(FriendVo friendVo) {
        String name;
        name = friendVo.getAccount();
        if (!TextUtils.isEmpty(friendVo.getPhone())) {
            name = friendVo.getPhone();
        }

        if (!TextUtils.isEmpty(friendVo.getMail())) {
            name = friendVo.getMail();
        }
        return name;
    }

    /**
     * Confirmation dialog where type picks the request: 0 calls deleteBothFriend, 1 calls
     * deleteSelfFriend, and any other value calls deleteOtherFriend.
     */
    private void showDeleteDialog(final int type, final long id) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_my_share_activity_rename_and_delete_group, null);
        LinearLayout ltRename = (LinearLayout) view.findViewById(R.id.lt_rename);
        LinearLayout ltDelete = (LinearLayout) view.findViewById(R.id.lt_delete);

        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        Button btnCancle = (Button) view.findViewById(R.id.btn_cancel);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);

        tvContent.setText(getString(R.string.FriendManagerViewLanguage23));
        btnConfirm.setText(R.string.ConfigViewLanguage1);
        ltRename.setVisibility(View.GONE);
        ltDelete.setVisibility(View.VISIBLE);
        btnCancle.setTag(dialog);
        btnCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AlertDialog) v.getTag()).cancel();
            }
        });

        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    WXDoorbellAPI.getAPIInstance().deleteBothFriend(LoginActivity.getLoginToken(), id);
                } else if (type == 1) {
                    WXDoorbellAPI.getAPIInstance().deleteSelfFriend(LoginActivity.getLoginToken(), id);
                } else {
                    WXDoorbellAPI.getAPIInstance().deleteOtherFriend(LoginActivity.getLoginToken(), id);
                }
                // Closes right after sending; the list refresh comes from the delete response
                // broadcast.
                dialog.cancel();
            }
        });

        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dialog.setContentView(view);
    }

    /**
     * Converts an adapter position into a visible child index: position 7 with first visible
     * position 5 gives child 2. Positions outside the visible range return null.
     */
    private View getViewByPosition(ListView listView, int pos) {
        return listView.getChildAt(pos - listView.getFirstVisiblePosition());
    }

    /**
     * 点击listviewItem事件弹出操作dialog
     */
    private void showOperatingDialog(final int position) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View view = View.inflate(this, R.layout.dialog_friends_long_click, null);
        final TextView op1 = (TextView) view.findViewById(R.id.bt_op1);
        View viewLine = view.findViewById(R.id.view_line);
        final TextView delete = (TextView) view.findViewById(R.id.bt_delete);
        final TextView cancel = (TextView) view.findViewById(R.id.bt_cancel);
        // The type is read once when the dialog opens, and both button handlers act on that
        // captured value.
        final int type = friendVos.get(position).getType();//0已添加，1等待通过，2请求添加
        /**设置dialog按钮名字*/
        switch (type) {
            case 0://好友
                op1.setText(getString(R.string.FriendManagerViewLanguage10));
                delete.setText(getString(R.string.ShareManagerLanguage2));

                break;
            case 2://请求添加
                op1.setText(getString(R.string.FriendManagerViewLanguage16));
                delete.setText(getString(R.string.FriendManagerViewLanguage17));
                break;
            case 1://等待通过
            default:
                // Type 1 and unknown types get only the delete and cancel choices, with the
                // divider hidden as well.
                op1.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                delete.setText(getString(R.string.ShareManagerLanguage2));
                break;
        }
        /**设置按钮点击事件*/
        op1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog before acting. Type 0 opens the rename dialog, and type 2
                // accepts the request using getFriendId.
                alertDialog.dismiss();
                switch (type) {
                    case 0://好友
                        showRenameDialog(position, getNickName(friendVos.get(position)));
                        break;
                    case 1://等待通过
                        break;
                    case 2://请求添加
                        WXDoorbellAPI.getAPIInstance().agreeAddFriend(LoginActivity.getLoginToken(), friendVos.get
                                (position).getFriendId());
                        break;
                }
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // As with the row's delete button, only friends (type 0) get a confirmation step;
                // pending and incoming entries are removed at once.
                switch (type) {
                    case 0://好友
                        showDeleteDialog(type, friendVos.get(position).getId());
                        break;
                    case 1://等待通过
                        WXDoorbellAPI.getAPIInstance().deleteSelfFriend(LoginActivity.getLoginToken(), friendVos
                                .get(position).getId());
                        break;
                    case 2://请求添加
                        WXDoorbellAPI.getAPIInstance().deleteOtherFriend(LoginActivity.getLoginToken(), friendVos
                                .get(position).getId());
                        break;
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        alertDialog.setContentView(view);

    }

    //标记好友数据是否已变化，需要刷新
    public static boolean dataHasChanged = false;
}
