/*
 * Plays one audio file whose path arrives in the EXTRA_PATH extra, with play/pause, a seek bar,
 * elapsed and total time, and a bottom sheet for sharing the file. initView creates the
 * MediaPlayer, prepares it in a blocking call and starts it; it finishes the screen if the path is
 * empty or loading throws. A main-looper handler ticks once a second to copy the player's position
 * into the seek bar and elapsed label, and setAudioPlay starts or stops that tick along with
 * playback. The playing flag is shared by onPause/onResume and the seek-bar callbacks to remember
 * whether playback should resume. onDestroy dismisses the dialog, releases the player and drops
 * pending ticks.
 */
package com.dalmevan.dalmevan.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public class MusicPlayActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private ImageView ivPlay;
    private MediaPlayer mediaPlayer;
    private TextView tvCurrentTime, tvAllTime;
    private SeekBar sbProgress;

    /**
     * Starts true, so the first onResume after onCreate calls setAudioPlay(true), which sets the
     * pause icon and starts the progress tick.
     */
    private boolean playing = true;//是否播放
    /**
     * Message what-code for the once-a-second progress refresh.
     */
    private final int TAG_TIME_PROGRESS = 0x00000001;//播放进度条handler tag
    /**
     * Reused by stringForTime: mFormatter appends into this builder, which is cleared before each
     * format.
     */
    private StringBuilder mFormatBuilder;//设置播放进度时间显示格式开关
    private Formatter mFormatter;//设置播放进度时间显示格式开关
    private String path;
    /**
     * Each TAG_TIME_PROGRESS message updates the UI and reposts itself 1000 ms later, so the loop
     * keeps running until removeMessages or removeCallbacksAndMessages cancels it.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //进度条播放处理
            if (msg.what == TAG_TIME_PROGRESS) {
                if (mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    tvCurrentTime.setText(stringForTime(currentPosition));
                    sbProgress.setProgress(currentPosition);
                }
                handler.sendEmptyMessageDelayed(TAG_TIME_PROGRESS, 1000);
            }
            return false;
        }
    });
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged can tell
     * user drags apart from the handler's own setProgress calls.
     */
    private boolean isTouchSeekBar = false;

    /**
     * Last share dialog shown, kept so onDestroy can dismiss it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setImmersiveStatusBar(this);
        setContentView(R.layout.activity_music_play);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only if audio was playing at the last pause, or on the first resume, since
        // playing starts true.
        if (mediaPlayer != null && playing) {
            setAudioPlay(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Recorded before pausing so onResume can restore the state the user left.
            playing = mediaPlayer.isPlaying();
            if (mediaPlayer.isPlaying()) {
                setAudioPlay(false);
            }
        }
    }

    private void initView() {
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        ImageButton ibBack = findViewById(R.id.ib_back);
        Button btnMore = findViewById(R.id.bt_more);
        ivPlay = findViewById(R.id.iv_play);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        sbProgress = findViewById(R.id.sb_progress);
        tvAllTime = findViewById(R.id.tv_all_time);

        sbProgress.setOnSeekBarChangeListener(this);

        ibBack.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        btnMore.setOnClickListener(this);

        path = getIntent().getStringExtra("EXTRA_PATH");

        if (!TextUtils.isEmpty(path)) {
            mediaPlayer = new MediaPlayer();
            try {
                // setDataSource and the blocking prepare can throw IOException; the screen then
                // closes rather than showing a player with nothing loaded.
                mediaPlayer.setDataSource(path);
                sbProgress.setProgress(0);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 设置暂停/播放状态
     *
     * @param play true 播放，false 暂停
     */
    private void setAudioPlay(boolean play) {
        // Can be reached when initView closed the screen without creating a player.
        if (mediaPlayer == null) {
            return;
        }
        // Playing starts the progress tick; pausing removes pending ticks, so the bar and label
        // stay at the paused position.
        if (play) {
            mediaPlayer.start();
            ivPlay.setImageResource(R.mipmap.ic_pause);
            handler.sendEmptyMessage(TAG_TIME_PROGRESS);
        } else {
            mediaPlayer.pause();
            ivPlay.setImageResource(R.mipmap.ic_play);
            handler.removeMessages(TAG_TIME_PROGRESS);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_play:
                if (mediaPlayer != null) {
                    // This local reads the live player state and leaves the playing field
                    // unchanged.
                    boolean playing = mediaPlayer.isPlaying();
                    setAudioPlay(!playing);
                }
                break;
            case R.id.bt_more:
                showShareAndSaveImageDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed before the field is cleared.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
        // The player is stopped only if playing but always released. Pending ticks are then
        // removed; since all of this runs on the main thread, no tick can run in between.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }

        handler.removeCallbacksAndMessages(null);
    }

    // 弹出分享和保存音频对话框
    private void showShareAndSaveImageDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_share_and_save_image, null);
        TextView btnShare = (TextView) dialogView.findViewById(R.id.btn_share);
        TextView btnSave = (TextView) dialogView.findViewById(R.id.btn_save);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_cancel);

        btnShare.setTag(dialog);
        btnSave.setTag(dialog);
        btnCancel.setTag(dialog);

        // The save option is hidden, leaving only share and cancel.
        btnSave.setVisibility(View.GONE);
        btnShare.setText(R.string.HistoryViewLanguage40);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAudio(path);
                dialog.cancel();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noinspection ConstantConditions
                AlertDialog alertDialog = (AlertDialog) v.getTag();
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
            }
        });
        // A tap outside cancels the dialog; the key listener returns false, so keys such as back
        // keep their default handling.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        //设置dialog显示位置
        window.setGravity(Gravity.BOTTOM);
        // Together with the bottom gravity above, setting the width to the full display width
        // makes the dialog a full-width bottom sheet.
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置dialog显示的大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;  //设置宽度

        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Anim_bottom_dialog);
        // The content is set after show, replacing the default AlertDialog body; the dialog is
        // then kept for onDestroy.
        dialog.setContentView(dialogView);
        alertDialog = dialog;
    }

    /**
     * 调起系统分享功能，分享文件到其他应用程序
     *
     * @param filePath 分享文件的路径
     */
    public void shareAudio(String filePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // A null or empty path gives a plain-text share with no attachment; a missing file or a
        // directory gets neither a type nor a stream.
        if (filePath == null || filePath.equals("")) {
            shareIntent.setType("text/plain");
        } else {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                shareIntent.setType("audio/*");
                Uri fileUri;
                // From API 24 the file is shared as a content URI from the app's FileProvider,
                // with authority package name plus ".selector.provider", and read permission on
                // the URI is granted.
                if (Build.VERSION.SDK_INT >= 24) {
                    fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".selector.provider", file);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                //附加要分享的音频文件
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            }
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser lets the user pick the receiving app and uses the share string as its title.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.HistoryViewLanguage40)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks only while the user drags. Progress values are milliseconds, because onPrepared
        // sets the bar maximum to the duration.
        if (isTouchSeekBar) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(progress);
                tvCurrentTime.setText(stringForTime(progress));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouchSeekBar = true;
        if (mediaPlayer == null) {
            return;
        }
        // Overwrites the shared playing flag with the state at drag start and pauses the tick
        // while dragging.
        playing = mediaPlayer.isPlaying();
        if (playing) {
            handler.removeMessages(TAG_TIME_PROGRESS);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTouchSeekBar = false;
        if (mediaPlayer == null) {
            return;
        }
        // The tick restarts on release only if audio was playing when the drag began.
        if (playing) {
            handler.sendEmptyMessage(TAG_TIME_PROGRESS);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end setAudioPlay pauses the player and stops the tick, and the bar and label are
        // pinned to the full duration. Tapping play again starts the track from the beginning.
        setAudioPlay(false);
        sbProgress.setProgress(mp.getDuration());
        tvCurrentTime.setText(stringForTime(mp.getDuration()));
    }

    /**
     * 将拿到的毫秒数转换为HH:mm:ss／mm:ss的格式。
     *
     * @param timeMs 毫秒数
     * @return 格式化后的时间
     */
    private String stringForTime(int timeMs) {
        // Adding 250 ms rounds up any remainder of 750 ms or more. For 59,800 ms: 60,050 / 1000 =
        // 60 s, shown as "01:00". For 3,723,600 ms: 3,723 s gives seconds 3, minutes 62 % 60 = 2
        // and hours 1, shown as "1:02:03".
        int totalSeconds = (timeMs + 250) / 1000; //毫秒转成秒
        int seconds = totalSeconds % 60;

        totalSeconds /= 60;
        int minutes = totalSeconds % 60;
        int hours = totalSeconds / 60;

        // Clearing the shared builder keeps the Formatter from appending to the previous result.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Sets the seek bar scale to the duration in milliseconds, which the tick and
        // onProgressChanged rely on.
        tvCurrentTime.setText(stringForTime(0));
        sbProgress.setMax(mp.getDuration());
        tvAllTime.setText(stringForTime(mp.getDuration()));
    }
}
