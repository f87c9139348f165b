/*
 * Feeds a RecyclerView with message entities followed by exactly one extra row, which is a footer
 * while rows exist or more can load, and an empty-state row when the list is empty and paging has
 * stopped. setData replaces the list on refresh and addData appends a page; both recompute
 * canLoadMore from the page's lastId, the hasNext flag and the message type, rerun initOtherPara
 * on every entry and redraw all rows. Binding the footer while canLoadMore is true calls loadMore
 * on the callback, so scrolling to the end drives paging, which the caller answers with addData.
 * Taps and long presses on a row go back through the same callback.
 */
package com.dalmevan.dalmevan.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.databinding.ItemActivityEventRecordChildBinding;
import com.dalmevan.dalmevan.databinding.ItemCustomListviewFooterViewBinding;
import com.dalmevan.dalmevan.databinding.ItemEmptyViewBinding;
import com.dalmevan.dalmevan.model.MediaVo;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message.MsgPara;
import com.dalmevan.dalmevan.utils.DeviceVideoDownloadManager;
import com.dalmevan.dalmevan.utils.RotateTransformation;
import com.dalmevan.dalmevan.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_NONE = 2;
    private Context context;
    /**
     * After setData this holds the caller's list itself, not a copy, so later appends and removals
     * also change the caller's list.
     */
    private List<MessageEntity> list = new ArrayList<>();
    /**
     * Decides the footer's state and whether binding the footer asks for the next page.
     */
    private boolean canLoadMore = false;
    /**
     * False until setData or addData first runs; keeps the empty row's text blank before then.
     */
    private boolean hasLoadData = false;
    /**
     * -1 until the first setData or addData sets it from lastId.
     */
    private long earliestId = -1;

    private MessageAdapterInterface adapterInterface;

    public MessageEventsAdapter(Context context, MessageAdapterInterface adapterInterface) {
        this.context = context;
        this.adapterInterface = adapterInterface;
    }

    //刷新时调用
    public void setData(List<MessageEntity> inList, long lastId, int hasNext, int messageType) {
        // An empty inList keeps the current entries, so a refresh that returns nothing still shows
        // the old rows.
        if (inList.size() != 0) {
            list = inList;
        }
        // Example: if the last row has id 57, lastId 57 means nothing older remains and
        // canLoadMore becomes false, while lastId 40 leaves it true.
        this.earliestId = lastId;
        //是否可以加载更多
        if (list.size() > 0) {
            //第一次获取的时候不确定最早id是哪个，只能根据标志位确定
            if (earliestId == 0) {
                // With earliestId 0 only hasNext decides: 0 gives false, any other value true.
                canLoadMore = hasNext == 0 ? false : true;
            } else {
                //如果最后一条的id不是最早的id则说明可以加载更多
                canLoadMore = list.get(list.size() - 1).getId() == earliestId ? false : true;
            }
        } else {
            //列表为空时只能根据标志位确定
            if (messageType == 0) {
                // For messageType 0 an empty result stops paging unless hasNext is positive; every
                // other type keeps the footer asking for more.
                canLoadMore = hasNext > 0 ? true : false;
            } else {
                canLoadMore = true;
            }
        }
        // From here on the empty row shows its message text instead of staying blank.
        hasLoadData = true;

        // initOtherPara runs again on every entry, not only on the new ones.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).initOtherPara();
        }

        notifyDataSetChanged();
    }

    //加载更多时调用
    public void addData(List<MessageEntity> inList, long lastId, int hasNext, int messageType, boolean hasMoveBack) {
        // New rows go after existing ones; with hasMoveBack true paging continues only if hasNext
        // is nonzero and the last row's id differs from lastId, otherwise messageType 0 always
        // stops paging and other types use the id comparison alone.
        list.addAll(inList);
        this.earliestId = lastId;
        //是否可以加载更多
        if (hasMoveBack) {
            if (list.size() > 0) {
                if (hasNext != 0) {
                    canLoadMore = list.get(list.size() - 1).getId() == earliestId ? false : true;
                } else {
                    canLoadMore = false;
                }
            } else {
                canLoadMore = false;
            }
        } else {
            if (list.size() > 0) {
                if (messageType == 0) {
                    canLoadMore = false;
                } else {
                    canLoadMore = list.get(list.size() - 1).getId() == earliestId ? false : true;
                }
            } else {
                canLoadMore = false;
            }
        }

        hasLoadData = true;

        for (int i = 0; i < list.size(); i++) {
            list.get(i).initOtherPara();
        }

        notifyDataSetChanged();
    }

    /**
     * Sets the remark name on every entry whose event user id, uid and member type all match, then
     * reruns initOtherPara on the whole list and redraws all rows.
     */
    public void updateMemoryData(String id, String uid, int memberType, String name) {
        for (MessageEntity item : list) {
            if (item.getEvent_user_id().equals(id) && item.getUid().equals(uid) && memberType == item.getMember_type()) {
                item.setRemarks(name);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            list.get(i).initOtherPara();
        }

        notifyDataSetChanged();
    }

    /**
     * Only the id of entity is used: the first row with that id is redrawn from the list's own
     * entry, so fields of a different object with the same id are not copied in.
     */
    public void updateItem(MessageEntity entity) {
        for (int i = 0; i < list.size(); i++) {
            if (entity.getId() == list.get(i).getId()) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an empty list with canLoadMore false makes the single extra row the empty view;
        // an empty list with canLoadMore true gives position 0, which equals the size, and so a
        // footer.
        if (list.isEmpty() && !canLoadMore) {
            return TYPE_NONE;
        }

        if (position == list.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            ItemCustomListviewFooterViewBinding binding = ItemCustomListviewFooterViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new FootViewHolder(binding);
        } else if (viewType == TYPE_NONE) {
            ItemEmptyViewBinding binding = ItemEmptyViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new EmptyViewHolder(binding);
        }

        ItemActivityEventRecordChildBinding binding = ItemActivityEventRecordChildBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new EventsViewHolder(binding);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            // hasLoadData is false until setData or addData has run, so the text stays blank while
            // nothing has been loaded.
            if (hasLoadData) {
                ((EmptyViewHolder) holder).mBinding.tvMsg.setText(R.string.description2);
            } else {
                ((EmptyViewHolder) holder).mBinding.tvMsg.setText("");
            }
        } else if (holder instanceof FootViewHolder) {
            if (canLoadMore) {
                // With no rows yet the spinner stays hidden, but the next page is still requested
                // below.
                if (list.size() == 0) {
                    ((FootViewHolder) holder).mBinding.ltLoading.setVisibility(View.GONE);
                } else {
                    ((FootViewHolder) holder).mBinding.ltLoading.setVisibility(View.VISIBLE);
                }
                ((FootViewHolder) holder).mBinding.ltNoMore.setVisibility(View.GONE);
                if (adapterInterface != null) {
                    // Runs on every bind of the footer while canLoadMore holds, so the callback
                    // may be asked more than once before addData arrives.
                    adapterInterface.loadMore();
                }
            } else {
                ((FootViewHolder) holder).mBinding.ltLoading.setVisibility(View.GONE);
                ((FootViewHolder) holder).mBinding.ltNoMore.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof EventsViewHolder) {
            MessageEntity entity = list.get(position);

            // The play view is shown only for video status 1 and a uid that App.isExist accepts;
            // the download branch below can hide it again.
            if (entity.getVideo_status() == 1 && App.isExist(entity.getUid())) {
                ((EventsViewHolder) holder).mBinding.apvPlay.setVisibility(View.VISIBLE);
                ((EventsViewHolder) holder).mBinding.apvPlay.setEnabled(true);
            } else {
                ((EventsViewHolder) holder).mBinding.apvPlay.setVisibility(View.INVISIBLE);
                ((EventsViewHolder) holder).mBinding.apvPlay.setEnabled(false);
            }

            //事件时间
            ((EventsViewHolder) holder).mBinding.tvEventTime.setText(TimeZoneUtils.formatTime2(entity.getTime_stamp()));
            //摄像头来源
            String eventFrom = App.getNameByUid(entity.getUid()) + entity.getChildDeviceName();
            ((EventsViewHolder) holder).mBinding.tvEventFrom.setText(eventFrom);

            // para supplies both the event type text and the image used as placeholder and error
            // for the preview below.
            MsgPara para = MessageEntity.getErrorIdAndTextId(entity);

            ((EventsViewHolder) holder).mBinding.tvEventType.setText(para.text);

            MessageEntity loadingMsgEntity = DeviceVideoDownloadManager.getInstance().getLoadingMessage();
            // The entry the download manager is working on shows status 1 with the manager's live
            // scale; others show status 3 when their MediaVo has a positive max size, else status
            // 0, each with the stored scale.
            if (loadingMsgEntity != null && loadingMsgEntity.getId() == entity.getId()) {
                ((EventsViewHolder) holder).mBinding.apvPlay.setStatus(1).setScale(DeviceVideoDownloadManager.getInstance().getDownloadScale());
            } else {
                MediaVo mediaVo = entity.getMediaVo();
                if (mediaVo != null) {
                    if (mediaVo.getMaxSize() > 0) {
                        ((EventsViewHolder) holder).mBinding.apvPlay.setStatus(3).setScale(mediaVo.getScale());
                    } else {
                        ((EventsViewHolder) holder).mBinding.apvPlay.setStatus(0).setScale(mediaVo.getScale());
                    }
                } else {
                    //刚接收到信息还没下载时
                    ((EventsViewHolder) holder).mBinding.apvPlay.setVisibility(View.INVISIBLE);
                    ((EventsViewHolder) holder).mBinding.apvPlay.setEnabled(false);
                }
            }

            // The preview is rotated by the entry's orientation, and thumbnail(0.1f) first shows a
            // one-tenth-size load while the full image arrives.
            Glide.with(context)
                    .load(entity.getImgUrl())
                    .apply(RequestOptions
                            .bitmapTransform(new RotateTransformation(entity.getOrientation()))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(para.imageErrorId)
                            .error(para.imageErrorId))
                    .thumbnail(0.1f)
                    .into(((EventsViewHolder) holder).mBinding.ivPreview);

            ((EventsViewHolder) holder).mBinding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (adapterInterface != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Uses the holder's current position at click time since listeners outlive
                        // the bind position; it is -1 if the row was removed meanwhile, and the
                        // press is then ignored.
                        adapterInterface.onLongPressEvent(list.get(holder.getAdapterPosition()));
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            ((EventsViewHolder) holder).mBinding.ivPreview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (adapterInterface != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The preview has its own long-press handler with the same position check,
                        // so pressing the image reports the same entity as pressing the row.
                        adapterInterface.onLongPressEvent(list.get(holder.getAdapterPosition()));
                    }
                    return false;
                }
            });
            ((EventsViewHolder) holder).mBinding.ivPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterInterface != null) {
                        // The adapter position is passed without a check, so a row being removed
                        // reports NO_POSITION (-1).
                        adapterInterface.onPreviewClickEvent(holder.getAdapterPosition());
                    }
                }
            });

            ((EventsViewHolder) holder).mBinding.apvPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterInterface != null) {
                        adapterInterface.onApvPlayClickEvent(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the entries, for the footer or the empty row.
        return list.size() + 1;
    }

    public int getDataNum() {
        // Counts entries only, without the extra row.
        return list.size();
    }

    public MessageEntity getLastMessageInfo() {
        // Returns null when there are no entries.
        if (this.list.size() == 0) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    public void onMessageDelete(long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                // Removes only the first entry with this id; notifyItemRemoved shifts later rows
                // without a full redraw, and canLoadMore is not recomputed.
                list.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public MessageEntity getShowMessageByPosition(int position) {
        // The extra row's position equals the size and so yields null.
        if (list.size() > position) {
            return list.get(position);
        }
        return null;
    }

    public List<MessageEntity> getShowMessage() {
        // Returns the live list; changes made through it are not signalled to the RecyclerView.
        return list;
    }

    /**
     * Wraps a message row's generated binding; the footer and empty holders below follow the same
     * pattern.
     */
    public static class EventsViewHolder extends RecyclerView.ViewHolder {
        private final ItemActivityEventRecordChildBinding mBinding;

        public EventsViewHolder(@NonNull ItemActivityEventRecordChildBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private final ItemCustomListviewFooterViewBinding mBinding;

        public FootViewHolder(@NonNull ItemCustomListviewFooterViewBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private final ItemEmptyViewBinding mBinding;

        public EmptyViewHolder(@NonNull ItemEmptyViewBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

}
