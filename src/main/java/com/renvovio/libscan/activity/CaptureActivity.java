package com.renvovio.libscan.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 二维码扫描: shows the back camera's preview full screen and decodes its frames until a QR code
 * is read, then finishes with RESULT_OK and the text in the "result" extra. The caller must hold
 * the CAMERA permission; without a usable camera the screen closes with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static String TAG = "CaptureActivity>>";

    /** Result extra holding the decoded text. */
    public static final String EXTRA_RESULT = "result";

    private SurfaceView surfaceView;
    /**
     * openCamera needs a live surface. This flag records whether one exists, so onResume knows
     * whether to open now or wait for surfaceCreated.
     */
    private boolean hasSurface = false;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread decodes one frame at a time, and it is the only user of reader.
     */
    private ExecutorService decodeExecutor;
    /** One frame is decoded at a time; frames arriving meanwhile are dropped. */
    private volatile boolean decoding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        // This decodes the code's bytes as UTF-8 where the code itself names no character set.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        decodeExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start the camera opens in surfaceCreated, once the surface exists.
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // Closed before super.onPause so other apps can use the camera; onResume opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts the decode thread, but a decode that is already running may still
        // post onDecoded. The isFinishing check there drops it.
        decodeExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceCreated can come after onResume. The flag, together with openCamera's own null
        // check, keeps the camera from being opened twice.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, the next onResume skips opening the camera and waits for a new
        // surfaceCreated.
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            // The first back-facing camera; null when the device has none.
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No permission, or the camera is in use by another app.
            Log.e(TAG, "openCamera: " + e);
        }
        // Either the open failed or there is no back camera. No result is ever set, so the caller
        // gets RESULT_CANCELED.
        if (camera == null) {
            Log.e(TAG, "openCamera: no camera");
            finish();
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "openCamera: " + e);
            // Released before finishing so the camera is not left held.
            closeCamera();
            finish();
            return;
        }
        camera.setDisplayOrientation(getDisplayOrientation());
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Only a supported focus mode is set; setParameters throws RuntimeException for an
        // unsupported one.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The preview size is read back rather than chosen, so it is the device's default. decode
        // uses it to read the frame buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // This callback hands each frame in its own buffer, so a frame kept by the decode task is
        // not overwritten by later ones.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed first so no frame arrives for a camera being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Rotation that shows the back camera's picture upright on the current screen; 90 (the usual
     * sensor mounting for portrait) when the camera's info is not available.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = null;
        // This takes the first back-facing camera, the same one Camera.open() opens.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                info = cameraInfo;
                break;
            }
        }
        if (info == null) {
            return 90;
        }
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Adding 360 keeps the result non-negative. A sensor at 90 gives 90 on a ROTATION_0 screen
        // and 0 on ROTATION_90. At ROTATION_270, 90 - 270 = -180, which becomes 180.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Preview frames arrive in NV21; its first width*height bytes are the luminance that zxing
     * reads. The frame is decoded off the main thread.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The flag is cleared only in onDecoded, after a failed read. After a successful read it
        // stays set, so no further frames are decoded.
        if (decoding) {
            return;
        }
        decoding = true;
        // The size is copied now so the task uses the size that matches this frame, even if
        // openCamera runs again meanwhile.
        final int width = previewWidth;
        final int height = previewHeight;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(text);
                    }
                });
            }
        });
    }

    /**
     * @return the QR code's text, or null when this frame holds no readable code
     */
    private String decode(byte[] data, int width, int height) {
        // The whole frame is searched, with no crop and no rotation applied.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return reader.decode(bitmap, hints).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        } finally {
            // Reset after every frame so the reader carries no state from one frame to the next.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        // A result posted after the screen began finishing is ignored.
        if (isFinishing()) {
            return;
        }
        if (text == null) {
            // Try the next frame.
            decoding = false;
            return;
        }
        Log.d(TAG, "onDecoded: " + text);
        // The camera is closed first so no more frames are queued behind the result.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
