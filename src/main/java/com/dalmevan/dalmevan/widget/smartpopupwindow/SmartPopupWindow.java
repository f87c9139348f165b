package com.dalmevan.dalmevan.widget.smartpopupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup sized to its content, placed beside an anchor view; a touch outside or Back closes it.
 */
public class SmartPopupWindow extends PopupWindow {
    /**
     * Vertical positions for showAtAnchorView: centred on the anchor, above it, below it.
     */
    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_ABOVE = 1;
    public static final int VERTICAL_BELOW = 2;
    /**
     * Horizontal positions for showAtAnchorView: centred on the anchor, left of it, right of it.
     */
    public static final int HORIZONTAL_CENTER = 0;
    public static final int HORIZONTAL_LEFT = 1;
    public static final int HORIZONTAL_RIGHT = 2;

    /**
     * Private, so popups are made only through Builder.createPopupWindow.
     */
    private SmartPopupWindow(Activity activity, View contentView) {
        super(activity);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the Back key reach the popup and close it. Outside-touchable with a
        // non-null background lets a touch outside dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // The content layout draws its own background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the popup at the given side of the anchor, then moves it by x and y pixels.
     *
     * @param vertPos  VERTICAL_CENTER, VERTICAL_ABOVE or VERTICAL_BELOW
     * @param horizPos HORIZONTAL_CENTER, HORIZONTAL_LEFT or HORIZONTAL_RIGHT
     */
    public void showAtAnchorView(View anchor, int vertPos, int horizPos, int x, int y) {
        View contentView = getContentView();
        // The content is measured with no limits so its size is known before it is shown. An
        // unshown popup has no layout yet, so getWidth and getHeight would be 0.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // showAsDropDown offsets count from the anchor's bottom left corner.
        int yOff;
        switch (vertPos) {
            case VERTICAL_ABOVE:
                // The popup's bottom meets the anchor's top. For an anchor 40 high and a popup 100
                // high: -40 - 100 = -140.
                yOff = -anchor.getHeight() - height;
                break;
            case VERTICAL_BELOW:
                yOff = 0;
                break;
            default:
                // This lines up both centres. With the same sizes, -(40 + 100) / 2 = -70, so the
                // popup spans from 30 above the anchor's top to 30 below its bottom.
                yOff = -(anchor.getHeight() + height) / 2;
                break;
        }
        int xOff;
        switch (horizPos) {
            case HORIZONTAL_LEFT:
                xOff = -width;
                break;
            case HORIZONTAL_RIGHT:
                xOff = anchor.getWidth();
                break;
            default:
                // For an anchor 200 wide and a popup 80 wide, (200 - 80) / 2 = 60 from the
                // anchor's left edge.
                xOff = (anchor.getWidth() - width) / 2;
                break;
        }
        // The caller's x and y are added after the side is chosen, so they only nudge the popup
        // from that spot.
        showAsDropDown(anchor, xOff + x, yOff + y, Gravity.NO_GRAVITY);
    }

    public static class Builder {
        private Activity activity;
        private View contentView;

        private Builder(Activity activity, View contentView) {
            this.activity = activity;
            this.contentView = contentView;
        }

        public static Builder build(Activity activity, View contentView) {
            return new Builder(activity, contentView);
        }

        /**
         * Each call makes a new popup for the same activity and content view.
         */
        public SmartPopupWindow createPopupWindow() {
            return new SmartPopupWindow(activity, contentView);
        }
    }
}
