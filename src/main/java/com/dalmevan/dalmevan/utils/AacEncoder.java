package com.dalmevan.dalmevan.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * PCM 转 AAC 编码器：输入 8 kHz 单声道 16 位 PCM，输出带 7 字节 ADTS 头的 AAC-LC 帧，
 * 可直接拼接写成 .aac 文件（Mp4Coder 再用 AACTrackImpl 读取）。
 * The codec is created on the first call and kept for the life of the app.
 */
public class AacEncoder {

    private static final String TAG = "AacEncoder>>";

    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL_COUNT = 1;
    private static final int BIT_RATE = 16000;
    // ADTS 采样率索引：8000 Hz 为 11
    private static final int ADTS_FREQ_INDEX = 11;
    private static final int ADTS_HEADER_LENGTH = 7;
    private static final long TIMEOUT_US = 10000;

    private MediaCodec mediaCodec;
    private MediaCodec.BufferInfo bufferInfo;
    // 已送入编码器的采样数，用于计算时间戳
    private long inputSamples = 0;

    private void init() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * 编码一段 PCM，返回此刻编码器已输出的全部 AAC 帧（每帧前加 ADTS 头）。
     * The encoder lags behind its input, so a call may return fewer frames than the PCM it got, or
     * none (an empty array); null only when the encoder cannot be created.
     */
    public synchronized byte[] Enc(byte[] pcm) {
        if (mediaCodec == null) {
            try {
                init();
            } catch (Exception e) {
                LogUtils.e(TAG, "Enc: encoder init failed " + e);
                // Leaving the codec null makes the next call try init again.
                mediaCodec = null;
                return null;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        // An empty pcm skips the loop and returns an empty array. Frames still inside the codec
        // come out on a later call.
        while (offset < pcm.length) {
            int inputIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_US);
            if (inputIndex < 0) {
                // 输入缓冲区已满，先取出输出再继续
                drain(out);
                // The same offset is retried, so no PCM is dropped while the codec is busy.
                continue;
            }
            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
            inputBuffer.clear();
            // A chunk larger than the input buffer is split over several buffers.
            int length = Math.min(inputBuffer.remaining(), pcm.length - offset);
            inputBuffer.put(pcm, offset, length);
            // Multiplying before dividing keeps microsecond precision. After 4000 samples (8000
            // bytes) the stamp is 4000 * 1000000 / 8000 = 500000 µs.
            long presentationTimeUs = inputSamples * 1000000L / SAMPLE_RATE;
            mediaCodec.queueInputBuffer(inputIndex, 0, length, presentationTimeUs, 0);
            // A 16-bit mono sample is two bytes, so an odd length drops half a sample from the
            // count.
            inputSamples += length / 2;
            offset += length;
            drain(out);
        }
        return out.toByteArray();
    }

    /**
     * 取出编码器当前所有的输出帧
     */
    private void drain(ByteArrayOutputStream out) {
        while (true) {
            // A zero timeout never blocks; this only collects what is ready.
            int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            if (outputIndex < 0) {
                // INFO_TRY_AGAIN_LATER 结束；INFO_OUTPUT_FORMAT_CHANGED 等继续取
                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return;
                }
                continue;
            }
            // The codec-config buffer is skipped because every ADTS header already carries the
            // profile, rate and channels.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputIndex);
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                byte[] frame = new byte[bufferInfo.size + ADTS_HEADER_LENGTH];
                // The header is written first, and packetLen counts its 7 bytes too: a 200-byte
                // AAC frame gives 207.
                addADTStoPacket(frame, frame.length);
                outputBuffer.get(frame, ADTS_HEADER_LENGTH, bufferInfo.size);
                out.write(frame, 0, frame.length);
            }
            // Every buffer must be released, skipped ones included, or the codec runs out of
            // output buffers.
            mediaCodec.releaseOutputBuffer(outputIndex, false);
        }
    }

    /**
     * 在 packet 开头写入 7 字节 ADTS 头（AAC-LC、8 kHz、单声道、无 CRC）
     *
     * @param packetLen 头加帧数据的总长度
     */
    private void addADTStoPacket(byte[] packet, int packetLen) {
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        // 0xFFF sync word, MPEG-4, layer 0, no CRC, which is why the header is 7 bytes and not 9.
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        // ADTS stores the object type minus one. With LC, rate index 11 and one channel this byte
        // is 64 + 44 + 0 = 0x6C. The last term is the high bit of the 3-bit channel field.
        packet[2] = (byte) (((profile - 1) << 6) + (ADTS_FREQ_INDEX << 2) + (CHANNEL_COUNT >> 2));
        // The 13-bit frame length spans bytes 3 to 5, so packetLen must stay below 8192.
        packet[3] = (byte) (((CHANNEL_COUNT & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        // Ends the all-ones buffer-fullness field and marks one raw block per frame.
        packet[6] = (byte) 0xFC;
    }
}
