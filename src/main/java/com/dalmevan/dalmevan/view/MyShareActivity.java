/*
 * Lists the user's share groups and lets them open, rename or delete a group, or start a new
 * share. Every request is a call on WXDoorbellAPI that returns nothing here; each result comes
 * back as a broadcast to receiver, which stops the refresh spinner or the wait dialog and then
 * refreshes the list, opens ShareToFriendSettingActivity or shows a toast. Each list row is a
 * HorizontalScrollView whose content is as wide as the screen, so swiping left shows the edit and
 * delete buttons. The shared touch listener snaps a row open or closed. scrollView remembers the
 * last touched row so that it can close that row later. onResume reloads when the list is empty or
 * when the public static isDataChanged flag is set.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.ShareGroupVo;
import com.dalmevan.dalmevan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyShareActivity extends Activity implements View.OnClickListener {
    private Button btnBack;
    private TextView tvTitle;
    private TextView tvShare;
    private ListView lvShare;
    private SwipeRefreshLayout srl;
    private ShareGroupAdapter adapter;
    /**
     * The adapter reads this field directly, so the list response can replace the whole list and a
     * notifyDataSetChanged call is enough to redraw it.
     */
    private List<ShareGroupVo> groups = new ArrayList<>();
    private String TAG = "MyShareActivity>>";
    /**
     * The row the user last touched. It is closed again when another row is touched or when the
     * list scrolls.
     */
    private HorizontalScrollView scrollView;
    /**
     * 获取共享组信息期间忽略再次点击，避免重复请求
     */
    private boolean isGetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        // The receiver is registered before onResume sends the first request, so no response can
        // arrive before it is ready. RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load that returned no groups leaves the list empty, so the next resume tries again.
        // The flag is cleared first so that one change causes only one reload.
        if (groups.size() == 0 || isDataChanged) {
            isDataChanged = false;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        waitDialog = null;
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvShare = (TextView) findViewById(R.id.tv_confirm);
        lvShare = (ListView) findViewById(R.id.lv_share);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);

        tvTitle.setText(R.string.ShareManagerLanguage6);
        tvShare.setText("+" + getString(R.string.ShareManagerLanguage4));
        adapter = new ShareGroupAdapter();
        lvShare.setAdapter(adapter);
        // Any scroll of the list snaps the open row shut, so a recycled row never keeps another
        // group's buttons showing.
        lvShare.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
        // Pull-to-refresh runs the same load as onResume. The spinner stays visible until the list
        // response arrives.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // While an info request is pending, further taps are dropped. Only the info
                // response clears isGetting.
                if (isGetting) return;
                requestShareInfo(position);
            }
        });
    }

    private void requestShareInfo(int position) {
        isGetting = true;
        initTimeout();
        // The group is found by its list position, and its name is the key sent to the server. The
        // list must not change between the tap and this lookup.
        WXDoorbellAPI.getAPIInstance().getShareGroupInfo(LoginActivity.getLoginToken(), groups.get(position).getGroupName());
    }

    private void requestDeleteGroup(int position) {
        initTimeout();
        WXDoorbellAPI.getAPIInstance().deleteShareGroup(LoginActivity.getLoginToken(), groups.get(position).getGroupName());
    }

    private void requestRenameGroup(int position, String groupName) {
        initTimeout();
        WXDoorbellAPI.getAPIInstance().renameShareGroup(LoginActivity.getLoginToken(), groups.get(position).getGroupName(), groupName);
    }

    private void initData() {
        // The spinner is turned off only by the list response in receiver, whether that response
        // succeeds or fails.
        srl.setRefreshing(true);
        WXDoorbellAPI.getAPIInstance().getShareGroupList(LoginActivity.getLoginToken());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            startActivityForResult(new Intent(this, ShareToFriendActivity.class), 1);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class ShareGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int i) {
            return groups.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A holder is created on every call, but for a recycled view it is thrown away in
            // favour of the one stored in the view's tag.
            ViewHolder viewHolder = new ViewHolder();
            if (view == null) {
                view = LayoutInflater.from(MyShareActivity.this).inflate(R.layout.item_activity_my_share_share_group, null);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.btnDelete = (Button) view.findViewById(R.id.btn_delete);
                viewHolder.btnEdit = (Button) view.findViewById(R.id.btn_edit);
                viewHolder.ltGroup = (LinearLayout) view.findViewById(R.id.lt_group);
                viewHolder.hsvGroup = (HorizontalScrollView) view.findViewById(R.id.hsv_group);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The shared touch listener reads this to learn which group the touched row shows.
            viewHolder.position = i;

            // 内容区域宽度与屏幕同宽，按钮在右侧滑出
            int oldWidth = viewHolder.ltGroup.getWidth();
            // A recycled row may still be swiped open, so it is first scrolled back to closed.
            viewHolder.hsvGroup.smoothScrollTo(0, 0);
            // A freshly inflated row has not been laid out yet, so getWidth returns 0. For
            // example, 0 differs from a screen width of 1080, so the row gets new layout params. A
            // recycled row that is already 1080 wide keeps its params.
            int newWidth = Utils.getScreenWidthAndHeight(MyShareActivity.this)[0];
            if (oldWidth != newWidth) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                viewHolder.ltGroup.setLayoutParams(layoutParams);
            }

            // Rows are recycled, so the position is kept on each button and read back when it is
            // clicked, not captured from the first binding.
            viewHolder.btnDelete.setTag(i);
            viewHolder.btnEdit.setTag(i);

            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    showRenameOrDeleteGroupDialog(TYPE_DELETE, position);
                }
            });
            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    showRenameOrDeleteGroupDialog(TYPE_RENAME, position);
                }
            });

            viewHolder.tvName.setText(groups.get(i).getGroupName());
            // The holder is tagged here so that the single shared touch listener can reach this
            // row's buttons and position.
            viewHolder.hsvGroup.setTag(viewHolder);
            viewHolder.hsvGroup.setOnTouchListener(onTouchListener);
            return view;
        }

        private OnItemClickListener listener;
        /**
         * One listener serves every row. downX is shared between rows, which works because each
         * gesture begins with ACTION_DOWN on the row being touched.
         */
        private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            private int downX = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                HorizontalScrollView layout = (HorizontalScrollView) view;
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                Button btnEdit = viewHolder.btnEdit;
                final int position = viewHolder.position;
                // Touching a different row first closes the row that was open before.
                if (scrollView != null && scrollView != layout) {
                    scrollView.smoothScrollTo(0, 0);
                }
                scrollView = layout;
                // The width that can be revealed is taken as twice the edit button's width. With a
                // 150 px button, maxWidth is 300 and the snap threshold is 75.
                int maxWidth = btnEdit.getWidth() * 2;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = layout.getScrollX();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // delX is how far the row scrolled during this gesture. Opening a row by
                        // 100 px gives 100 > 75, so it snaps open to 300. Opening it by only 50
                        // returns it to 0. Closing it by 100 gives -delX 100 > 75, so it snaps
                        // shut; a smaller drag snaps it back open.
                        int delX = layout.getScrollX() - downX;
                        if (delX > 0) {
                            if (delX > maxWidth / 4) {
                                layout.smoothScrollTo(maxWidth, 0);
                            } else {
                                layout.smoothScrollTo(0, 0);
                            }
                        } else if (delX < 0) {
                            if (-delX > maxWidth / 4) {
                                layout.smoothScrollTo(0, 0);
                            } else {
                                layout.smoothScrollTo(maxWidth, 0);
                            }
                        } else {
                            // No movement counts as a tap only if the row was closed and the
                            // gesture ended with UP, not CANCEL. A still touch on an open row just
                            // closes it.
                            if (layout.getScrollX() == 0) {
                                if (listener != null) {
                                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                        listener.onItemClick(position);
                                    }
                                }
                            }
                            layout.smoothScrollTo(0, 0);
                        }
                        // Returning true on UP and CANCEL stops the scroll view from running its
                        // own fling, so only the snap above moves the row. DOWN and MOVE return
                        // false so the view still handles the drag itself.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return false;
            }
        };


        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        private class ViewHolder {
            private TextView tvName;
            private Button btnDelete;
            private Button btnEdit;
            private LinearLayout ltGroup;
            private HorizontalScrollView hsvGroup;
            private int position;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "message" extra equals "success" when a request worked. Any other value,
            // including a missing one, is handled as a failure.
            String err = intent.getStringExtra("message");
            int index = -1;
            // The action string is first mapped to an index. An action that matches no case leaves
            // the index at -1, and nothing is done.
            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_GET_SHARE_GROUP_LIST_RESPONSE":
                    index = 0;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_SHARE_GROUP_INFO_RESPONSE":
                    index = 1;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_DELETE_SHARE_GROUP_RESPONSE":
                    index = 2;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_RENAME_SHARE_GROUP_RESPONSE":
                    index = 3;
                    break;
            }
            switch (index) {
                case 0:
                    srl.setRefreshing(false);
                    if ("success".equals(err)) {
                        groups.clear();
                        // The list from the "ShareVo" extra takes the place of the old list
                        // object.
                        groups = (ArrayList<ShareGroupVo>) intent.getSerializableExtra("ShareVo");
                        adapter.notifyDataSetChanged();
                    } else {
                        App.showToast(getString(R.string.tips21));
                    }
                    break;
                case 1:
                    // The info response ends the tap lock and closes the wait dialog. On success
                    // the fetched group opens in the settings screen with entrance 1 and request
                    // code 0.
                    isGetting = false;
                    cancelTimeout();
                    if ("success".equals(err)) {
                        ShareGroupVo vo = (ShareGroupVo) intent.getSerializableExtra("ShareGroupVo");
                        Intent intent1 = new Intent(MyShareActivity.this, ShareToFriendSettingActivity.class);
                        intent1.putExtra("ShareGroupVo", vo);
                        intent1.putExtra("entrance", 1);
                        startActivityForResult(intent1, 0);
                    } else {
                        App.showToast(getString(R.string.tips21));
                    }
                    break;
                case 2:
                    cancelTimeout();
                    if (!"success".equals(err)) {
                        App.showToast(getString(R.string.tips21));
                    }
                    // The list is reloaded whether or not the delete worked, so it shows the
                    // server's state.
                    initData();
                    break;
                case 3:
                    cancelTimeout();
                    if ("success".equals(err)) {
                        App.showToast(getString(R.string.ShareSettingViewLanguage17));
                    } else {
                        App.showToast(getString(R.string.tips21));
                    }
                    // As with delete, the list is reloaded after a rename whatever the result.
                    initData();
                    break;

            }
        }
    };

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_SHARE_GROUP_LIST_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_SHARE_GROUP_INFO_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_DELETE_SHARE_GROUP_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_RENAME_SHARE_GROUP_RESPONSE");
        return intentFilter;
    }

    /**
     * Holds the most recently shown wait dialog. cancelTimeout closes only this one.
     */
    private AlertDialog waitDialog;

    private void cancelTimeout() {
        if (waitDialog != null) {
            waitDialog.cancel();
        }
    }

    /**
     * Only shows the wait dialog; it starts no timer. Nothing closes the dialog except a response
     * that reaches cancelTimeout.
     */
    private void initTimeout() {
        showWaitDialog();
    }


    private void showWaitDialog() {
        waitDialog = new AlertDialog.Builder(MyShareActivity.this, R.style.StyleUnDimDialog).create();
        View view = LayoutInflater.from(MyShareActivity.this).inflate(R.layout.dialog_login_normal, null);
        waitDialog.setCanceledOnTouchOutside(false);
        // Consuming every key, including back, means neither a key press nor a touch outside can
        // dismiss the dialog. Only a response can.
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return true;
            }
        });
        waitDialog.show();
        // setContentView runs after show, putting the inflated layout in place of the dialog's own
        // content.
        waitDialog.setContentView(view);
    }


    private static final int TYPE_DELETE = 1;
    private static final int TYPE_RENAME = 2;
    /**
     * When true, the next onResume reloads the list and clears the flag.
     */
    public static boolean isDataChanged;

    /**
     * One layout serves both actions. The type decides whether the rename half or the delete half
     * is visible.
     */
    private void showRenameOrDeleteGroupDialog(final int type, final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_my_share_activity_rename_and_delete_group, null);
        final LinearLayout layoutRename = (LinearLayout) view.findViewById(R.id.lt_rename);
        LinearLayout layoutDelete = (LinearLayout) view.findViewById(R.id.lt_delete);
        view.findViewById(R.id.v_layout).setVisibility(View.VISIBLE);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        final EditText etGroupName = (EditText) view.findViewById(R.id.et_group_name);
        etGroupName.setBackgroundResource(R.drawable.bg_edittext_dialog);
        switch (type) {
            case TYPE_DELETE:
                btnConfirm.setText(R.string.ConfigViewLanguage1);
                layoutRename.setVisibility(View.GONE);
                layoutDelete.setVisibility(View.VISIBLE);
                break;
            case TYPE_RENAME:
                layoutDelete.setVisibility(View.GONE);
                layoutRename.setVisibility(View.VISIBLE);
                btnConfirm.setText(R.string.ConfigViewLanguage1);
                tvTitle.setText(R.string.ShareManagerLanguage8);
                break;
        }
        // The cancel button gets its dialog back from its tag.
        btnCancel.setTag(dialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = (AlertDialog) view.getTag();
                dialog.cancel();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case TYPE_DELETE:
                        dialog.cancel();
                        requestDeleteGroup(position);
                        break;
                    case TYPE_RENAME:
                        String groupName = etGroupName.getText().toString();
                        // All spaces are removed, so " my group " becomes "mygroup". If nothing is
                        // left, a toast is shown and the dialog stays open.
                        groupName = groupName.replaceAll(" ", "");
                        if (TextUtils.isEmpty(groupName)) {
                            App.showToast(getString(R.string.ShareManagerLanguage8));
                            return;
                        }
                        // The name is rejected if Utils.stringFilter2 changes it in any way. Only
                        // a name the filter returns unchanged is sent.
                        if (!groupName.equals(Utils.stringFilter2(groupName))) {
                            App.showToast(getString(R.string.ModifyDevNameLanguage9));
                            return;
                        } else {
                            dialog.cancel();
                            requestRenameGroup(position, groupName);
                        }
                        break;
                }
                // Delete and a valid rename reach this line. The early returns above skip it,
                // keeping the dialog open so the name can be corrected.
                dialog.cancel();
            }
        });

        dialog.show();
        if (dialog.getWindow() != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's EditText bring up the soft
            // keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dialog.setContentView(view);
    }
}
