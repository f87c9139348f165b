/*
 * Shows a strip of day cells, each with a day number and localized month from a MessageDateEntity.
 * The cell at selectPosition is highlighted, and unselected days with a total above zero show a
 * dot. The host passes in the RecyclerView so the adapter can scroll to the selected day itself.
 * Clicks are only reported to OnDayClickListener; the selection moves only through
 * setSelectPosition, setPageChanged or setDataAndSelectPosition. updateState and updateTodayState
 * change totals in place and refresh single rows, and getDateIndex maps a timestamp to a row by
 * its formatted date string.
 */
package com.dalmevan.dalmevan.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;
import com.dalmevan.dalmevan.utils.TimeZoneUtils;
import com.dalmevan.dalmevan.widget.CenterLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MessageDateAdapter extends RecyclerView.Adapter<MessageDateAdapter.ViewHolder> {
    private List<MessageDateEntity> data = new ArrayList<>();
    private Context context;
    /**
     * An index into data, starting at the first row.
     */
    private int selectPosition = 0;
    private OnDayClickListener onItemClickListener;
    private RecyclerView rvDays = null;
    /**
     * Payload marking a partial rebind, handled in the three-argument onBindViewHolder.
     */
    public static final int UPDATE_STATE = 101;

    public MessageDateAdapter(Context context, RecyclerView rvDays) {
        this.context = context;
        this.rvDays = rvDays;
    }

    @NonNull
    @Override
    public MessageDateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new MessageDateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageDateAdapter.ViewHolder holder, int position) {
        MessageDateEntity item = data.get(position);
        holder.tvDay.setText(item.getDay());
        holder.tvMonth.setText(item.getMonthWithLanguage());
        if (selectPosition == position) {
            holder.llContent.setBackgroundResource(R.drawable.bg_day_selected);
            holder.tvDay.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvMonth.setTextColor(context.getResources().getColor(R.color.white));
            // The selected cell hides the dot whatever its total.
            holder.dot.setVisibility(View.GONE);
        } else {
            holder.llContent.setBackgroundResource(R.drawable.bg_day_normal);
            holder.tvDay.setTextColor(Color.parseColor("#989898"));
            holder.tvMonth.setTextColor(Color.parseColor("#A2A2A2"));
            if (item.getTotal() > 0) {
                holder.dot.setVisibility(View.VISIBLE);
            } else {
                holder.dot.setVisibility(View.GONE);
            }
        }
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Passes the bind-time position; the adapter does not change selectPosition on
                    // click.
                    onItemClickListener.onDayClick(v, position);
                }
            }
        });
    }

    // 改变点击时的样式变化
    private void doChange(int position) {
        int lastPosition = selectPosition;
        // Smooth scrolling happens only with a CenterLayoutManager; a fresh RecyclerView.State is
        // passed because none is available outside a layout pass.
        if (rvDays.getLayoutManager() instanceof CenterLayoutManager) {
            rvDays.getLayoutManager().smoothScrollToPosition(rvDays, new RecyclerView.State(), position);
        }
        selectPosition = position;
        // The old row gets the UPDATE_STATE payload, then a full refresh rebinds every row with
        // the new selection.
        notifyItemChanged(lastPosition, UPDATE_STATE);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MessageDateAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // 可以实现定点刷新,不刷新整个 item
        if (payloads.isEmpty()) {
            // No payload means a normal full bind.
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0) instanceof Integer) {
                if ((int) payloads.get(0) == UPDATE_STATE) {
                    // The payload path only toggles tvDay's selected state; background, text
                    // colors and dot are left as they were.
                    holder.tvDay.setSelected(selectPosition == position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    // 设置选中的 position 位置
    public void setSelectPosition(int position) {
        // Selecting the current position does nothing, which skips both the refresh and the
        // scroll.
        if (selectPosition == position) {
            return;
        }
        selectPosition = position;
        notifyDataSetChanged();
        // Scrolls through the RecyclerView itself, so it works with any layout manager, unlike
        // doChange.
        rvDays.smoothScrollToPosition(position);
    }

    public void setPageChanged(int position) {
        if (selectPosition == position) {
            return;
        }
        doChange(position);
    }

    public MessageDateEntity getMessageDateByIndex(int position) {
        // An index at or past the end returns null; the index must not be negative.
        if (data.size() > position) {
            return data.get(position);
        }
        return null;
    }

    /**
     * Only flips a row between zero and non-zero. A non-zero row is cleared only when both totals
     * are 0, and a zero row takes total if positive, else the entity's total. Example: row 0,
     * entity 3, total 0 gives 3; row 5, entity 0, total 2 stays 5.
     */
    public void updateState(int position, MessageDateEntity dateEntity, int total) {
        if (dateEntity == null) return;
        if (data.size() <= position) return;
        if (data.get(position).getTotal() > 0) {
            if (dateEntity.getTotal() == 0 && total == 0) {
                data.get(position).setTotal(0);
                notifyItemChanged(position);
            }
        } else {
            if (dateEntity.getTotal() > 0 || total > 0) {
                data.get(position).setTotal(total > 0 ? total : dateEntity.getTotal());
                notifyItemChanged(position);
            }
        }
    }

    public void updateTodayState(int total) {
        if (data.size() > 0) {
            // The last row is treated as today; an unchanged total skips the refresh, and an empty
            // list does nothing.
            if (data.get(data.size() - 1).getTotal() == total) {
                return;
            }
            data.get(data.size() - 1).setTotal(total);
            notifyItemChanged(data.size() - 1);
        }
    }

    public void setData(List<MessageDateEntity> data) {
        // selectPosition is kept as it was.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setDataAndSelectPosition(List<MessageDateEntity> data, int position) {
        // The position is set before the data so the full refresh draws the new selection in one
        // pass.
        this.selectPosition = position;
        this.data = data;
        notifyDataSetChanged();
        rvDays.smoothScrollToPosition(position);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.onItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDay;
        TextView tvMonth;
        LinearLayout llContent;
        RelativeLayout rlRoot;
        View dot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_day);
            tvMonth = itemView.findViewById(R.id.tv_month);
            llContent = itemView.findViewById(R.id.ll_content);
            rlRoot = itemView.findViewById(R.id.rl_root);
            dot = itemView.findViewById(R.id.vw_dot);
        }
    }

    public interface OnDayClickListener {
        void onDayClick(View v, int position);
    }

    public int getDateIndex(long timeDate) {
        if (data != null) {
            // Formats the timestamp to the same string form as getTime() and returns the first row
            // that matches, or -1 if none matches or data is null.
            String time = TimeZoneUtils.formatDateS(timeDate);
            for (int i = 0; i < data.size(); i++) {
                MessageDateEntity dateEntity = data.get(i);
                if (time.equals(dateEntity.getTime())) {
                    return i;
                }
            }
        }

        return -1;
    }
}
