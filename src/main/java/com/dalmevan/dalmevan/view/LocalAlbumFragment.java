/*
 * Shows the media files found in album folders in a two-column grid grouped into date sections,
 * with paging, collapsible sections, delete and preview. refreshData sets page 0 and getLocalMedia
 * runs on a worker thread. On page 0 that thread rescans the folders, saves the result to
 * LocalAlbumDateBase and reads it back; later pages only read. The page is merged into
 * mediaGroupVos on the main thread, and the queued TAG_ON_LOAD_OVER message then clears the
 * loading state and redraws. Binding the last section's footer asks for the next page. A load
 * starts on its own only once both this fragment and its parent report visible, and after that
 * only when the list is empty or the number of folder entries has changed.
 */
package com.dalmevan.dalmevan.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.db.LocalAlbumDateBase;
import com.dalmevan.dalmevan.model.Local;
import com.dalmevan.dalmevan.model.MediaGroupVo;
import com.dalmevan.dalmevan.model.MediaVo;
import com.dalmevan.dalmevan.utils.FileManager;
import com.dalmevan.dalmevan.widget.SelectableRoundedImageView;
import com.dalmevan.dalmevan.widget.stickyheaderlayout.SectionedRecyclerViewAdapter;
import com.dalmevan.dalmevan.widget.stickyheaderlayout.SectionedSpanSizeLookup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalAlbumFragment extends Fragment {
    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    private LocalAlbumAdapter localAlbumAdapter;
    /**
     * The adapter reads this field directly on every bind. It is replaced on page 0 and appended
     * to on later pages, always on the main thread.
     */
    private ArrayList<MediaGroupVo> mediaGroupVos = new ArrayList<>();
    private String TAG = "LocalAlbumFragment>>";
    /**
     * Set to false once a page returns fewer than 20 or no groups; the footer then shows the
     * no-more row and stops requesting pages.
     */
    private boolean canLoad = true;
    /**
     * Guards against starting a second load while one is running; set before the worker starts and
     * cleared only by TAG_ON_LOAD_OVER.
     */
    private boolean isLoading = false;
    private int page = 0;
    /**
     * Entries counted in the last page-0 scan, minus deletions made here. loadInfo compares it
     * with a fresh count to decide whether to refresh.
     */
    private int localSize = 0;
    private final int TAG_ON_LOAD_OVER = 1;
    private LocalAlbumDateBase localAlbumDateBase;
    /**
     * Bound to the main looper. The merge runnable and TAG_ON_LOAD_OVER are queued on this same
     * handler in that order, so the adapter is notified only after mediaGroupVos has been updated.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == TAG_ON_LOAD_OVER) {
                isLoading = false;
                srl.setRefreshing(false);
                if (localAlbumAdapter != null) {
                    // Collapse flags are keyed by section index, so they are reset on a full
                    // reload so they don't land on the wrong new sections.
                    if (page == 0) {
                        localAlbumAdapter.clearBooleanMap();
                    }
                    localAlbumAdapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    });
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_local_album, container, false);
        initView(inflate);
        return inflate;
    }


    private void initView(View view) {
        localAlbumDateBase = new LocalAlbumDateBase(getContext());
        rv = view.findViewById(R.id.rv);
        srl = view.findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//判断是否有权限
                    srl.setRefreshing(false);
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);//请求权限
                } else {
                    refreshData();
                }
            }
        });
        localAlbumAdapter = new LocalAlbumAdapter(getContext());
        GridLayoutManager gm = new GridLayoutManager(getContext(), 2);
        gm.setSpanSizeLookup(new SectionedSpanSizeLookup(localAlbumAdapter, gm));
        rv.setLayoutManager(gm);
        rv.setItemAnimator(null);
        rv.setAdapter(localAlbumAdapter);

    }


    private void refreshData() {
        page = 0;
        getLocalMedia();
    }

    private void getLocalMedia() {
        // Only the first page shows the pull-to-refresh spinner; later pages rely on the footer's
        // loading row.
        if (page == 0) {
            srl.setRefreshing(true);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//判断是否有权限
            srl.setRefreshing(false);
            return;
        }
        // Set before the thread starts so that footer binds during this load do not start another.
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (page == 0) {
                    canLoad = true;
                    File[] files = FileManager.getAlbumPathFiles();
                    List<Local> locals = new ArrayList<>();
                    // Counts every entry in each folder, media or not, in the same way loadInfo
                    // counts, so the two totals can be compared.
                    localSize = 0;
                    for (File file : files) {
                        File[] files1 = file.listFiles();
                        if (files1 != null){
                            localSize += files1.length;
                            for (File imgFile : files1) {
                                if (MediaVo.isMediaFile(imgFile)) {
                                    if (!imgFile.isDirectory()){
                                        locals.add(new Local(imgFile));
                                    }
                                }
                            }
                        }
                    }
                    // Saved before getList runs, so page 0 reads the records from this scan.
                    localAlbumDateBase.save(locals);
                }
                // The map carries the group list under "data" and a number under "num"; a "num"
                // under 20 or an empty list ends paging.
                Map<String, Object> map = localAlbumDateBase.getList(page, 20);
                ArrayList<MediaGroupVo> arrayList = (ArrayList<MediaGroupVo>) map.get("data");
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                if ((int) map.get("num") < 20 || arrayList.size() == 0) {
                    canLoad = false;
                }
                final ArrayList<MediaGroupVo> result = arrayList;
                // The list swap and merge run on the main thread because the adapter reads
                // mediaGroupVos from there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<MediaGroupVo> arrayList = result;
                        if (page == 0) {
                            mediaGroupVos.clear();
                            mediaGroupVos = arrayList;
                        } else {
                            if (mediaGroupVos.isEmpty()) {
                                mediaGroupVos = arrayList;
                            } else {
                                if (!arrayList.isEmpty()) {
                                    // One date can span two pages. If the new page starts with the
                                    // date that ends the current list, that group's media and
                                    // count are folded into the last section and the group is
                                    // dropped, so the date is not shown twice.
                                    if (mediaGroupVos.get(mediaGroupVos.size() - 1).getDate().equals(arrayList.get(0).getDate())) {
                                        mediaGroupVos.get(mediaGroupVos.size() - 1).getMediaVos().addAll(arrayList.get(0).getMediaVos());
                                        mediaGroupVos.get(mediaGroupVos.size() - 1).addCount(arrayList.get(0).getCount());
                                        arrayList.remove(0);
                                        mediaGroupVos.addAll(arrayList);
                                    } else {
                                        mediaGroupVos.addAll(arrayList);
                                    }
                                }
                            }
                        }
                    }
                });
                // Queued after the post above, so it is handled after the merge.
                handler.sendEmptyMessage(TAG_ON_LOAD_OVER);
            }
        }).start();
    }

    class LocalAlbumAdapter extends SectionedRecyclerViewAdapter<LocalAlbumAdapter.GroupHolder, LocalAlbumAdapter.ChildHolder, RecyclerView.ViewHolder> {

        private LayoutInflater mInflater;
        /**
         * Maps a section index to true when that section is collapsed; a missing key reads as
         * false, so sections start expanded.
         */
        private SparseBooleanArray mBooleanMap;

        public LocalAlbumAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mBooleanMap = new SparseBooleanArray();
        }
        public void clearBooleanMap(){
            if (mBooleanMap != null){
                mBooleanMap.clear();
            }
        }
        @Override
        protected int getSectionCount() {
            return mediaGroupVos.size();
        }

        @Override
        protected int getItemCountForSection(int section) {
            int size = mediaGroupVos.get(section).getMediaVos().size();

            // A collapsed section keeps its header but reports no items.
            return mBooleanMap.get(section) ? 0 : size;
        }

        @Override
        protected boolean hasFooterInSection(int section) {
            // Only the last section gets a footer, so with no sections there is no footer and no
            // further paging; only a refresh loads again.
            return section == mediaGroupVos.size()-1;
        }

        //group头布局
        @Override
        protected GroupHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_fragment_local_album_group, parent, false);
            return new GroupHolder(view);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_custom_listview_footer_view, parent, false);
            return new FootHolder(view);
        }

        @Override
        protected ChildHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_fragment_local_album_child, parent, false);
            return new ChildHolder(view);
        }

        @Override
        protected void onBindSectionHeaderViewHolder(GroupHolder holder, int section) {
            holder.tvGroupName.setOnClickListener(null);
            String date = mediaGroupVos.get(section).getDate();
            holder.tvGroupName.setText(date);
            holder.tvGroupName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the collapsed flag for the section captured at bind time; a full
                    // notify is needed because that section's item count changes.
                    boolean expanded = mBooleanMap.get(section);
                    mBooleanMap.put(section, !expanded);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
            if (holder instanceof FootHolder) {
                if (canLoad) {
                    ((FootHolder) holder).ltLoading.setVisibility(View.VISIBLE);
                    ((FootHolder) holder).ltNoMore.setVisibility(View.GONE);
                    // Binding the footer is what triggers paging: each bind while canLoad is true
                    // and no load is running increments page and starts another load.
                    if (!isLoading) {
                        // Each footer bind while canLoad is true and no load runs requests the
                        // following page.
                        page++;
                        getLocalMedia();
                    }
                } else {
                    ((FootHolder) holder).ltNoMore.setVisibility(View.VISIBLE);
                    ((FootHolder) holder).ltLoading.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onBindItemViewHolder(ChildHolder holder, int section, int position) {
            MediaVo mediaVo = mediaGroupVos.get(section).getMediaVos().get(position);
            // Loads a copy at 0.2 of full size as a placeholder first, then the full image from
            // the file path.
            Glide.with(getActivity())
                    .load(mediaVo.getPath())
                    .thumbnail(0.2f)
                    .into(holder.ivPreview);
            if (mediaVo.isVideo()){
                holder.ivPlay.setVisibility(View.VISIBLE);
            }else {
                holder.ivPlay.setVisibility(View.GONE);
            }
            // Both listeners capture section and position at bind time; deleteFile and
            // handlerPreview recheck the bounds because the list may have changed since.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteMediaDialog(section, position);
                }
            });
            holder.tvTime.setText(mediaVo.getMp4Time());
            holder.clItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlerPreview(section, position);
                }
            });
            // The item grows to 1.03 scale while focused and returns to 1.0 when it loses focus,
            // over 300 ms each way.
            holder.clItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.animate().scaleX(1.03f).scaleY(1.03f).setDuration(300).start();
                    } else {
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                    }
                }
            });
        }



        class GroupHolder extends RecyclerView.ViewHolder {
            public TextView tvGroupName;

            public GroupHolder(View itemView) {
                super(itemView);
                tvGroupName = itemView.findViewById(R.id.tv_date);
            }
        }

        class ChildHolder extends RecyclerView.ViewHolder {
            private SelectableRoundedImageView ivPreview;
            private TextView tvTime;
            private ImageView ivPlay,ivDelete;
            private ConstraintLayout clItem;
            public ChildHolder(View itemView) {
                super(itemView);
                ivDelete = itemView.findViewById(R.id.iv_delete);
                ivPlay = itemView.findViewById(R.id.iv_play);
                ivPreview = itemView.findViewById(R.id.iv_preview);
                clItem = itemView.findViewById(R.id.cl_item);
                tvTime = itemView.findViewById(R.id.tv_time);
            }
        }

        class FootHolder extends RecyclerView.ViewHolder {
            public LinearLayout ltNoMore;
            public LinearLayout ltLoading;

            public FootHolder(View itemView) {
                super(itemView);
                ltLoading = itemView.findViewById(R.id.lt_loading);
                ltNoMore = itemView.findViewById(R.id.lt_no_more);
            }
        }
    }

    /**
     * Confirming deletes the item at group/child through deleteFile; cancelling only closes the
     * dialog.
     */
    private void showDeleteMediaDialog(int group ,int child){
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.StyleDimDialog).create();
        View contentView = getLayoutInflater().inflate(R.layout.dialog_tip_with_confirm_cancel, null);

        // 初始化控件
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button)contentView.findViewById(R.id.btn_confirm);
        btn_confirm.setText(getString(R.string.ConfigViewLanguage1));
        tv_content.setText(R.string.LocalVideoViewLanguage7);

        // 添加按钮事件
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFile(group,child);
                dialog.cancel();
            }
        });
        dialog.show();
        // The custom layout is set after show(), once the dialog has built its window, so it
        // replaces the default alert content.
        dialog.setContentView(contentView);
    }

    /**
     * Ignores indices outside the current list. The entry is removed from its section even if the
     * file no longer exists on disk.
     */
    private void deleteFile(int group, int child){
        if (group >= 0 && group < mediaGroupVos.size()){
            ArrayList<MediaVo> mediaVos = mediaGroupVos.get(group).getMediaVos();
            if (child >= 0 && child < mediaVos.size()){
                MediaVo mediaVo = mediaVos.get(child);
                File imgFile = new File(mediaVo.getPath());
                if (imgFile.exists()){
                    imgFile.delete();
                }
                // Keeps localSize in step with the disk, so the next visibility check does not
                // treat this deletion as an outside change and reload everything.
                localSize--;
                mediaGroupVos.get(group).getMediaVos().remove(child);
                localAlbumAdapter.notifyDataSetChanged();
            }
        }
    }

    private void handlerPreview(int group, int child){
        if (group >= 0 && group < mediaGroupVos.size()){
            ArrayList<MediaVo> mediaVos = mediaGroupVos.get(group).getMediaVos();
            if (child >= 0 && child < mediaVos.size()){
                MediaVo mediaVo = mediaVos.get(child);
                // .png files open as images, videos in the player, audio clips (.aac) in the music
                // player.
                if (mediaVo.getPath().endsWith(".png")){
                    displayImage(mediaVo.getPath());
                }else if (mediaVo.isVideo()){
                    playVideoWithCustomPlayer(mediaVo.getPath());
                }else if (mediaVo.isAudio()){
                    Intent intent = new Intent(getActivity(), MusicPlayActivity.class);
                    intent.putExtra("EXTRA_PATH", mediaVo.getPath());
                    startActivity(intent);
                }
            }
        }
    }

    private void displayImage(String path){
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PATH", path);
        intent.setClass(getActivity(), ImageActivity.class);
        startActivity(intent);
    }

    private void playVideoWithCustomPlayer(String path) {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("EXTRA_PATH", path);
        startActivity(intent);
    }
    /**
     * Set separately by setUserVisibleHint and setParentFragmentCanView; loading needs both to be
     * true.
     */
    private boolean selfCanView,parentsCanView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        selfCanView = isVisibleToUser;
        onViewCanVisibleForUser();
    }

    public void setParentFragmentCanView(boolean can){
        parentsCanView = can;
        onViewCanVisibleForUser();
    }

    private void onViewCanVisibleForUser(){
        if (parentsCanView && selfCanView){
            loadInfo();
        }
    }

    /**
     * An empty list always triggers a full reload. Otherwise it reloads only when the permission
     * is granted and the entry count in the album folders differs from localSize.
     */
    private void loadInfo() {
        //只有当上一级和自身都可见的情况下才会进行下一步操作
        if (selfCanView && parentsCanView){
            if (mediaGroupVos.size() == 0){
                refreshData();
            }else {
                //判断有没有权限
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //获取文件数量与上次记录的是否相同
                    File[] files = FileManager.getAlbumPathFiles();
                    int fileSize = 0;
                    for (File file : files) {
                        File[] files1 = file.listFiles();
                        if (files1 != null){
                            fileSize += files1.length;
                        }
                    }
                    //不相同则刷新
                    if (localSize != fileSize) {
                        refreshData();
                    }
                }
            }
        }
    }
}
