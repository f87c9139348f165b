/*
 * Shows a two-button confirm dialog inflated from a custom layout and reports which button was
 * pressed through DialogCallBack. The short overload lets the dialog be cancelled by back press
 * and by outside touch.
 */
package com.dalmevan.dalmevan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalmevan.dalmevan.R;

public class DialogUtils {


    public interface DialogCallBack{

        void onCancel();

        void onConfirm();

    }

    /**
     * Delegates with both cancel flags set to true.
     */
    public static void showConfirmDialog(Context context, String message, String tvSureConfirmStr, String tvSureCancelStr, DialogCallBack callBack ){
        showConfirmDialog(context, message, tvSureConfirmStr, tvSureCancelStr, true, true, callBack);
    }

    /**
     * Each button carries the dialog as its tag so its listener can dismiss it before calling the
     * callback. Closing the dialog by back press or outside touch calls neither onCancel nor
     * onConfirm.
     */
    public static void showConfirmDialog(Context context, String message, String tvSureConfirmStr, String tvSureCancelStr, boolean isCanceledOnTouchOutside, boolean isCancelable, DialogCallBack callBack){

        //弹窗提醒
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.StyleDimDialog).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_with_confirm_cancel, null);
        TextView tvTips = view.findViewById(R.id.tv_content);
        Button btnLeft = view.findViewById(R.id.btn_cancel);
        Button btnRight = view.findViewById(R.id.btn_confirm);
        btnRight.setText(tvSureConfirmStr);
        btnLeft.setText(tvSureCancelStr);
        tvTips.setText(message);
        btnRight.setTag(alertDialog);
        btnLeft.setTag(alertDialog);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() instanceof AlertDialog){
                    ((AlertDialog)v.getTag()).dismiss();
                }

                if(callBack != null)callBack.onCancel();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() instanceof AlertDialog){
                    ((AlertDialog)v.getTag()).dismiss();
                }
                if(callBack != null)callBack.onConfirm();
            }
        });

        alertDialog.setCancelable(isCancelable);
        alertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        alertDialog.show();
        // The custom view is set after show(), once the dialog has been created, so it replaces
        // the dialog's default content.
        alertDialog.setContentView(view);

    }

}
