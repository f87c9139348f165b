/*
 * Encodes a queue of image files into an H.264 MP4 with MediaCodec and MediaMuxer, then can mux an
 * AAC track into it with mp4parser. The constructor decodes one key image for the frame size and
 * configures the encoder. Callers queue paths with putData or addData, mark the end with
 * setAddFinish, and run startEncode. That loop pops each path, decodes and rotates it, converts
 * ARGB to YUV and queues it, and drainEncoder moves encoded output into the muxer. finish then
 * releases both and, unless encoding failed, copies or muxes the cache file to the destination,
 * broadcasts a media scan, calls the callback and may delete the cache folder.
 */
package com.dalmevan.dalmevan.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.google.gson.Gson;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;

public class JpegToMp4Encoder {
    private static final String TAG = "JpegToMp4Encoder>>>";

    /**
     * Encoder frame size, rounded down to a multiple of 4 and swapped for rotations other than 0
     * or 180; every queued frame is cropped to the same rounding, so all images are expected to
     * share the key image's size.
     */
    private int width;
    private int height;
    private int frameRate;
    /**
     * One bit per pixel per second, so a 640x480 frame gives 307200.
     */
    private int bitRate;
    private String realPath;
    /**
     * The muxer writes here first; finish copies or muxes this file into realPath.
     */
    private String outCacheFile;
    /**
     * finish deletes this folder when deleteCache is true, so setRootPath must be called before
     * encoding ends in that case, because new File(null) throws.
     */
    private String dirRoot;

    /**
     * When non-empty, finish muxes this AAC file with the video instead of copying the video
     * alone.
     */
    private String aacPath;

    private MediaCodec mediaCodec;
    private MediaMuxer mediaMuxer;
    /**
     * Set by drainEncoder once the output format is known; writing samples requires it, and finish
     * only stops and releases the muxer when it is true.
     */
    private boolean mMuxerStarted;
    private int mTrackIndex;
    private int orientation;

    private LinkedList<String> addresses;//待处理的图片地址

    //判断录像是否正在运行
    private boolean isRunning = true;
    //是否全部数据已经添加
    private boolean isAddFinish = false;

    private boolean deleteCache = true;//删除缓存文件夹

    /**
     * Written only by getColorFormat and read by getNV12 to choose the YUV layout of each frame.
     */
    private int colorFormat;

    private boolean isEncodeFailed = false;//编码是否超时失败
    /**
     * Counts consecutive failed input-buffer dequeues; reaching 10 marks the encode failed, which
     * is about ten 10 ms timeouts and nine 50 ms sleeps.
     */
    private int cannotGetInputBufferNum = 0;//归零标志 10代表失败

    /**
     * @param key        用于获取尺寸的第一张图片
     * @param frameRate  帧率，小于等于0时使用12
     * @param thumbCache 临时文件名
     * @param dstName    要保存到的地址
     * @param who        旋转角度
     */
    public JpegToMp4Encoder(String key, int frameRate, String thumbCache, String dstName, int who) {
        //初始化全部参数
        Bitmap bitmap = getBitmap(key);
        // The key image must decode, because only its size is used. For any angle other than 0 or
        // 180, width and height swap so the encoder size matches the rotated frames; both are
        // rounded down to a multiple of 4 as the frames are (getSize).
        if(who == 0 || who == 180){
            width = getSize(bitmap.getWidth());
            height = getSize(bitmap.getHeight());
        }else {
            width = getSize(bitmap.getHeight());
            height = getSize(bitmap.getWidth());
        }
        bitmap.recycle();
        // Any zero or negative rate falls back to 12 frames per second.
        if (frameRate > 0) {
            this.frameRate = frameRate;
        } else {
            this.frameRate = 12;
        }
        realPath = dstName;//要保存到的地址
        outCacheFile = thumbCache;//临时文件名
        // For example a 1280x720 key image gives 921600 bits per second.
        bitRate = width * height;
        mMuxerStarted = false;
        mTrackIndex = 0;

        orientation = who;

        //初始化链表
        addresses = new LinkedList<>();

        // Needs width, height, frameRate, bitRate and outCacheFile already set, because the
        // encoder format is built from them.
        initEncode();
    }

    public void setAacPath(String aacPath) {
        this.aacPath = aacPath;
    }

    public void setRootPath(String dir) {
        dirRoot = dir;
    }

    /**
     * 添加一张待编码的图片地址
     */
    public void putData(String path) {
        addresses.add(path);
    }

    /**
     * 添加多张待编码的图片地址
     */
    public void addData(LinkedList<String> list) {
        addresses.addAll(list);
    }

    public void setDeleteCache(boolean deleteCache) {
        this.deleteCache = deleteCache;
    }


    /**
     * 初始化编码
     */
    private void initEncode() {
        //获取MediaCodecInfo信息
        int colorFormat = getColorFormat();
        //创建编码格式
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);

        LogUtils.d(TAG,"编码格式    "+colorFormat);
        // getColorFormat also stores the chosen format in the colorFormat field, which the local
        // variable here shadows; getNV12 later relies on that field.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Requests one key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        //初始化MediaCodec以及MediaMuxer
        try {
            // If either constructor throws IOException, that reference stays null; startEncode
            // then marks the encode failed and returns through finish.
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mediaMuxer = new MediaMuxer(outCacheFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Configures with the colour format chosen above; no output surface is given, so
            // frames are fed through input buffers.
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
        }catch (Exception e){

            // If configure or start fails, this logs the size, rotation and colour formats,
            // reports to Bugly and deletes the whole Jpeg2Mp4 root folder. The codec is released
            // and cleared.
            Log.e(TAG, "j2v_who---> "+ Arrays.toString(new int[]{width,height,orientation}));
            Log.e(TAG, "j2v_cft---> " + colorFormat + " in " + Arrays.toString(getMediaCodecList()));
            Log.e(TAG, "j2v_uuid---> " + LoginActivity.getLoginId());

            Context context = App.getInstance().getApplicationContext();
            CrashReport.putUserData(context,"j2v_who", Arrays.toString(new int[]{width, height, orientation}));
            CrashReport.putUserData(context,"j2v_cft", String.valueOf(colorFormat));
            CrashReport.putUserData(context,"j2v_uuid", String.valueOf(LoginActivity.getLoginId()));
            CrashReport.postCatchedException(e);

            Utils.deleteDir(new File(FileManager.getJpeg2Mp4RootFile()));

            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
        }

    }

    /**
     * 由路径获得Bitmap
     */
    private Bitmap getBitmap(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // With inScaled false the bitmap keeps the file's pixel size, which the size rounding and
        // NV12 conversion depend on.
        op.inScaled = false;
        return BitmapFactory.decodeFile(path, op);
    }

    /**
     * 由字节数组获得Bitmap
     */
    private Bitmap getBitmap(byte[] data) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Decodes the whole array at its own pixel size, without density scaling.
        op.inScaled = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, op);
    }

    /**
     * 末尾数据加入时调用
     */
    public void setAddFinish() {
        // Once this is set and the queue is empty, the loop sends end of stream and exits, so
        // until then an empty queue only makes the loop wait.
        isAddFinish = true;
    }

    /**
     * 开始编码
     */
    public void startEncode() {
        isRunning = true;
        cannotGetInputBufferNum = 0;
        isEncodeFailed = false;//刚开始编码的时候就设置为false
        // Without a codec or muxer, no output is produced and finish skips the copy, callback and
        // cache removal.
        if (mediaCodec == null || mediaMuxer == null) {
            isEncodeFailed = true;
            finish();
            return;
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        ByteBuffer[] buffers = null;
        // On API 21 and below the input buffers come from one array fetched here; later APIs ask
        // for each buffer by index.
        if (Build.VERSION.SDK_INT <= 21) {
            buffers = mediaCodec.getInputBuffers();
        }
        Bitmap bitmap = null;
        long count = 0;
        Log.d(TAG, "startEncode: begin");

        while (isRunning) {
            // Waits up to 10000 microseconds for a free input buffer.
            int index = mediaCodec.dequeueInputBuffer(10000);
            if (index >= 0) {
                cannotGetInputBufferNum = 0;//复位标志位置

                isEncodeFailed = false;

                // The timestamp uses count, which only advances on encoded frames, so waiting
                // rounds do not leave gaps in the timeline.
                long pts = computePresentationTimeNsec(count);
                //添加完成
                if (isAddFinish && addresses.size() == 0) {
                    //发送同步信息，告与编码器编码结束
                    mediaCodec.queueInputBuffer(index, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    isRunning = false;
                    Log.d(TAG, "end encode");
                    // Drains until the end-of-stream flag appears; isRunning is already false, so
                    // continue ends the loop.
                    drainEncoder(true, info);
                    continue;
                }

                if (bitmap == null) {
                    String path = "";
                    try {
                        // removeFirst throws on an empty list; the exception is swallowed so path
                        // stays empty and the loop sleeps 50 ms.
                        path = addresses.removeFirst();
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(path)) {
                        bitmap = getBitmap(path);
                        if(orientation!=0){
                            // Rotates every frame by the same angle the constructor used to decide
                            // whether to swap width and height.
                            bitmap = ImageUtils.getRotateBitmap(bitmap,orientation);
                        }
                    }
                }
                //如果有待编码的帧则执行下面操作，否则休眠等待下一次改变
                if (bitmap != null) {
                    //转化成nv12格式
                    byte[] data = getNV12(getSize(bitmap.getWidth()), getSize(bitmap.getHeight()), bitmap);//数据填入
                    ByteBuffer b = null;
                    if (Build.VERSION.SDK_INT <= 21) {
                        b = buffers[index];
                    } else {
                        b = mediaCodec.getInputBuffer(index);
                    }
                    // The buffer is cleared before writing so the frame starts at position 0,
                    // matching the offset 0 given to queueInputBuffer.
                    b.clear();
                    b.put(data);
                    mediaCodec.queueInputBuffer(index, 0, data.length, pts, 0);
                    // Pulls any encoded output that is ready without blocking for more, keeping
                    // the codec's output queue from filling.
                    drainEncoder(false, info);
                    count++;
                    bitmap = null;
                } else {
                    try {
                        Log.d(TAG, "startEncode: wait 1");
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A successful dequeue resets this count, so only 10 failures in a row end the
                // encode.
                cannotGetInputBufferNum++;
                if (cannotGetInputBufferNum != 10) {
                    Log.i(TAG, "input buffer not available --- > " + index);
                    try {
                        Log.d(TAG, "startEncode: wait 2");
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    isEncodeFailed = true;
                    break;
                }
            }
        }
        finish();
    }

    public void finish() {
        isRunning = false;
        if (mediaCodec != null) {
            // The codec is stopped and released whether the loop ended normally, failed, or never
            // started.
            mediaCodec.stop();
            mediaCodec.release();
        }

        if (mediaMuxer != null) {
            try {
                // A muxer that never received a track is neither stopped nor released here.
                if (mMuxerStarted) {
                    mediaMuxer.stop();
                    mediaMuxer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Output is delivered only when encoding did not fail; otherwise the cache file and folder
        // are left in place.
        if(!isEncodeFailed){
            if (!TextUtils.isEmpty(aacPath)) {
                muxAacMp4(aacPath, outCacheFile, realPath);//进行混合
            } else {
                Utils.copyFile(outCacheFile, realPath, deleteCache);//将文件复制到新的路径
                notifyFile(realPath);
            }

            // The callback always receives realPath, whether the file was copied or muxed with
            // audio.
            if (callBack != null) {
                callBack.onEncodeFinish(realPath);
            }

            if (deleteCache) {
                //删除缓存文件夹
                Utils.deleteDir(new File(dirRoot));
            }
        }
    }

    /**
     * Always returns true. If the AAC file cannot be parsed, it falls back to copying the
     * video-only cache file to realPath, deleting the audio file and requesting media scans; the
     * fields used there hold the same paths finish passes in.
     */
    private boolean muxAacMp4(String aacPath, String h264Path, String outPath) {
        // 混合的音频文件的路径
        AACTrackImpl aacTrack = null;
        try {
            aacTrack = new AACTrackImpl(new FileDataSourceImpl(aacPath));
        } catch (Exception e) {
            try {
                LogUtils.d(TAG,"audio error");
                Utils.copyFile(outCacheFile, realPath, deleteCache);//将文件复制到新的路径
                File audio = new File(aacPath);
                notifyFile(realPath);
                if (audio.exists()) {
                    audio.delete();
                }
                App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(realPath)));//通知媒体库扫描
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return true;
        }

        Track videoTrack = null;

        try {
            LogUtils.d(TAG,"audio ok");
            Movie video = MovieCreator.build(h264Path);

            // Keeps the track whose handler type is "vide", the MP4 video handler; if several
            // match, the last one wins.
            for (Track track : video.getTracks()) {
                if ("vide".equals(track.getHandler()))
                    videoTrack = track;
            }

            Movie result = new Movie();
            result.addTrack(videoTrack);
            // The audio and video tracks are written as a new MP4 to outPath, which replaces the
            // copy step used when there is no audio.
            result.addTrack(aacTrack);

            Container out = new DefaultMp4Builder().build(result);

            FileOutputStream fos = new FileOutputStream(new File(outPath));
            out.writeContainer(fos.getChannel());
            fos.close();

            // The audio and video inputs are removed only when cache deletion is enabled.
            if (deleteCache) {
                File audio = new File(aacPath);
                if (audio.exists()) {
                    audio.delete();
                }

                File video1 = new File(h264Path);
                if (video1.exists()) {
                    video1.delete();
                }
            }

            notifyFile(outPath);

            App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(outPath)));//通知媒体库扫描

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /***************************获取NV12格式*****************************/


    public interface EncodeFinishCallBack {
        void onEncodeFinish(String destPath);
    }

    private EncodeFinishCallBack callBack;

    public void setCallBack(EncodeFinishCallBack callBack) {
        this.callBack = callBack;
    }

    private int getSize(int oldSize) {
        // Integer division drops the remainder, so 1081 becomes 1080 and any size below 4 becomes
        // 0.
        int newSize = oldSize / 4 * 4;
        return newSize;
    }

    private byte[] getNV12(int inputWidth, int inputHeight, Bitmap scaled) {
        int[] argb = new int[inputWidth * inputHeight];
        //拿到scaled里面的argb才能去换yuv色系
        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        //由ARGB转化为yuv格式
        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        // getColorFormat only ever stores the semi-planar or planar constant, so the first two
        // cases are the ones reached from the constructor; any other value would leave the array
        // all zero.
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                encodeYUV420SP(yuv, argb, inputWidth, inputHeight);
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                encodeYUV420P(yuv, argb, inputWidth, inputHeight);
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                encodeYUV420PP(yuv, argb, inputWidth, inputHeight);
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                encodeYUV420PSP(yuv, argb, inputWidth, inputHeight);
                break;
        }
        return yuv;
    }

    /**
     * YUV420SP格式->nv12
     *
     * @param yuv      YUV数组用来存储转化后的色彩
     * @param argb     由原图取像素点的数组
     * @param width
     * @param height
     */
    private void encodeYUV420SP(byte[] yuv, int[] argb, int width, int height) {
        // Writes a full Y plane of width*height bytes, then interleaved U,V pairs from offset
        // frameSize.
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);

                // Integer BT.601 studio-range conversion: white (255,255,255) gives Y =
                // (56100+128)>>8 + 16 = 235 and U = V = 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv[yIndex++] = (byte) ((Y < 0) ? 0 : Math.min(Y, 255));
                // Samples chroma at even rows and even pixel indexes; because getSize makes the
                // width even, an even flat index is also an even column, giving one pair per 2x2
                // block.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv[uvIndex++] = (byte) ((U < 0) ? 0 : Math.min(U, 255));
                    yuv[uvIndex++] = (byte) ((V < 0) ? 0 : Math.min(V, 255));
                }

                index++;
            }
        }
    }

    /**
     * yuv必须分为三个块一个接着一个的形式 排列 这是他所不一样的
     * @param yuv
     * @param scaledArgb2
     * @param inputWidth
     * @param inputHeight
     */
    private void encodeYUV420P(byte[] yuv, int[] scaledArgb2, int inputWidth, int inputHeight) {
        // Uses three separate planes: for an 8x4 frame, Y takes bytes 0..31, U bytes 32..39 and V
        // bytes 40..47.
        int frameSize = inputWidth * inputHeight;

        int yIndex = 0;
        int uIndex = frameSize;
        int vIndex = uIndex + frameSize / 4;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < inputHeight; j++) {
            for (int i = 0; i < inputWidth; i++) {
                R = (scaledArgb2[index] & 0xff0000) >> 16;
                G = (scaledArgb2[index] & 0xff00) >> 8;
                B = (scaledArgb2[index] & 0xff);

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv[yIndex++] = (byte) ((Y < 0) ? 0 : Math.min(Y, 255));
                // The same even-row, even-index sampling fills the U and V planes one byte at a
                // time, each reaching frameSize/4 entries.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv[vIndex++] = (byte) ((V < 0) ? 0 : Math.min(V, 255));
                    yuv[uIndex++] = (byte) ((U < 0) ? 0 : Math.min(U, 255));
                }

                index++;
            }
        }
    }

    @Deprecated
    private void encodeYUV420PSP(byte[] yuv, int[] argb, int width, int height) {
        int yIndex = 0;
        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv[yIndex++] = (byte) ((Y < 0) ? 0 : Math.min(Y, 255));
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv[yIndex + 1] = (byte) ((U < 0) ? 0 : Math.min(U, 255));
                    yuv[yIndex + 3] = (byte) ((V < 0) ? 0 : Math.min(V, 255));
                }
                if (index % 2 == 0) {
                    ++yIndex;
                }
                index++;
            }
        }
    }

    /**
     * 这个方法要注意第一个Y之后是U，第二个Y之后是V
     * 一次类推        UVUV样式
     * @param yuv
     * @param argb
     * @param width
     * @param height
     */
    @Deprecated
    private void encodeYUV420PP(final byte[] yuv, int[] argb, int width, int height) {
        int yIndex = 0;
        int vuIndex = yuv.length / 2;
        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                final byte y1 = (byte) ((Y < 0) ? 0 : Math.min(Y, 255));

                if (j % 2 == 0 && index % 2 == 0) {
                    yuv[yIndex++] = y1;
                    ++yIndex;
                    yuv[yIndex] = (byte) ((U < 0) ? 0 : Math.min(U, 255));
                    yuv[vuIndex + 1] = (byte) ((V < 0) ? 0 : Math.min(V, 255));
                } else if (j % 2 == 0) {
                    yuv[yIndex++] = y1;
                } else if (index % 2 == 0) {
                    yuv[vuIndex++] = y1;
                    ++vuIndex;
                } else {
                    yuv[vuIndex++] = y1;
                }
                index++;
            }
        }
    }

    /***************************获取NV12格式*****************************/

    /**
     * 发送广播使相册同步更新
     *
     * @param path
     */
    public void notifyFile(String path) {
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }


    /**
     * Runs on the encoding thread after each queued input and once more at the end. When
     * endOfStream is false it returns as soon as no output is ready; when true it keeps polling
     * until the codec emits its end-of-stream flag.
     */
    private void drainEncoder(boolean endOfStream, MediaCodec.BufferInfo info) {
        final int TIMEOUT_USEC = 10000;
        ByteBuffer[] encoderOutputBuffers = null;
        if (Build.VERSION.SDK_INT <= 21) {
            encoderOutputBuffers = mediaCodec.getOutputBuffers();
        }
        if (endOfStream) {
            try {
                // The end-of-stream flag was already queued with the last input buffer, so any
                // exception from this call is ignored.
                mediaCodec.signalEndOfInputStream();
            } catch (Exception e) {
            }
        }
        while (true) {
            int encoderStatus = mediaCodec.dequeueOutputBuffer(info, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break; // out of while
                } else {
                    Log.i(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer takes its single video track from the first output format, which
                // carries the codec config; a second format change cannot be added after start.
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mediaCodec.getOutputFormat();
                mTrackIndex = mediaMuxer.addTrack(newFormat);
                mediaMuxer.start();
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                // let's ignore it
                Log.i(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);

            } else {
                ByteBuffer encodedData = null;
                if (Build.VERSION.SDK_INT <= 21) {
                    encodedData = encoderOutputBuffers[encoderStatus];
                } else {
                    encodedData = mediaCodec.getOutputBuffer(encoderStatus);
                }
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Zeroing the size skips the write below while still releasing the buffer.
                    info.size = 0;
                }
                if (info.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    // Limits the buffer to the encoded bytes that BufferInfo describes before
                    // handing it to the muxer.
                    encodedData.position(info.offset);
                    encodedData.limit(info.offset + info.size);
                    try {
                        // A write failure is logged and the sample dropped; encoding continues.
                        mediaMuxer.writeSampleData(mTrackIndex, encodedData, info);
                    } catch (Exception e) {
                        Log.i(TAG, "Too many frames");
                    }
                }
                // Each dequeued output buffer is returned to the codec, including skipped config
                // buffers, so it can be reused.
                mediaCodec.releaseOutputBuffer(encoderStatus, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.i(TAG, "reached end of stream unexpectedly");
                    } else {
                        Log.i(TAG, "end of stream reached");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Prefers the semi-planar format, then planar, and falls back to semi-planar even when the
     * encoder lists neither, so the result is always one of those two constants.
     */
    public int getColorFormat() {
        int[] mediaCodecList = getMediaCodecList();
        Log.d(TAG, "" + new Gson().toJson(mediaCodecList));
        for (int i : mediaCodecList) {
            if (i == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                colorFormat = i;
                break;
            }
        }
        // The field starts at 0, so a value of 0 or less here means the first scan found nothing.
        if (colorFormat <= 0) {
            for (int i : mediaCodecList) {
                if (i == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    colorFormat = i;
                    break;
                }
            }
        }
        if (colorFormat <= 0) {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }
        return colorFormat;
    }

    public int[] getMediaCodecList() {
        MediaCodecInfo encoderInfo = null;
        int codecCount = MediaCodecList.getCodecCount();
        // Stops at the first encoder in MediaCodecList order that lists video/avc among its types.
        for (int i = 0; i < codecCount && encoderInfo == null; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (mediaCodecInfo.isEncoder()) {
                boolean isFound = false;
                String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                for (int j = 0; j < supportedTypes.length && !isFound; j++) {
                    if (supportedTypes[j].equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        isFound = true;
                    }
                }
                if (isFound) {
                    encoderInfo = mediaCodecInfo;
                }
            }
        }
        Log.d(TAG, "found" + encoderInfo.getName() + "supporting " + MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaCodecInfo.CodecCapabilities capabilities = encoderInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        // Returns that encoder's supported colour formats for AVC, which getColorFormat searches.
        return capabilities.colorFormats;
    }

    private long computePresentationTimeNsec(long frameIndex) {
        final long ONE_MILLION = 1000000;
        // The result is in microseconds, the unit queueInputBuffer takes; at 12 fps frame 3 gives
        // 3000000/12 + 132 = 250132.
        return ((frameIndex * ONE_MILLION) / frameRate) + 132;
    }
}
