package com.renvovio.libscan.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具
 */
public class EncodingUtils {
    private static String TAG = "EncodingUtils>>";

    /**
     * The logo covers at most this part of the code's width and height.
     */
    private static final int LOGO_SCALE = 5;

    /**
     * 创建二维码 (error correction H, so that a logo over the centre still scans)
     *
     * @param content   内容
     * @param widthPix  宽度
     * @param heightPix 高度
     * @param margin    空白边框宽度 (模块数)
     * @param logo      中间的logo, null 为无
     * @return 二维码, null when the content cannot be encoded
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, int margin, Bitmap logo) {
        return createQRCode2(content, widthPix, heightPix, margin, logo, ErrorCorrectionLevel.H);
    }

    /**
     * 创建二维码
     *
     * @param content   内容
     * @param widthPix  宽度
     * @param heightPix 高度
     * @param margin    空白边框宽度 (模块数)
     * @param logo      中间的logo, null 为无
     * @param level     容错级别
     * @return 二维码, null when the content cannot be encoded
     */
    public static Bitmap createQRCode2(String content, int widthPix, int heightPix, int margin, Bitmap logo, ErrorCorrectionLevel level) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // ZXing encodes QR text as ISO-8859-1 unless told otherwise, so naming UTF-8 keeps
        // non-Latin content readable.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        // The margin is a quiet zone counted in modules, not pixels. It grows with the per-module
        // pixel size.
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix bitMatrix;
        try {
            // Only WriterException becomes a null result. ZXing rejects empty content with an
            // IllegalArgumentException, which reaches the caller.
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException e) {
            Log.e(TAG, "createQRCode: " + e);
            return null;
        }
        // The matrix is at least as large as asked for; it is larger when the code needs more pixels.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The array is row-major with opaque ARGB colours. For example, x=3, y=2 at width
                // 100 lands at index 203.
                pixels[y * width + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            addLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * Draws the logo over the centre, scaled (aspect kept) to fit a fifth of the code's size.
     */
    private static void addLogo(Bitmap qrCode, Bitmap logo) {
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero-sized logo would divide by zero in the scale below.
        if (logoWidth == 0 || logoHeight == 0) {
            return;
        }
        int width = qrCode.getWidth();
        int height = qrCode.getHeight();
        // For example, a 500x500 code with a 200x100 logo gives min(500/5/200, 500/5/100) =
        // min(0.5, 1.0) = 0.5. The logo is drawn 100x50 at left 200, top 225.
        float scale = Math.min(width / (float) LOGO_SCALE / logoWidth, height / (float) LOGO_SCALE / logoHeight);
        int w = Math.round(logoWidth * scale);
        int h = Math.round(logoHeight * scale);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        Canvas canvas = new Canvas(qrCode);
        // A null source rect draws the whole logo. Smaller logos are scaled up to the same fifth.
        canvas.drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
    }
}
