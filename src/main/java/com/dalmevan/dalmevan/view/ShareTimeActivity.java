/*
 * Lets the user pick a daily start and end time for a share and returns both to the caller. Times
 * are kept in startTime and endTime as minutes since midnight; they are read from and returned in
 * extras of the same names, and the labels show them as HH:mm. Tapping either time opens a bottom
 * time-picker dialog and highlights that row in red. The dialog writes the confirmed value back
 * and resets the colours when it closes. A next-day hint is shown whenever the end is not later
 * than the start.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmevan.dalmevan.R;

/**
 * 创建/修改分享的时间设置的页面。
 * 父类是{@link Activity}，实现接口{@link View.OnClickListener}。主要用于设置分享的时间
 */
public class ShareTimeActivity extends Activity implements View.OnClickListener {

    private TextView tvTitle; // 标题
    private TextView tvSave; // 保存
    private Button btnBack; // 返回

    private TextView tvStartTime; // 开始时间
    private TextView tvEndTime; // 结束时间
    private LinearLayout ltStartTime; // 开始时间
    private LinearLayout ltEndTime; // 结束时间
    private TextView tvNextDay; // 提示第二天

    // 其它
    private long startTime = 0; // 开始时间 0:00 - 23:59
    private long endTime = 0; // 结束时间 0 - 23:59

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_time);

        // 初始化控件
        initView();
        // 初始化事件
        initEvent();
    }


    /**
     * 初始化控件
     */
    private void initView() {

        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);

        // An end of 1440 (24:00) is stored and shown as 0, i.e. 00:00. showTipNextDay then treats
        // it as the next day for any start of 0 or more.
        if (endTime == 1440)
            endTime = 0;
        // 初始化控件
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSave = (TextView) findViewById(R.id.tv_confirm);
        tvNextDay = (TextView) findViewById(R.id.tv_tip_next_day);

        btnBack = (Button) findViewById(R.id.btn_back);

        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        ltStartTime = (LinearLayout) findViewById(R.id.lt_start_time);
        ltEndTime = (LinearLayout) findViewById(R.id.lt_end_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);

        tvTitle.setText(R.string.ShareSettingViewLanguage5); // 标题
        tvNextDay.setText("(" + getString(R.string.ShareSettingViewLanguage8) + ")");
        tvSave.setText(R.string.ModifyDevNameLanguage5);

        tvStartTime.setText(longConvertToString(startTime));
        tvEndTime.setText(longConvertToString(endTime));

        // Run after both values are loaded so the hint matches them; with both defaults at 0 the
        // hint is shown.
        showTipNextDay();
    }

    /**
     * 事件初始化
     */
    private void initEvent() { // 设置监听
        btnBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        ltStartTime.setOnClickListener(this);
        ltEndTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: // 返回
                finish();
                break;
            case R.id.tv_start_time: // 开始时间
            case R.id.lt_start_time:
                // The picked row turns red while its dialog is open, and for the end time so does
                // the next-day hint; the cancel listener greys them again.
                tvStartTime.setTextColor(getResources().getColor(R.color.red)); // 更改文字颜色为红色
                tvEndTime.setTextColor(Color.parseColor("#AAAAAA"));
                tvNextDay.setTextColor(Color.parseColor("#AAAAAA"));

                showTimingSettingDialog(0, getString(R.string.ShareSettingViewLanguage6));
                break;
            case R.id.tv_end_time: // 结束时间
            case R.id.lt_end_time:
                tvStartTime.setTextColor(Color.parseColor("#AAAAAA"));
                tvEndTime.setTextColor(getResources().getColor(R.color.red)); // 更改文字颜色为红色
                tvNextDay.setTextColor(getResources().getColor(R.color.red)); // 更改文字颜色为红色

                showTimingSettingDialog(1, getString(R.string.ShareSettingViewLanguage7));
                break;
            case R.id.tv_confirm: // 保存
                Intent intent = new Intent();

                // Returned as long minutes; a loaded 1440 that was not changed goes back as 0.
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 将分钟数转换为时分文本
     *
     * @param time 分钟数
     * @return 时分文本
     */
    private String longConvertToString(long time) {
        long resultHour = 0;
        long resultMinute = 0;

        // Integer division splits the minutes into hours and a remainder, e.g. 615 gives 10 and
        // 15, shown as "10:15". Values of 1440 or more would show hours past 23.
        resultHour = time / 60;
        resultMinute = time % 60;

        return String.format("%02d", resultHour) + ":" + String.format("%02d", resultMinute);
    }

    /**
     * 显示分享时间的设置
     *
     * @param type 0是开始时间/1是结束时间
     * @param time 对话框标题
     */
    private void showTimingSettingDialog(final int type, String time) {
        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.StyleDimDialog);
        // 设置不能手动取消对话框
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_activity_alarm_setting_timing, null);

        final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.tp_timing);
        TextView btnConfirm = (TextView) dialogView.findViewById(R.id.btn_confirm);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
        TextView tvTiming = (TextView) dialogView.findViewById(R.id.tv_time_title);

        tvTiming.setText(time);
        timePicker.setIs24HourView(true);

        // 时与分的初始值
        final int[] hour = {0};
        final int[] minute = {0};

        if (type == 0) { // 当显示开始时间的设置时
            hour[0] = (int) (startTime / 60);
            minute[0] = (int) (startTime % 60);
        } else if (type == 1) { // 结束时间
            hour[0] = (int) (endTime / 60);
            minute[0] = (int) (endTime % 60);
        }

        // Clamps negative values from the extras to 0 before they reach the picker. A negative
        // remainder such as -30 % 60 = -30 also becomes 0.
        hour[0] = Math.max(hour[0], 0);
        minute[0] = Math.max(minute[0], 0);

        timePicker.setCurrentHour(hour[0]); // 时钟的初始值
        timePicker.setCurrentMinute(minute[0]); // 分钟的初始值

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 此处获得的数据不带0字符串，所以要自己加上
                hour[0] = timePicker.getCurrentHour();
                minute[0] = timePicker.getCurrentMinute();

                // 判断是否设置开始时间
                if (type == 0) {
                    tvStartTime.setText(String.format("%02d", hour[0]) + ":" + String.format("%02d", minute[0]));
                    startTime = hour[0] * 60 + minute[0];
                } else if (type == 1) { // 判断是否是结束时间
                    tvEndTime.setText(String.format("%02d", hour[0]) + ":" + String.format("%02d", minute[0]));
                    endTime = hour[0] * 60 + minute[0];
                }
                // The hint is rechecked after either time changes. cancel() also fires the cancel
                // listener, so the highlight is cleared on confirm too.
                showTipNextDay();
                dialog.cancel();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Touching outside cancels the dialog even though the builder set it not cancelable. That
        // path resets the colours through the cancel listener without saving.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            /**
             * @return true: 不执行返回键的操作
             */
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Returning false leaves every key, Back included, to the dialog's normal
                // handling.
                return false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                tvStartTime.setTextColor(Color.parseColor("#AAAAAA"));
                tvEndTime.setTextColor(Color.parseColor("#AAAAAA"));
                tvNextDay.setTextColor(Color.parseColor("#AAAAAA"));
            }
        });
        dialog.show();

        // 设置显示的位置
        Window window = dialog.getWindow();
        // Without a window the position, width and animation steps are skipped and the content
        // view is not set.
        if (window == null)
            return;

        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams param = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full screen width, anchored to the bottom edge, so the picker spans the display.
        param.width = metrics.widthPixels;
        window.setAttributes(param);

        // 设置出入动画
        window.setWindowAnimations(R.style.Anim_bottom_dialog);

        // Set after show() so the inflated picker layout replaces the AlertDialog's own content.
        dialog.setContentView(dialogView);
    }

    /**
     * 显示提示第二天的文本
     */
    private void showTipNextDay() {
        // Equal times also count as next day. For example, start 1320 (22:00) with end 360
        // (06:00), or both at 480, show the hint; end 600 after start 480 hides it.
        if (endTime <= startTime)
            tvNextDay.setVisibility(View.VISIBLE);
        else
            tvNextDay.setVisibility(View.GONE);
    }
}
