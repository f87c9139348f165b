/*
 * Lets the user pick which of four permission keys a share grants, and returns the chosen keys to
 * the caller. The list rows edit the incoming "permission" list in place. The "video_able" extra
 * decides the row order and whether the second row is locked. Saving removes repeated keys and
 * sends the list back under the same "permission" extra with RESULT_OK; Back finishes without a
 * result.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevan.dalmevan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享-设置权限的页面
 * 父类是{@link Activity}，实现接口{@link View.OnClickListener}。主要用于设置分享的权限
 */

public class SharePermissionsActivity extends Activity implements View.OnClickListener {

    private TextView tvTitle; // 标题
    private TextView tvSave; // 保存
    private Button btnBack; // 返回

    private ListView lvRights; // 权限列表

    private RightsAdapter adapter; // 适配器

    // 其它
    private List<String> allPermissions = new ArrayList<>(); // 所有权限
    /**
     * Keys currently granted; replaced in initView by the caller's list and changed in place by
     * the checkbox listeners.
     */
    private List<String> permissions = new ArrayList<>(); // 权限
    /**
     * Placeholder until initView reads "video_able". A value of 0 puts Video_intercom second and
     * locks that row; any other value puts Replay_theater second.
     */
    private int videoAble = -1000; // 决定权限的顺序及第二项是否可选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_permissions);

        // 初始化控件
        initView();
        // 初始化事件
        initEvent();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 获取要设置的权限
        permissions = getIntent().getStringArrayListExtra("permission");
        // Read before initRights, which depends on it; a missing extra gives 1.
        videoAble = getIntent().getIntExtra("video_able", 1);

        System.out.println("获取到的数据： " + videoAble);

        // 填充权限数据
        initRights();

        // 初始化控件
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSave = (TextView) findViewById(R.id.tv_confirm);
        btnBack = (Button) findViewById(R.id.btn_back);
        lvRights = (ListView) findViewById(R.id.lv_rights);

        tvSave.setText(R.string.ModifyDevNameLanguage5);
        tvTitle.setText(R.string.ShareSettingViewLanguage4); // 标题

        adapter = new RightsAdapter();
        lvRights.setAdapter(adapter);
    }

    /**
     * 事件初始化
     */
    private void initEvent() { // 设置监听
        btnBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    /**
     * 填充权限数据
     */
    private void initRights() {
        // The adapter indexes into this fixed order, so row 0 is always See_video. For videoAble 0
        // the order is See_video, Video_intercom, Replay_theater, Alarm_push; for other values
        // Replay_theater and Video_intercom swap places.
        allPermissions.clear();
        if (videoAble == 0) {
            allPermissions.add("See_video");
            allPermissions.add("Video_intercom");
            allPermissions.add("Replay_theater");
            allPermissions.add("Alarm_push");
        } else {
            allPermissions.add("See_video");
            allPermissions.add("Replay_theater");
            allPermissions.add("Video_intercom");
            allPermissions.add("Alarm_push");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: // 返回
                finish();
                break;
            case R.id.tv_confirm: // 保存
                Intent intent = new Intent();
                // Repeated keys can build up while rows are redrawn, so they are removed before
                // the list is returned. The cast works because getStringArrayListExtra gave an
                // ArrayList, which is Serializable.
                removeDuplicates();

                intent.putExtra("permission", (Serializable) permissions);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 去除重复的元素
     */
    private void removeDuplicates() {
        // Keeps the first occurrence of each key in order, e.g. [See_video, Alarm_push, See_video]
        // becomes [See_video, Alarm_push]. The first entry is seeded directly, so the list must
        // hold at least one key; the outer loop, starting at 0, finds that entry already present.
        List<String> strs = new ArrayList<>();

        strs.add(permissions.get(0));
        for (int i = 0; i < permissions.size(); i++) {
            int j = 0;
            for (; j < strs.size(); j++) {
                if (strs.get(j).equals(permissions.get(i)))
                    break;
            }
            if (j == strs.size())
                strs.add(permissions.get(i));
        }

        // 清空并重新添加数据
        permissions.clear();
        permissions.addAll(strs);
    }

    /**
     * 权限适配器
     */
    private class RightsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allPermissions.size();
        }

        @Override
        public Object getItem(int i) {
            return allPermissions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new holder is built on every call, but it is replaced by the tagged one when a row
            // view is reused.
            ViewHolder holder = new ViewHolder();
            // 如果为空，则重新填充视图
            if (view == null) {
                view = LayoutInflater.from(SharePermissionsActivity.this).inflate(R.layout.item_activity_share_rights_rights, null);

                holder.cbPermissions = (CheckBox) view.findViewById(R.id.cb_permission);
                holder.tvPermissions = (TextView) view.findViewById(R.id.tv_permission);

                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            // 显示权限的标题
            String permission = "";
            // Maps each key to its display string; a key not listed here leaves the label empty.
            switch (allPermissions.get(position)) {
                case "See_video": // 查看视频
                    permission = SharePermissionsActivity.this.getString(R.string.See_video);
                    break;
                case "Replay_theater": // 录像查看
                    permission = SharePermissionsActivity.this.getString(R.string.Replay_theater);
                    break;
                case "Video_intercom": // 视频对讲
                    permission = SharePermissionsActivity.this.getString(R.string.Video_intercom);
                    break;
                case "Alarm_push": // 消息推送
                    permission = SharePermissionsActivity.this.getString(R.string.Alarm_push);
                    break;
            }
            holder.tvPermissions.setText(permission);

            // Tags carry the row index to the checkbox listener and the checkbox to the label's
            // click handler, because a reused view can belong to a different row than when its
            // listeners were made.
            holder.cbPermissions.setTag(position);
            holder.tvPermissions.setTag(holder.cbPermissions);

            // 如果权限包含当前的权限，则显示已选/否则显示未选中
            boolean isContain = permissions.toString().contains(allPermissions.get(position));

            // See_video is always locked, and with videoAble 0 Video_intercom is locked too.
            // Locked rows are dimmed to alpha 155 of 255 and ignore taps, but still show whether
            // the key is granted.
            if (position == 0) {
                holder.cbPermissions.setEnabled(false);
                holder.tvPermissions.setEnabled(false);
                holder.cbPermissions.getBackground().setAlpha(155);
            } else if (videoAble == 0 && position == 1) {
                holder.cbPermissions.setEnabled(false);
                holder.tvPermissions.setEnabled(false);
                holder.cbPermissions.getBackground().setAlpha(155);
            } else {
                holder.cbPermissions.setEnabled(true);
                holder.tvPermissions.setEnabled(true);
                holder.cbPermissions.getBackground().setAlpha(255);
            }

            // On a reused view the previous listener is still attached when this runs, and the tag
            // already holds the new index. A state change here can therefore add that row's key
            // again, and removeDuplicates collapses such repeats on save.
            holder.cbPermissions.setChecked(isContain);
            holder.cbPermissions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Reads the index from the tag rather than the captured position, so it refers
                    // to the row the view currently shows.
                    int position = (int) compoundButton.getTag();
                    // 判断当前是否包含选项
                    if (isChecked)
                        permissions.add(allPermissions.get(position));
                    else
                        permissions.remove(allPermissions.get(position));
                }
            });
            // Tapping the label flips the checkbox, which runs the listener above to update
            // permissions.
            holder.tvPermissions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 获取复选框
                    CheckBox checkBox = (CheckBox) view.getTag();
                    // 反转复选框状态
                    if (checkBox.isChecked())
                        checkBox.setChecked(false);
                    else
                        checkBox.setChecked(true);
                }
            });

            return view;
        }

        /**
         * 管理列表的视图
         */
        private class ViewHolder {
            private CheckBox cbPermissions;
            private TextView tvPermissions;
        }
    }
}
