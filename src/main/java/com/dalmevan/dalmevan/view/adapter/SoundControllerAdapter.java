/*
 * Lists three fixed voice-effect choices as icon buttons with labels in a RecyclerView and reports
 * taps to an OnItemClick callback. The constructor fills the list, onCreateViewHolder inflates one
 * row layout, and onBindViewHolder copies an item's image and text onto the row's button and
 * label. Binding also stores the row position in the button tag and sets the adapter as the
 * button's click listener. onClick then reads that tag back to find the item.
 */
package com.dalmevan.dalmevan.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.SoundCntrollerVo;

import java.util.ArrayList;
import java.util.List;

public class SoundControllerAdapter extends RecyclerView.Adapter<SoundControllerAdapter.ViewHolder> implements View.OnClickListener {
    private List<SoundCntrollerVo> soundCntrollerVos;
    private OnItemClick onItemClick;

    public SoundControllerAdapter(OnItemClick onItemClick) {
        this.soundCntrollerVos = new ArrayList<>();
        // Items are fixed at construction; the third argument runs 1, 2, 3 in list order, and
        // nothing here adds or removes items later.
        soundCntrollerVos.add(new SoundCntrollerVo(R.mipmap.ic_original, R.string.LiveViewLanguage56, 1));
        soundCntrollerVos.add(new SoundCntrollerVo(R.mipmap.ic_lolita, R.string.LiveViewLanguage57, 2));
        soundCntrollerVos.add(new SoundCntrollerVo(R.mipmap.ic_uncle, R.string.LiveViewLanguage58, 3));
        this.onItemClick = onItemClick;
    }

    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View v) {
        // The tag was set to the bind-time position in onBindViewHolder. Clicks are ignored only
        // when no callback is set.
        int position = (int) v.getTag();
        if (onItemClick != null) {
            onItemClick.onItemClick(position, soundCntrollerVos.get(position));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvControl;
        private Button btnControl;

        public ViewHolder(View view) {
            super(view);
            btnControl = view.findViewById(R.id.btn_control);
            tvControl = view.findViewById(R.id.tv_control);
        }
    }

    @Override
    public SoundControllerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_live_control_button, parent, false);
        return new SoundControllerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SoundControllerAdapter.ViewHolder holder, final int position) {
        SoundCntrollerVo controllerVo = soundCntrollerVos.get(position);
        holder.btnControl.setBackgroundResource(controllerVo.getImageId());
        // Each bind resets the background to fully opaque, so a recycled row shows no earlier
        // alpha change.
        holder.btnControl.getBackground().setAlpha(255);
        holder.tvControl.setText(controllerVo.getStringId());
        holder.btnControl.setTag(position);
        // One listener, the adapter itself, serves every row; the tag tells the rows apart.
        holder.btnControl.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return soundCntrollerVos.size();
    }

    /**
     * 设置点击事件回调
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
        // Rebinds every visible row after the callback is replaced.
        notifyDataSetChanged();
    }

    /**
     * 点击事件回调
     */
    public interface OnItemClick {
        void onItemClick(int position, SoundCntrollerVo controllerVo);
    }
}
