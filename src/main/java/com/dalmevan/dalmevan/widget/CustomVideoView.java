/*
 * Turns touches on a video view into tap and long-press callbacks. A press posts a delayed message
 * to a handler. A release or cancel removes that message and reports a tap if it comes within 200
 * ms; if the message fires first, it reports a long press.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private long downTime = 0;
    private final int TAG_LONGCLICK_EVENT = 1;
    private OnEventCallBack onEventCallBack;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so pointer events for extra fingers carry an index and match
        // none of these cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(TAG_LONGCLICK_EVENT);
                // Example: a release at 150 ms reports a tap, one at 500 ms reports nothing, and
                // after 1000 ms only the long press has fired.
                if (System.currentTimeMillis() - downTime <= 200) {
                    if (onEventCallBack != null)
                        onEventCallBack.onClickEventCallBack();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(TAG_LONGCLICK_EVENT, 1000);
                break;
        }
        // Always consumes the event, so the view keeps receiving the later events of the gesture
        // after the down.
        return true;
    }

    /**
     * Without a Looper argument, this Handler binds to the thread that creates the view; returning
     * false also lets the Handler's own handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TAG_LONGCLICK_EVENT) {
                if (onEventCallBack != null)
                    onEventCallBack.onLongPressEventCallBack();
                handler.removeMessages(TAG_LONGCLICK_EVENT);
            }
            return false;
        }
    });

    public interface OnEventCallBack {
        void onClickEventCallBack();

        void onLongPressEventCallBack();
    }

    public void setOnEventCallBack(OnEventCallBack onEventCallBack) {
        this.onEventCallBack = onEventCallBack;
    }

    public void cancelLongClickEvent(){
        handler.removeMessages(TAG_LONGCLICK_EVENT);
    }

}
