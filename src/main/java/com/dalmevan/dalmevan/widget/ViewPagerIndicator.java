/*
 * Draws page-indicator dots over a RelativeLayout's children: a centred row of gray circles near
 * the bottom and one slightly larger blue circle that slides between them. onSizeChanged fixes the
 * first dot's centre. onPageScrolled, called by the owner with the pager's scroll progress, sets
 * the slide offset and requests a redraw. dispatchDraw then paints the dots after the children.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ViewPagerIndicator extends RelativeLayout {

    private String TAG = "ViewPagerIndicator>>>>";

    //指示图标的个数
    private int indicatorNum = 3;

    //半径
    private int radius = 10;

    //指示图标默认颜色、选中时颜色
    private int indicatorDefaultColor = 0xff9c9c9c;
    private int indicatorSelectedColor = 0xff1a98d5;

    //指示图标的间距尺寸
    private int spaceScale = 6;
    private int spaceBottomScale = 6;

    /**
     * Centre of the leftmost dot in pixels, recomputed on every size change.
     */
    private float firstX;
    private float firstY;

    /**
     * Offset of the selected dot from firstX, in pixels.
     */
    private float scrollX;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initXY(w, h);
    }

    private void initXY(int w,int h){
        // Width from the first dot's left edge to the last dot's right edge, with centres
        // spaceScale * radius apart. Three dots of radius 10 give 20 + 60 * 2 = 140 px.
        float pointWidth = radius * 2 + spaceScale * radius * (indicatorNum - 1);
        // On a 500 px wide view this puts the first centre at 10 + 180 = 190, then 250 and 310.
        firstX = radius + (w - pointWidth) / 2;
        // The centres sit radius * spaceBottomScale = 60 px above the bottom edge.
        firstY = h - radius * spaceBottomScale;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the dots stay on top of them.
        super.dispatchDraw(canvas);
        drawIndicator(canvas);
    }


    private void drawIndicator(Canvas canvas){
       Paint paint = new Paint();
       paint.setAntiAlias(true);
       paint.setDither(true);
       paint.setColor(indicatorDefaultColor);
       paint.setStyle(Paint.Style.FILL);

       for(int i=0; i<indicatorNum; i++){
           canvas.drawCircle(firstX + spaceScale * radius * i,
                   firstY,
                   radius,
                   paint);
       }

       paint.setColor(indicatorSelectedColor);
       // One pixel larger, so it covers the gray dot beneath it.
       canvas.drawCircle(firstX + scrollX, firstY, radius + 1, paint);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

        if(indicatorNum != 0) {
            // Maps the fractional page to an offset; page 1 half scrolled gives 60 * 1.5 = 90 px.
            scrollX = spaceScale * radius * (position + positionOffset);
            invalidate();
        }

    }


}
