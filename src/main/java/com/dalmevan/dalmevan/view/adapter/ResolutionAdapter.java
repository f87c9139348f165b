/*
 * Lists options in a popup row layout, either resolution or IR values from ResolutionVo items or
 * child devices by name, with isResolution choosing which list is read. The value in selectByte is
 * drawn in themeColor and every other row in white; a focused row turns text_onfocus and returns
 * to its selection colour when focus leaves. setSelect, from SelectStateInterface, forwards to
 * setSelectByte, which redraws every row, and taps report the row's adapter position to the
 * listener. Static helpers map a value to its label or IR icon.
 */
package com.dalmevan.dalmevan.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.ChildDevice;
import com.dalmevan.dalmevan.model.ResolutionVo;

import java.util.ArrayList;
import java.util.List;

public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ViewHolder> implements SelectStateInterface {

    /**
     * Compared against type to pick the label helper; these are public and static but not final.
     */
    public static int TYPE_RESOLUTION = 0;
    public static int TYPE_IR = 1;
    private List<ResolutionVo> resolutionVos = new ArrayList<>();
    private List<ChildDevice> childDevices = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;
    private boolean isResolution;
    /**
     * Starts at 0, so the row whose value is 0 is highlighted until a selection is set.
     */
    private byte selectByte;

    private String myDevice = "";
    private int type = 0;

    /**
     * Device mode: rows come from childDevices and resolutionVos stays an empty list.
     */
    public ResolutionAdapter(List<ChildDevice> childDevices, Context context) {
        this.childDevices = childDevices;
        this.context = context;

        isResolution = false;
    }

    /**
     * isResolution still decides which list is read, so passing false here shows the empty
     * childDevices list and zero rows.
     */
    public ResolutionAdapter(List<ResolutionVo> resolutionVos, Context context, boolean isResolution, String myDevice, int type) {
        this.resolutionVos = resolutionVos;
        this.context = context;

        this.isResolution = isResolution;

        this.myDevice = myDevice;
        this.type = type;
    }

    public void setSelectByte(byte selectByte) {
        this.selectByte = selectByte;
        notifyDataSetChanged();
    }

    @Override
    public void setSelect(byte state) {
        setSelectByte(state);
    }

    /**
     * Values other than 0, 1 and 2 fall back to LiveViewLanguage31, the same as 2; for 0,
     * productName must be non-null because equals is called on it, and "6" picks
     * LiveViewLanguage59 over LiveViewLanguage33.
     */
    public static String getTextByResolution(byte resolution, Context context, String productName) {
        String str = context.getString(R.string.LiveViewLanguage31);
        switch(resolution){
            case 0:
                if(productName.equals("6")){
                    str = context.getString(R.string.LiveViewLanguage59);
                }else{
                    str = context.getString(R.string.LiveViewLanguage33);
                }

                break;
            case 1:
                str = context.getString(R.string.LiveViewLanguage32);
                break;
            case 2:
                str = context.getString(R.string.LiveViewLanguage31);
                break;
        }

        return str;
    }

    /**
     * Any value other than 1 or 2 yields AlarmSettingViewLanguage15, the same as 0.
     */
    public static String getTextByIr(byte resolution, Context context, String productName) {
        String str = context.getString(R.string.AlarmSettingViewLanguage15);
        switch (resolution){
            case 0:
                str = context.getString(R.string.AlarmSettingViewLanguage15);
                break;
            case 1:
                str = context.getString(R.string.AlarmSettingViewLanguage18);
                break;
            case 2:
                str = context.getString(R.string.LiveViewLanguage68);
                break;

        }
        return str;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_window_live_view_activity_resolution, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder vh, int position) {
        if (isResolution) {
            // Both label helpers receive the same getResolution value; type only decides how it is
            // worded.
            if(type == TYPE_RESOLUTION){
                vh.tvResolution.setText(getTextByResolution(resolutionVos.get(position).getResolution(), context, myDevice));
            }else{
                vh.tvResolution.setText(getTextByIr(resolutionVos.get(position).getResolution(), context, myDevice));
            }
            // Compared as bytes, so selectByte must use the same values the ResolutionVo holds.
            if (selectByte == resolutionVos.get(position).getResolution()) {
                vh.tvResolution.setTextColor(context.getResources().getColor(R.color.themeColor));
            } else {
                vh.tvResolution.setTextColor(context.getResources().getColor(R.color.white));
            }

            // Focus changes the colour without a rebind; on losing focus the listener rereads the
            // row through the holder's current position.
            vh.tvResolution.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((TextView) v).setTextColor(context.getResources().getColor(R.color.text_onfocus));
                    } else if (vh.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (selectByte == resolutionVos.get(vh.getAdapterPosition()).getResolution()) {
                            ((TextView) v).setTextColor(context.getResources().getColor(R.color.themeColor));
                        } else {
                            ((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
                        }
                    }
                }
            });

        } else {
            vh.tvResolution.setText(childDevices.get(position).getName() + "");
            // The device id is cast to byte, keeping its low 8 bits: with selectByte 1, ids 1 and
            // 257 both highlight.
            if (selectByte == (byte) childDevices.get(position).getId()) {
                vh.tvResolution.setTextColor(context.getResources().getColor(R.color.themeColor));
            } else {
                vh.tvResolution.setTextColor(context.getResources().getColor(R.color.white));
            }

            vh.tvResolution.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((TextView) v).setTextColor(context.getResources().getColor(R.color.text_onfocus));
                    } else {
                        if (selectByte == (byte) childDevices.get(vh.getAdapterPosition()).getId()) {
                            ((TextView) v).setTextColor(context.getResources().getColor(R.color.themeColor));
                        } else {
                            ((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
                        }
                    }
                }
            });
        }

        // Reports the current adapter position, which is NO_POSITION (-1) if the row was removed
        // since binding.
        vh.tvResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(vh.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts whichever list isResolution selects.
        if (isResolution) {
            return resolutionVos.size();
        } else {
            return childDevices.size();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Values outside 0 to 2 fall back to the off icon, the same as 0.
     */
    public static int getBackgroundByIr(byte irStatus) {
        int res = R.mipmap.ic_ir_off;
        switch (irStatus) {
            case 0:
                res = R.mipmap.ic_ir_off;
                break;
            case 1:
                res = R.mipmap.ic_ir_on;
                break;
            case 2:
                res = R.mipmap.ic_ir_auto;
                break;
        }
        return res;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvResolution;

        public ViewHolder(View view) {
            super(view);
            tvResolution = (TextView) view.findViewById(R.id.tv_resolution);
        }
    }

    /**
     * index is the adapter position in whichever list isResolution selects.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

}
