/*
 * Shows music choices in a popup list where the entry with id 0 shows an image instead of text,
 * every other entry shows its id as text, and tapping a row hands its MusicVo to the callback.
 */
package com.dalmevan.dalmevan.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.MusicVo;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder>{

    private List<MusicVo> musicVos;
    private MusicSelectCallBack callBack;

    public MusicAdapter(List<MusicVo> musicVos,MusicSelectCallBack callBack){
        this.musicVos = musicVos;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public MusicAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_window_music,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicAdapter.ViewHolder holder, int position) {
        // Id 0 shows only the image and hides the text; every other id shows only the text.
        if(musicVos.get(position).getId()==0){
            holder.ivItem.setVisibility(View.VISIBLE);
            holder.tvItem.setVisibility(View.INVISIBLE);
        }else {
            holder.ivItem.setVisibility(View.INVISIBLE);
            holder.tvItem.setVisibility(View.VISIBLE);
        }
        // The id text is set even when hidden, so the view always holds the current entry's id.
        holder.tvItem.setText(musicVos.get(position).getId()+"");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null){
                    // Reads the entry by the position captured at bind time, not the holder's
                    // current position.
                    callBack.callback(musicVos.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return musicVos==null?0:musicVos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView ivItem;
        private TextView tvItem;

        public ViewHolder(View view) {
            super(view);
            ivItem = (ImageView) view.findViewById(R.id.iv_item);
            tvItem = (TextView) view.findViewById(R.id.tv_item);
        }
    }

    /**
     * Receives the tapped entry itself.
     */
    public interface MusicSelectCallBack{
        void callback(MusicVo vo);
    }
}
