// Stand-in for the vendor's native ServerInterface library: decodes the device's H.264 (Annex-B) with jcodec
// into I420 pictures and PNG snapshots, and converts G.711 mu-law to and from PCM16 (the device stand-in uses
// the same codec through the static helpers below); see README.
package stubs.shadows;

import com.renvovio.Lancensapp.JNIInterface;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;

@Implements(value = JNIInterface.class, isInAndroidSdk = false)
public class ShadowJNIInterface {

    private static final Object LOCK = new Object();
    private static H264Decoder decoder = new H264Decoder();
    private static byte[][] planes;
    // The latest picture as I420 (Y, then U, then V), and its size.
    private static byte[] picture;
    private static int width;
    private static int height;

    /**
     * Robolectric runs this empty body in place of JNIInterface's own static initializer, so
     * nothing that initializer does happens under these tests.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int initVideo(int req) {
        synchronized (LOCK) {
            decoder = new H264Decoder();
            picture = null;
            width = 0;
            height = 0;
        }
        return 0;
    }

    /** Decodes one Annex-B packet; > 0 when it gave a picture, 0 when it held none, < 0 on bad data. */
    @Implementation
    protected static int decodeVideoMore(byte[] bufData, int nBufLen, int businessType) {
        synchronized (LOCK) {
            if (planes == null) {
                planes = Picture.create(1920, 1088, ColorSpace.YUV420J).getData();
            }
            Picture frame;
            try {
                // jcodec unescapes the NAL units in place: it decodes a copy, the caller's packet stays as sent
                frame = decoder.decodeFrame(ByteBuffer.wrap(Arrays.copyOf(bufData, nBufLen)), planes);
            } catch (RuntimeException e) {
                return -1;
            }
            if (frame == null) {
                return 0;
            }
            int w = frame.getCroppedWidth();
            int h = frame.getCroppedHeight();
            byte[] i420 = new byte[w * h * 3 / 2];
            int at = 0;
            for (int plane = 0; plane < 3; plane++) {
                int shift = plane == 0 ? 0 : 1;
                int stride = frame.getPlaneWidth(plane);
                int x0 = frame.getStartX() >> shift;
                int y0 = frame.getStartY() >> shift;
                byte[] src = frame.getPlaneData(plane);
                for (int y = 0; y < h >> shift; y++) {
                    for (int x = 0; x < w >> shift; x++) {
                        // jcodec keeps samples as value - 128
                        i420[at++] = (byte) (src[(y0 + y) * stride + x0 + x] + 128);
                    }
                }
            }
            picture = i420;
            width = w;
            height = h;
            return nBufLen;
        }
    }

    @Implementation
    protected static int getFrameMore(byte[] frame_data, int[] chanel_b_c, int arraylen) {
        synchronized (LOCK) {
            if (picture == null) {
                chanel_b_c[0] = 0;
                chanel_b_c[1] = 0;
                return 0;
            }
            System.arraycopy(picture, 0, frame_data, 0, Math.min(picture.length, frame_data.length));
            chanel_b_c[0] = width;
            chanel_b_c[1] = height;
            return picture.length;
        }
    }

    /** Writes the latest picture as a PNG; returns its length, 0 when there is no picture yet. */
    @Implementation
    protected static int getBitmapBufferP(byte[] frame_data, int nLengthP) {
        byte[] i420;
        int w;
        int h;
        synchronized (LOCK) {
            i420 = picture;
            w = width;
            h = height;
        }
        if (i420 == null) {
            return 0;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int lum = i420[y * w + x] & 0xFF;
                int u = (i420[w * h + (y / 2) * (w / 2) + x / 2] & 0xFF) - 128;
                int v = (i420[w * h + w * h / 4 + (y / 2) * (w / 2) + x / 2] & 0xFF) - 128;
                int r = clamp(lum + 1.402 * v);
                int g = clamp(lum - 0.344136 * u - 0.714136 * v);
                int b = clamp(lum + 1.772 * u);
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            return -1;
        }
        if (png.size() <= frame_data.length) {
            System.arraycopy(png.toByteArray(), 0, frame_data, 0, png.size());
        }
        return png.size();
    }

    /** PCM16 LE (pcmLen bytes) to G.711 mu-law, one byte a sample. */
    @Implementation
    protected static int encodeG711Audio(byte[] bufl, byte[] bufL, int arraysize) {
        for (int i = 0; i < arraysize / 2; i++) {
            bufl[i] = linearToMuLaw((short) ((bufL[2 * i] & 0xFF) | (bufL[2 * i + 1] << 8)));
        }
        return arraysize / 2;
    }

    /** G.711 mu-law (arraysize bytes) to PCM16 LE; returns the PCM bytes written. */
    @Implementation
    protected static int decodeG711Audio(byte[] bufl, byte[] bufL, int arraysize) {
        for (int i = 0; i < arraysize; i++) {
            short sample = muLawToLinear(bufl[i]);
            bufL[2 * i] = (byte) sample;
            bufL[2 * i + 1] = (byte) (sample >> 8);
        }
        return arraysize * 2;
    }

    // ---- The same codec for the device stand-in. ----

    public static byte[] encodeMuLaw(byte[] pcm) {
        byte[] g711 = new byte[pcm.length / 2];
        encodeG711Audio(g711, pcm, pcm.length);
        return g711;
    }

    public static byte[] decodeMuLaw(byte[] g711) {
        byte[] pcm = new byte[g711.length * 2];
        decodeG711Audio(g711, pcm, g711.length);
        return pcm;
    }

    static byte linearToMuLaw(short pcm) {
        int sample = pcm;
        int sign = 0;
        if (sample < 0) {
            sign = 0x80;
            sample = -sample;
        }
        if (sample > 32635) {
            sample = 32635;
        }
        sample += 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (sample >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    static short muLawToLinear(byte mulaw) {
        int u = ~mulaw & 0xFF;
        int magnitude = ((((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4)) - 0x84;
        return (short) ((u & 0x80) != 0 ? -magnitude : magnitude);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
