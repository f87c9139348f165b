package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holder of the device's playback record entries; the app only uses {@link PlaybackVo}.
 */
public class PlaybackView extends View {

    /**
     * This view draws nothing of its own. With only the XML constructor, it can be inflated but
     * not created in code.
     */
    public PlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One recording on the device's card: start and end time, file size and recording type, as
     * the device lists them (cmd 117) and as a download request (cmd 126) sends them back.
     */
    public static class PlaybackVo {
        private long startTime;
        private long endTime;
        private long size;
        private byte type;

        /**
         * The values are stored exactly as passed. Their units and the type codes are the device's
         * own.
         */
        public PlaybackVo(long startTime, long endTime, long size, byte type) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.size = size;
            this.type = type;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getSize() {
            return size;
        }

        public byte getType() {
            return type;
        }
    }
}
