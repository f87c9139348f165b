/*
 * Screen for reading and editing a device's alarm schedule through the shared
 * SettingActivity.client. The schedule holds a start and end time in minutes since midnight, a
 * switch and slider for a delay in seconds, and an optional fill-light choice. On creation it
 * registers avClientCallback and sends command 102 under a 15 s timeout with a wait dialog.
 * Replies reach commandCallback by command number: 103 fills the form, 223 supplies the light
 * byte, 105 and 225 acknowledge writes, and 27 closes the screen. Edits change alarmSettingInfo
 * and irInfo in place; confirm sends them and counts each command in sendSetCmdNum so a result
 * shows only after the last acknowledgement. Pausing closes the client and finishes the activity,
 * and onDestroy unregisters the callback.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.AvClient;
import com.dalmevan.dalmevan.model.AlarmSettingInfo;
import com.dalmevan.dalmevan.model.Command;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.widget.CustomSwitchView;

public class AlarmSettingActivity extends Activity implements View.OnClickListener {
    private String TAG = "AlarmSettingActivity>>";

    /**
     * 请求数据超时
     */
    private static final int TAG_RESP_TIMEOUT = -1;
    private static final int TAG_FINISH_DELAY = -2;
    /**
     * Set in onDestroy; the handler checks it so a timeout arriving after destruction does not
     * cancel dialogs or show toasts.
     */
    private boolean isDestroy = false;
    /**
     * True between onPause and onResume; it suppresses the toast when command 27 arrives after the
     * screen has been left.
     */
    private boolean isPause = false;
    private Button btnBack;
    private TextView tvConfirm;
    private LinearLayout ltSensitivity;
    private TextView tvNextDay;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private LinearLayout ltStartTime;
    private LinearLayout ltEndTime;
    private CustomSwitchView cvSwitch;
    private SeekBar sbSensitivity;
    private TextView tvSensitivity;
    /**
     * Starts as an empty instance from initData and is replaced by the object carried in a 103
     * reply, so later edits modify that received object directly.
     */
    private AlarmSettingInfo alarmSettingInfo;
    private AlertDialog waitDialog;
    /**
     * Stays null until a 223 reply arrives; its first byte selects the light type (0 ticks the red
     * option, nonzero the white one) and the whole array is the payload sent with command 224.
     */
    private byte[] irInfo = null;
    private TextView tvLightType;
    private LinearLayout llLightSet;
    private AvClient.AvClientCallback avClientCallback = new AvClient.AvClientCallback() {
        @Override
        public void clientResultCallBack(String ip, int port) {

        }

        // Runs for every reply the shared client reports; the command number decides the handling,
        // and unknown numbers are ignored.
        @Override
        public void commandCallback(String ip, int cmd, byte[] data, Object obj) {
            switch (cmd) {
                case 103: {
                    // A 103 reply without an object is ignored and leaves the timeout running, so
                    // the wait dialog stays until the 15 s timeout fires.
                    if (obj != null) {
                        cancelTimeout();
                        alarmSettingInfo = (AlarmSettingInfo) obj;
                        displayAlarmSetting(alarmSettingInfo);
                    }
                }
                break;
                case 105:
                case 225: {
                    // Byte 0 is the write result; handlerResult treats 1 as success. An empty
                    // reply is dropped without touching the pending count.
                    if (data != null && data.length > 0) {
                        handlerResult(data[0]);
                    }
                }
                break;
                // Cancels any pending wait, then closes the screen; the toast uses the same string
                // shown when no client exists at confirm time.
                case 27: {
                    cancelTimeout();
                    if (!isPause)
                        App.showToast(getString(R.string.LiveViewLanguage43));
                    finish();
                }
                break;
                case 223: {
                    // The raw reply is kept as-is, and showFillLight reveals the light row only if
                    // it holds at least one byte.
                    irInfo = data;
                    showFillLight();
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Number of write commands sent by setAlarmSetting that still await a 105 or 225 reply;
     * handlerResult decrements it and the timeout resets it to 0.
     */
    private int sendSetCmdNum = 0;
    /**
     * Delay in milliseconds before TAG_RESP_TIMEOUT fires unless cancelTimeout removes it first.
     */
    private int timeoutMs = 15000;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // After onDestroy the views and dialogs may be gone, so delayed messages are dropped.
            if (isDestroy) {
                return false;
            }
            switch (msg.what) {
                // No reply arrived in time: the wait is closed, the write count is cleared so a
                // late acknowledgement cannot finish a new batch early, and a toast is shown.
                case TAG_RESP_TIMEOUT:
                    if (waitDialog != null) {
                        waitDialog.cancel();
                    }
                    sendSetCmdNum = 0;
                    App.showToast(getString(R.string.AlarmSettingViewLanguage16));
                    break;
                case TAG_FINISH_DELAY:
                    finish();
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        // Views must be bound before initEvent attaches listeners and before initData can trigger
        // callbacks that write into them.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    private void initData() {
        // The callback is registered before the request is sent so the 103 reply cannot be missed.
        SettingActivity.addAvClientCallBack(avClientCallback);
        alarmSettingInfo = new AlarmSettingInfo();
        // Without a client nothing is requested and the form keeps the defaults set in initView.
        if (SettingActivity.client != null) {
            initTimeout();
            // Sends a one-byte buffer with a length of 0; the return code is only logged, so a
            // failed send is caught only by the timeout.
            int ret = SettingActivity.client.send(102, new byte[1], 0);
            System.out.println(TAG + "initData APP_CTRL_GET_ALARM_SETTING_REQ RET=" + ret);
        }

    }

    private void showFillLight() {
        if (irInfo != null && irInfo.length > 0) {
            if (irInfo[0] == 0) {
                tvLightType.setText(R.string.NewLanguage83);
            } else {
                tvLightType.setText(R.string.NewLanguage82);
            }

            llLightSet.setVisibility(View.VISIBLE);
        }
    }

    private void handlerResult(byte data) {
        // Only the acknowledgement that brings the count to 0 reports the result, so with two
        // commands sent (alarm plus light) the first reply is silent and the second decides the
        // toast. Only the last reply's byte is checked.
        if (--sendSetCmdNum == 0) {
            cancelTimeout();
            if (data == 1) {
                App.showToast(getString(R.string.HistoryViewLanguage42));
                finish();
            } else {
                App.showToast(getString(R.string.HistoryViewLanguage43));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        LogUtils.d(TAG, "onPause: ");


        // Closing the shared client here means leaving this screen ends the connection, and
        // finish() makes sure the screen is not resumed later.
        if (SettingActivity.client != null) {
            SettingActivity.closeClient();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        // Unregisters so replies to other screens no longer reach this activity.
        SettingActivity.removeAvClientCallBack(avClientCallback);
    }

    private void initView() {
        tvLightType = (TextView) findViewById(R.id.tv_light_type);
        TextView tvDetection = (TextView) findViewById(R.id.tv_detection);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        llLightSet = (LinearLayout) findViewById(R.id.ll_light_set);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        sbSensitivity = (SeekBar) findViewById(R.id.sb_active_sensitivity);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvStartTime = (TextView) findViewById(R.id.btn_start_time);
        tvEndTime = (TextView) findViewById(R.id.btn_end_time);
        tvNextDay = (TextView) findViewById(R.id.tv_tip_next_day);
        tvSensitivity = (TextView) findViewById(R.id.tv_sensitivity);
        ltSensitivity = (LinearLayout) findViewById(R.id.lt_sensitivity);
        LinearLayout llOpenSetting = (LinearLayout) findViewById(R.id.ll_open_setting);
        ltStartTime = (LinearLayout) findViewById(R.id.lt_start_time);
        ltEndTime = (LinearLayout) findViewById(R.id.lt_end_time);
        cvSwitch = (CustomSwitchView) findViewById(R.id.cv_switch);
        tvTitle.setText(R.string.AlarmSettingViewLanguage9);
        tvNextDay.setText("(" + getString(R.string.ShareSettingViewLanguage8) + ")");
        tvConfirm.setText(R.string.ModifyDevNameLanguage5);
        // Before data arrives the switch is off and the label shows the same red text that
        // displaySeekBarProgress uses for a zero delay.
        cvSwitch.setChecked(false);
        tvSensitivity.setText(getString(R.string.AlarmSettingViewLanguage15));
        tvSensitivity.setTextColor(getResources().getColor(R.color.red));


    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        ltStartTime.setOnClickListener(this);
        ltEndTime.setOnClickListener(this);
        llLightSet.setOnClickListener(this);
        sbSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for programmatic setProgress calls, so loading a stored delay runs
                // through this mapping too.
                LogUtils.d(TAG, "onProgressChanged: delay=" + progress);
                // The slider is inverted: delay = 50 - progress, so progress 45 gives delay 5 and
                // progress 0 gives 50; a result below 0 is clamped to 0.
                byte delay = (byte) (50 - progress);
                delay = (byte) (delay < 0 ? 0 : delay);
                alarmSettingInfo.setDelay(delay);
                displaySeekBarProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cvSwitch.setOnStatusChangedListener(new CustomSwitchView.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(View view, boolean checked) {
                // Toggling the switch overwrites the stored delay (1 when on, 0 when off), so a
                // delay loaded from the device is not restored by turning it back on.
                if (checked) {
                    showView();
                } else {
                    closeView();
                }
            }
        });
    }

    /**
     * Switching on starts at a delay of 1 s: the slider goes to 50 - 1, which onProgressChanged
     * turns back into that delay.
     */
    private void showView() {
        ltSensitivity.setVisibility(View.VISIBLE);
        alarmSettingInfo.setDelay((byte) 1);
        displaySeekBarProgress();
        sbSensitivity.setProgress(50 - alarmSettingInfo.getDelay());
    }

    private void closeView() {
        // INVISIBLE rather than GONE keeps the row's space in the layout; a zero delay is what the
        // switch-off state sends.
        ltSensitivity.setVisibility(View.INVISIBLE);
        alarmSettingInfo.setDelay((byte) 0);
        displaySeekBarProgress();
    }

    private void displaySeekBarProgress() {
        if (alarmSettingInfo != null) {
            tvSensitivity.setVisibility(View.VISIBLE);
            // A positive delay is shown as the number plus the seconds suffix in the theme colour,
            // for example delay 5 gives "5" followed by that string; zero falls back to the red
            // label.
            if (alarmSettingInfo.getDelay() > 0) {
                tvSensitivity.setText(alarmSettingInfo.getDelay() + getString(R.string.second));
                tvSensitivity.setTextColor(getResources().getColor(R.color.themeColor));
            } else {
                tvSensitivity.setText(getString(R.string.AlarmSettingViewLanguage15));
                tvSensitivity.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            // The field being edited is highlighted in red and the other time grey; editing the
            // end time also reddens the next-day note because that note belongs to the end time.
            case R.id.btn_start_time:
            case R.id.lt_start_time:
                tvStartTime.setTextColor(getResources().getColor(R.color.red));
                tvEndTime.setTextColor(Color.parseColor("#AAAAAA"));
                tvNextDay.setTextColor(Color.parseColor("#AAAAAA"));
                showTimingSettingDialog(0, getString(R.string.AlarmSettingViewLanguage12));
                break;
            case R.id.btn_end_time:
            case R.id.lt_end_time:
                tvStartTime.setTextColor(Color.parseColor("#AAAAAA"));
                tvEndTime.setTextColor(getResources().getColor(R.color.red));
                tvNextDay.setTextColor(getResources().getColor(R.color.red));
                showTimingSettingDialog(1, getString(R.string.AlarmSettingViewLanguage13));
                break;
            case R.id.tv_confirm:
                setAlarmSetting();
                break;
            // The light dialog opens only after a 223 reply has supplied at least one byte,
            // because the dialog reads irInfo[0].
            case R.id.ll_light_set: {
                if (irInfo != null && irInfo.length > 0) {
                    showSelectLightTypeDialog();
                }
            }


            break;
            default:
                break;
        }
    }

    private void showSelectLightTypeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_light_choice, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        LinearLayout llWhite = view.findViewById(R.id.ll_white);
        LinearLayout llRed = view.findViewById(R.id.ll_red);
        ImageView ivWhiteLight = view.findViewById(R.id.iv_white_light);
        ImageView ivRedLight = view.findViewById(R.id.iv_red_light);
        // Each clickable view carries the dialog in its tag so the listeners can dismiss it
        // without capturing the local.
        llRed.setTag(dialog);
        llWhite.setTag(dialog);
        tvCancel.setTag(dialog);
        // Masking with 0xff compares the unsigned byte value; 0 ticks red, anything else ticks
        // white, matching showFillLight's two labels.
        if ((irInfo[0] & 0xff) == 0) {
            ivRedLight.setImageResource(R.mipmap.ic_checkbox_select);
            ivWhiteLight.setImageResource(R.mipmap.ic_checkbox_normal);
        } else {
            ivWhiteLight.setImageResource(R.mipmap.ic_checkbox_select);
            ivRedLight.setImageResource(R.mipmap.ic_checkbox_normal);
        }


        llWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof AlertDialog) {
                    AlertDialog dialog = (AlertDialog) v.getTag();
                    dialog.dismiss();
                }

                // Only the local copy changes here; the new value reaches the device when confirm
                // sends command 224.
                irInfo[0] = 1;
                showFillLight();
            }
        });

        llRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof AlertDialog) {
                    AlertDialog dialog = (AlertDialog) v.getTag();
                    dialog.dismiss();
                }

                irInfo[0] = 0;
                showFillLight();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof AlertDialog) {
                    AlertDialog dialog = (AlertDialog) v.getTag();
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // The custom view is set after show(), which replaces the dialog's built-in layout; it is
        // set again after the window is reconfigured.
        dialog.show();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        // Anchors the dialog to the bottom at full width with a slide animation.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Anim_bottom_dialog);
        dialog.setContentView(view);
    }


    private void setAlarmSetting() {
        // The wait dialog and timeout start before sending so the acknowledgements have something
        // to cancel.
        if (SettingActivity.client != null) {
            initTimeout();
            SettingActivity.client.setAlarmSetting(alarmSettingInfo);
            // Counted after the alarm command is sent; the light command adds a second pending
            // reply only when light data exists.
            sendSetCmdNum++;
            if (irInfo != null && irInfo.length > 0) {
                // The light byte array is wrapped by Command under number 224 and sent through the
                // generic command 1000 with its full length.
                Command command = new Command(224, irInfo);
                byte[] sendData = command.getSendData();
                SettingActivity.client.send(1000, sendData, sendData.length);
                sendSetCmdNum++;
            }
        } else {
            // With no client the write cannot happen, so any wait is cleared and the screen
            // closes.
            cancelTimeout();
            App.showToast(getString(R.string.LiveViewLanguage43));
            finish();
        }
    }

    private void showTimingSettingDialog(final int type, String timeTitle) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.StyleDimDialog);
        // Back does not cancel, but touching outside (set below) and both buttons do, and every
        // path goes through the cancel listener.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_activity_alarm_setting_timing, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_timing);
        TextView current_time_text = (TextView) view.findViewById(R.id.btn_confirm);
        TextView back_text = (TextView) view.findViewById(R.id.btn_cancel);
        TextView tv_time_title = (TextView) view.findViewById(R.id.tv_time_title);
        tv_time_title.setText(timeTitle);
        timePicker.setIs24HourView(true);
        // One-element arrays let the anonymous confirm listener write the values while the locals
        // stay final.
        final int[] hour = {0};
        final int[] minute = {0};
        // Type 0 edits the start time and type 1 the end time; stored minutes are split into hour
        // and minute, for example 450 gives 7 and 30.
        if (type == 0) {
            hour[0] = (int) (alarmSettingInfo.getStartTime() / 60);
            minute[0] = (int) (alarmSettingInfo.getStartTime() % 60);
        } else if (type == 1) {
            hour[0] = (int) (alarmSettingInfo.getEndTime() / 60);
            minute[0] = (int) (alarmSettingInfo.getEndTime() % 60);
        }
        // Guards against negative stored times, which would otherwise reach the picker as negative
        // values before the device reply has been clamped.
        hour[0] = Math.max(hour[0], 0);
        minute[0] = Math.max(minute[0], 0);
        timePicker.setCurrentHour(hour[0]);
        timePicker.setCurrentMinute(minute[0]);

        current_time_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hour[0] = timePicker.getCurrentHour();
                minute[0] = timePicker.getCurrentMinute();
                if (type == 0) {
                    tvStartTime.setText(String.format("%02d", hour[0]) + ":" + String.format("%02d", minute[0]));
                    // Saved back as minutes since midnight: 07:30 becomes 7 * 60 + 30 = 450.
                    alarmSettingInfo.setStartTime(hour[0] * 60 + minute[0]);
                } else if (type == 1) {
                    tvEndTime.setText(String.format("%02d", hour[0]) + ":" + String.format("%02d", minute[0]));
                    alarmSettingInfo.setEndTime(hour[0] * 60 + minute[0]);
                }
                showTipNextDay();
                // cancel rather than dismiss so the cancel listener also resets the highlight
                // colours after a confirm.
                dialog.cancel();
            }
        });


        back_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // Runs for confirm, the cancel button and outside touches alike, returning all three
        // labels to grey.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                tvStartTime.setTextColor(Color.parseColor("#AAAAAA"));
                tvEndTime.setTextColor(Color.parseColor("#AAAAAA"));
                tvNextDay.setTextColor(Color.parseColor("#AAAAAA"));
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                // Returning false leaves key handling to the dialog's defaults.
                return false;
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (null == window) {

            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Widens the dialog to the full screen width in pixels; the content view is set after
        // show() for the same reason as in the light dialog.
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Anim_bottom_dialog);
        dialog.setContentView(view);
    }

    private void showTipNextDay() {
        LogUtils.d(TAG, "showTipNextDay: getEndTime>>" + alarmSettingInfo.getEndTime() + " getStartTime>>" + alarmSettingInfo.getStartTime());

        // An end at or before the start means the window crosses midnight: start 1320 (22:00) and
        // end 360 (06:00) show the next-day note, and equal times show it too.
        if (alarmSettingInfo.getEndTime() <= alarmSettingInfo.getStartTime()) {
            tvNextDay.setVisibility(View.VISIBLE);
        } else {
            tvNextDay.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field; from the 103 path both are the same object, so the clamped
     * times written back land in the received settings.
     */
    private void displayAlarmSetting(AlarmSettingInfo alarmSettingInfo) {
        byte motion = alarmSettingInfo.getMotionSen();
        byte voice = alarmSettingInfo.getVoiceSen();
        long startTime = alarmSettingInfo.getStartTime();
        // Device times are clamped to 0..1440 minutes before display and before being kept, so
        // 1500 is shown as 24:00.
        startTime = excludeMinusAndBigger24(startTime);
        long endTime = alarmSettingInfo.getEndTime();
        endTime = excludeMinusAndBigger24(endTime);
        this.alarmSettingInfo.setStartTime(startTime);
        this.alarmSettingInfo.setEndTime(endTime);
        byte delay = alarmSettingInfo.getDelay();
        // Converts the delay back to slider progress by the same inverse rule, so delay 10 gives
        // progress 40, which the listener maps back to 10.
        byte progress = (byte) (delay == 0 ? 0 : 50 - delay);

        showTipNextDay();

        System.out.println(TAG + "displayAlarmSetting >>motion=" + motion + ">>voice=" + voice + ">>startTime=" + startTime + ">>endTime=" + endTime + ">>delay=" + delay);
        tvStartTime.setText(longConvertToString(startTime));
        tvEndTime.setText(longConvertToString(endTime));
        sbSensitivity.setProgress(progress);
        // The switch and slider row follow the delay: zero means off and hidden, anything else on
        // and visible.
        if (delay == 0) {
            cvSwitch.setChecked(false);
            ltSensitivity.setVisibility(View.INVISIBLE);
        } else {
            cvSwitch.setChecked(true);
            ltSensitivity.setVisibility(View.VISIBLE);
        }
        displaySeekBarProgress();
    }

    private String longConvertToString(long times) {
        // Splits minutes into zero-padded hours and minutes, so 615 becomes "10:15" and 1440
        // becomes "24:00".
        return String.format("%02d", times / 60) + ":" + String.format("%02d", times % 60);
    }

    /**
     * Both pending messages are cleared and the wait dialog is dismissed.
     */
    private void cancelTimeout() {
        handler.removeMessages(TAG_RESP_TIMEOUT);
        handler.removeMessages(TAG_FINISH_DELAY);
        if (waitDialog != null) {
            waitDialog.cancel();
        }
    }

    /**
     * Each call builds a new wait dialog, and the timeout fires timeoutMs later unless
     * cancelTimeout removes it.
     */
    private void initTimeout() {
        showWaitDialog();
        handler.sendEmptyMessageDelayed(TAG_RESP_TIMEOUT, timeoutMs);
    }

    private void showWaitDialog() {
        waitDialog = new AlertDialog.Builder(this, R.style.StyleUnDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal, null);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        waitDialog.setContentView(view);
    }

    private long excludeMinusAndBigger24(long time) {
        // Negative values become 0 and values above 1440 become 1440, the minutes in one day.
        long min = time >= 0 ? time : 0;
        return min > 1440 ? 1440 : min;
    }
}
