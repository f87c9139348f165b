/*
 * Full-screen activity that plays one local video in a CustomVideoView with a MediaController
 * anchored to it. onCreate sets up the window and calls initView, which wires this activity as the
 * prepared, completion and tap listener before handing the path to the view. onPause records
 * whether the clip was playing and where, then pauses. onResume seeks back to that spot and
 * restarts only if it had been playing. The playing flag is shared by onPause, onResume and
 * onPrepared.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.CustomVideoView;

/**
 * 本地视频播放: plays the file of the extra "EXTRA_PATH" (album clips, downloaded event clips).
 * A tap shows or hides the play controls; without a path the screen closes.
 */
public class VideoActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, CustomVideoView.OnEventCallBack {

    private CustomVideoView vvPreview;
    private MediaController mediaController;
    private String path;
    /**
     * Position and play state kept across onPause, so returning resumes where it stopped.
     */
    private int position = 0;
    /**
     * Starts true so the first onPrepared and onResume start playback without a tap.
     */
    private boolean playing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        initView();
    }

    private void initView() {
        path = getIntent().getStringExtra("EXTRA_PATH");
        // After finish() vvPreview and mediaController stay null, so the lifecycle methods below
        // check for null before using them.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        vvPreview = findViewById(R.id.vv_preview);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(vvPreview);
        vvPreview.setMediaController(mediaController);
        vvPreview.setOnPreparedListener(this);
        vvPreview.setOnCompletionListener(this);
        vvPreview.setOnEventCallBack(this);
        // Set last so every listener is in place before the player can report preparation or
        // completion.
        vvPreview.setVideoPath(path);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeking before starting resumes at the position stored by onPause, which is 0 on the
        // first resume.
        if (vvPreview != null) {
            vvPreview.seekTo(position);
            if (playing) {
                vvPreview.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vvPreview != null) {
            // Read before pause(), since isPlaying() would report false afterwards and the clip
            // would not restart on resume.
            playing = vvPreview.isPlaying();
            position = vvPreview.getCurrentPosition();
            vvPreview.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaController != null) {
            // Hides the controls' window before the activity goes away.
            mediaController.hide();
        }
        if (vvPreview != null) {
            vvPreview.cancelLongClickEvent();
            vvPreview.stopPlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (playing) {
            vvPreview.start();
        }
        // Shows the controls for their default timeout once the clip is ready, whether or not it
        // started.
        mediaController.show();
    }

    /**
     * At the end the controls stay up so the clip can be played again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        position = 0;
        mediaController.show(0);
    }

    @Override
    public void onClickEventCallBack() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    @Override
    public void onLongPressEventCallBack() {
    }
}
