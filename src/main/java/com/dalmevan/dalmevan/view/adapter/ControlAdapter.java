/*
 * Shows a row of control buttons in a RecyclerView, each with a background image and a label taken
 * from a ControlButtonVo. The clickable flag decides at bind time whether each button is enabled
 * at full opacity or disabled and dimmed. The adapter attaches no click handler of its own: on
 * every bind it hands the item and its Button to the ControlModel, so the outer code wires the
 * events. setButtonVos and setIsitemCouldClick do not notify, so their effect shows only on the
 * next rebind, while setControlModel refreshes at once.
 */
package com.dalmevan.dalmevan.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.ControlButtonVo;

import java.util.List;

public class ControlAdapter extends RecyclerView.Adapter<ControlAdapter.ViewHolder> {
    private List<ControlButtonVo> buttonVos; //按钮图片，文字
    private ControlAdapter.ControlModel controlModel;//点击事件接口
    private boolean isitemCouldClick = false; //item是否可点击，默认不可点击，当fragment被锁定时为不可点击
    private boolean aLine = false;

    public ControlAdapter(List<ControlButtonVo> buttonVos, ControlModel controlModel) {
        this.buttonVos = buttonVos;
        this.controlModel = controlModel;
    }

    /**
     * Only swaps the list reference; a notify call is needed before rows reflect it.
     */
    public void setButtonVos(List<ControlButtonVo> buttonVos) {
        this.buttonVos = buttonVos;
    }

    /**
     * Read in onBindViewHolder, so rows already on screen keep their old state until rebound.
     */
    public void setIsitemCouldClick(boolean isitemCouldClick) {
        this.isitemCouldClick = isitemCouldClick;
    }

    public void setALine(boolean aLine) {
        this.aLine = aLine;
    }

    public boolean isALine() {
        return aLine;
    }

    @Override
    @NonNull
    public ControlAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_live_control_button, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ControlButtonVo btn = buttonVos.get(position);
        // The image is the button background, which is the drawable the alpha change below applies
        // to.
        holder.btnControl.setBackgroundResource(btn.getImgRid());
        holder.tvControl.setText(buttonVos.get(position).getStringRid());
        // The tag holds the bind-time position, so a ControlModel can read it back from the Button
        // it receives.
        holder.btnControl.setTag(position);//为按钮添加tag（状态标记）将其设置为position值
        //item可点击时启用按钮，否则禁用并变暗
        if (isitemCouldClick) {
            holder.btnControl.setEnabled(true);
            // 255 is full opacity; the disabled branch uses 155 of 255, about 61%.
            holder.btnControl.getBackground().setAlpha(255);
        } else {
            holder.btnControl.setEnabled(false);
            holder.btnControl.getBackground().setAlpha(155);
        }
        //将点击事件交给ControlModel实现
        if (null != controlModel) {
            // Runs on each bind, including when a recycled holder is reused for another item, so
            // the callback always gets the Button paired with the item it now shows.
            controlModel.setItemEvent(btn, holder.btnControl);
        }
    }

    /**
     * 定义接口，由外部实现按钮的点击事件
     */
    public interface ControlModel {
        void setItemEvent(ControlButtonVo btn, Button buttonControl);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private Button btnControl;
        private TextView tvControl;

        public ViewHolder(View itemView) {
            super(itemView);
            btnControl = (Button) itemView.findViewById(R.id.btn_control);
            tvControl = (TextView) itemView.findViewById(R.id.tv_control);
        }
    }

    public void setControlModel(ControlModel controlModel) {
        this.controlModel = controlModel;
        // Rebinding every row passes each visible button to the new model.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (buttonVos == null) {
            return 0;
        }
        return buttonVos.size();
    }

}
