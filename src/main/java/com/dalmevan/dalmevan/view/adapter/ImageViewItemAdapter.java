/*
 * Displays a list of image icons and marks as selected the one whose value equals the byte set
 * through setSelect. A chooseByte of -1 means nothing is selected, so every icon shows its normal
 * image tinted white. A selected icon shows its selected image tinted white or, when it has none,
 * its normal image tinted with the theme color. Clicks only go to the listener with position and
 * item; the selection changes only when the caller calls setSelect, which redraws every row.
 */
package com.dalmevan.dalmevan.view.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.SelectItemVo;

import java.util.List;

public class ImageViewItemAdapter extends RecyclerView.Adapter<ImageViewItemAdapter.ViewHolder> implements SelectStateInterface {
    private List<SelectItemVo> list;
    private OnItemClickListener listener;
    /**
     * -1 is the "nothing selected" sentinel; other values are compared with each item's
     * getValue(), so setSelect((byte) 2) marks the item whose value is 2.
     */
    private byte chooseByte = -1;


    public ImageViewItemAdapter(List<SelectItemVo> list, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public void setSelect(byte chooseByte) {
        this.chooseByte = chooseByte;
        // A full refresh is used because the previously selected row is not tracked.
        notifyDataSetChanged();
    }

    public byte getChooseByte(){return chooseByte;}

    //创建ViewHolder，返回每一项的布局
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_window_image, parent, false);
        return new ViewHolder(view);
    }

    //将数据绑定到ViewHolder上
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (chooseByte == -1) {
            holder.ivItem.setColorFilter(Color.WHITE);
            holder.ivItem.setImageResource(list.get(position).getImageId());
        } else if (chooseByte == list.get(position).getValue()) {  // 映射 有选中状态则显示
            // A selected image id of 0 means the item has no separate selected image.
            if(list.get(position).getSelctImageId() == 0){
                holder.ivItem.setImageResource(list.get(position).getImageId());
                holder.ivItem.setColorFilter(App.getInstance().getResources().getColor(R.color.themeColor));
            }else{
                holder.ivItem.setImageResource(list.get(position).getSelctImageId());
                holder.ivItem.setColorFilter(Color.WHITE);
            }
        } else {
            holder.ivItem.setColorFilter(Color.WHITE);
            holder.ivItem.setImageResource(list.get(position).getImageId());
        }

        //为itemView设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set later through
                // setOnItemClickListener applies without rebinding.
                if (listener != null) {
                    listener.onItemClick(position, list.get(position));
                }
            }
        });
    }

    //返回列表项的个数
    @Override
    public int getItemCount() {
        // Assumes the list passed to the constructor is non-null.
        return list.size();
    }

    //每一项的布局
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivItem;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Holds the same view as the base class's itemView.
            this.itemView = itemView;
            ivItem = itemView.findViewById(R.id.iv_item);
        }
    }

    //设置点击事件监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, SelectItemVo itemVo);
    }
}
