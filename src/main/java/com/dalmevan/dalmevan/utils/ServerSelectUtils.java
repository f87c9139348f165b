/*
 * Shows a bottom-anchored dialog listing the NetApi server entries with single selection. On Done
 * it saves the chosen entry through NetApi and passes it to a callback. The entries come from
 * NetApi.getNetApiList, and each entry's checked flag holds the selection: tapping a row checks
 * that entry and clears every other one, and Done reads back the first checked entry. The context
 * given to the constructor serves both the dialog and the adapter's name lookups, and destroy
 * clears it.
 */
package com.dalmevan.dalmevan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.NetApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器选择的工具类
 */
public class ServerSelectUtils {


    private Context context;
    public  ServerSelectUtils(Context context){
        this.context = context;
    }

    public interface OnDialogCallback{
        // 确认选择服务器
        void onOkCallback(NetApi api);
    }
    /**
     * 显示服务器选择的dialog
     * @param callback 回调
     * @param onDismissListener 关闭dialog的时候的回调
     */
    public void showFilterDialog(OnDialogCallback callback, DialogInterface.OnDismissListener onDismissListener){
        // The dialog is created here but given its content only at the end, after show and window
        // sizing.
        AlertDialog dialog = new AlertDialog.Builder(context,R.style.StyleDimDialog).create();
        View filterView = LayoutInflater.from(context).inflate(R.layout.dialog_server_select, null);

        TextView tvCancel = (TextView) filterView.findViewById(R.id.tv_cancel);
        TextView tvDone = (TextView) filterView.findViewById(R.id.tv_done);
        RecyclerView rvList = (RecyclerView) filterView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        // A fresh adapter over the NetApi list is built on every call, so each dialog starts from
        // the entries' current checked flags.
        SelectAdapter selectAdapter = new SelectAdapter(NetApi.getNetApiList(context));
        rvList.setAdapter(selectAdapter);
        //取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // 显示dialog
        dialog.show();
        // 修改dialog显示的样式
        Window window = dialog.getWindow();
        // With a null window the method returns here, before the Done handler, sizing, dismiss
        // listener and content view below are applied.
        if (window == null) return;
        window.setGravity(Gravity.BOTTOM);
        //设置属性
        WindowManager.LayoutParams params = window.getAttributes();
        //获取屏幕的宽高
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        //选定
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetApi selectFilter = selectAdapter.getSelectNetApi();
                // The selection is saved before the null check, so a null selection is also passed
                // to saveCurrentNetApi. The callback only ever receives a non-null entry.
                NetApi.saveCurrentNetApi(context,selectFilter);
                dialog.dismiss();
                if(callback != null && selectFilter != null){
                    callback.onOkCallback(selectFilter);
                }
            }
        });
        // The dialog is full screen width and 4/5 of the screen height, for example 1536 px on a
        // 1920 px tall screen.
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels * 4 / 5;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.Anim_bottom_dialog);
        // An outside touch closes the dialog without saving, and the dismiss listener still runs.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(onDismissListener);
        dialog.setContentView(filterView);
    }


    /**
     * This is an inner class so that onBindViewHolder can use the outer context to resolve name
     * string resources.
     */
    public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {

        // 服务器列表
        private List<NetApi> list;

        public SelectAdapter(List<NetApi> list) {
            this.list = list;
        }

        // 获取选中的服务器
        public NetApi getSelectNetApi() {
            // Returns the first checked entry in list order, or null if the list is null or
            // nothing is checked.
            if (list == null) {
                return null;
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked()) {
                    return list.get(i);
                }
            }

            return null;
        }

        /**
         * Creates the list on first use, appends the entry, and refreshes every row.
         */
        public void addItemInList(NetApi netApi){
            if(list == null){
                list = new ArrayList<>();
            }
            list.add(netApi);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // A name id of 0 means no string resource, so the host is shown instead.
            if(list.get(i).getNameId() == 0){
                viewHolder.itemName.setText(list.get(i).getNetHost());
            } else {
                viewHolder.itemName.setText(context.getString(list.get(i).getNameId()));
            }

            if (list.get(i).isChecked()) {
                viewHolder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSelect.setVisibility(View.INVISIBLE);
            }

            // The row background is cleared on every bind.
            viewHolder.rootView.setBackground(null);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the current list. After
                    // the tap exactly that entry is checked. If the holder has no position (-1),
                    // every entry is cleared.
                    for (int j = 0; j < list.size(); j++) {
                        if (j == viewHolder.getAdapterPosition()) {
                            list.get(j).setChecked(true);
                        } else {
                            list.get(j).setChecked(false);
                        }
                    }
                    notifyDataSetChanged();

                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty.
            if (list == null) {
                return 0;
            }
            return list.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView itemName;
            public ImageView ivSelect;
            public LinearLayout rootView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Child views are looked up once per holder and reused on each bind.
                itemName = (TextView) itemView.findViewById(R.id.item_name);
                ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
                rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            }
        }
    }

    /**
     * 销毁
     */
    public void destroy(){
        // Drops the held context reference.
        context = null;
    }
}
