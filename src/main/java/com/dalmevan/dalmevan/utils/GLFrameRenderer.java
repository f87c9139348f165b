/*
 * Pulls YUV420P frames for one channel from native code on each GL draw, splits them into Y, U and
 * V planes and hands them to prog for texturing and drawing. It also keeps a zoom and pan state
 * that becomes the four corners of the video quad. The quad is held in normalized device
 * coordinates as a left edge leftScaleX, a top edge topScaleY and a side of 2*scale. scaleVideo
 * and moveVideo change it, clamps keep it covering the viewport, and update(w, h) turns it into
 * corners through updateVideo, shrinking one axis to keep the aspect ratio. The GL thread and
 * callers of the zoom and pan methods share the plane buffers under the renderer's lock, and
 * drawing continues only while isAlwaysRefresh is set, because each draw requests the next.
 */
package com.dalmevan.dalmevan.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.renvovio.Lancensapp.JNIInterface;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer
{
    private  String  TAG               = "GLFrameRenderer>>";

    /**
     * Largest accepted luma area in pixels (2073600). Frames whose width times height exceed it
     * are not drawn.
     */
    private   static final int MAX = 1920*1080;
    /**
     * Size of the last non-empty frame accepted by update(w, h). It stays 0 until the first frame
     * arrives, and most ratio and clamp code reads it.
     */
    private int mVideoWidth =0, mVideoHeight =0;

    /**
     * Receives the animated scale during a double-click zoom: finished is false on each animation
     * step, and true once with the resulting scale when the animation ends.
     */
    public interface OnDoubleClickCallback {

        void doubleClickCallback(float scale, boolean finished);
    }

    /**
     * Called from onDrawFrame on the GL thread for every frame with a nonzero size, not only the
     * first.
     */
    public interface OnVideoPlayListener {
        void onPlayStart();
    }

    private static final int MAX_SCALE = 10;     // 最大缩放倍数
    private static final int MIN_SCALE = 1;
    private static final float DOUBLE_CLICK_SCALE = 3f;         // 双击后放大的倍数

    // 方向 0 往右 90 往上
    private int orientation = 0;

    // 是否是全屏（默认不是）
    private boolean videoFullScreen = false;

    // 缩放倍数
    private float scale = 1f;
    /**
     * Fill scale recorded by adaptScreen2 for fullscreen mode. onDoubleClick zooms back to it and
     * getAdaptScale exposes it. It starts at 1.
     */
    private float adaptScale;

    /**
     * Receives each whole frame from native code, Y plane first, then U, then V.
     */
    private byte[] yuv420pBuf;
    /**
     * Per-plane buffers sized to the current video resolution. update(w, h) replaces them and
     * onDrawFrame reads them, both while holding the renderer's lock.
     */
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;

    /**
     * Left and top edges of the video quad in normalized coordinates, where the viewport spans -1
     * to 1. The quad is scale*2 wide and tall, so at scale 1 these defaults place it exactly on
     * the viewport.
     */
    private float leftScaleX = -1;
    private float topScaleY = 1;

    private   GLSurfaceView mTargetSurface;
    private OnVideoPlayListener mListener;
    private OnDoubleClickCallback doubleClickCallback;

    /**
     * Surface size in pixels. It is used to convert touch points and drag distances to normalized
     * units and in every aspect-ratio comparison.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    // 是否在做放大或缩小的动画
    private boolean doingAnimator = false;
    /**
     * Set to null by release; each use in this class checks for null first.
     */
    private GLProgram prog;
    /**
     * When false, onDrawFrame still fetches and copies frames but neither draws them nor requests
     * another render.
     */
    private boolean isAlwaysRefresh;
    /**
     * Message id of the delayed adaptScreen call scheduled by adaptScreenAtDuration.
     */
    private final int TAG_ADAPTSCREEN = 0;
    private int position;  //播放的通道号
    private boolean getFrameAble;  //是否允许获取帧
    /**
     * Created without an explicit Looper, so adaptScreen runs on the looper of the thread that
     * constructs the renderer.
     */
    private  Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TAG_ADAPTSCREEN)
                adaptScreen();
            return false;
        }
    });

    /**
     * Has no target surface and refreshing is off, so nothing is drawn until
     * setAlwaysRefresh(true) or setGetFrameAble(true) is called, and no render is requested
     * without a surface. The 1280x720 size holds until onSurfaceChanged reports the real one.
     */
    public GLFrameRenderer( int position )
    {
        this.adaptScale = 1;
        this.position = position;
        isAlwaysRefresh = false;
        mSurfaceWidth = 1280;
        mSurfaceHeight = 720;
        prog = new GLProgram(0);
        getFrameAble = true;
    }

    /**
     * Takes the display size as the first surface size and turns refreshing on, so each draw
     * requests the next on the given surface.
     */
    public GLFrameRenderer(OnVideoPlayListener mListener, GLSurfaceView surface, DisplayMetrics dm,  int position)
    {
        this.adaptScale = 1;
        this.mListener = mListener;
        this.mTargetSurface = surface;
        mSurfaceWidth = dm.widthPixels;
        mSurfaceHeight = dm.heightPixels;
        this.position = position;
        isAlwaysRefresh = true;
        prog = new GLProgram(0);
        getFrameAble = true;
    }

    /**
     * Turning fullscreen on fits the video to the surface at once, without animation. Turning it
     * off leaves the current zoom as it is.
     */
    public void setVideoFullScreen(boolean videoFullScreen) {
        this.videoFullScreen = videoFullScreen;
        if (videoFullScreen) {
            adaptScreen2(false);
        }
    }

    private void adaptScreen() {
        adaptScreen(500);
    }

    /**
     * Schedules adaptScreen after duration milliseconds. Any pending request is removed first, so
     * repeated calls keep only the latest.
     */
    public void adaptScreenAtDuration(int duration) {
        handler.removeMessages(TAG_ADAPTSCREEN);
        handler.sendEmptyMessageDelayed(TAG_ADAPTSCREEN, duration);
    }

    public void removeAdaptScreen() {
        handler.removeMessages(TAG_ADAPTSCREEN);
    }

    /**
     * If the current zoom is below the fill scale for this aspect ratio, queues adaptScreen with
     * no delay. Example: a 1080x1920 surface gives screenRatio 1.778 and a 640x480 video gives
     * videoRatio 1.333, so the fill scale is 1.778/1.333 = 1.333 and any scale under it triggers
     * the refit.
     */
    public void checkIsAdaptScreen() {
        // 缩放时判断是否大于最大值时调用
        float screenRatio = mSurfaceHeight * 1f / mSurfaceWidth;
        float videoRatio = mVideoWidth * 1f / mVideoHeight;

        if (screenRatio == videoRatio) {
            // 竖屏且高宽相等
            if (scale < 1) {
                // 当前图片小于1，清空条纹
                adaptScreenAtDuration(0);
            }
        } else if (screenRatio < videoRatio) {
            // 激活后竖屏且是宽的视频
            float widScale = videoRatio / screenRatio;
            if (scale < widScale) {
                // 当前图片小于变形之后的最小值，清空条纹
                adaptScreenAtDuration(0);
            }
        } else {
            // 激活后竖屏且是高的视频
            float widScale = screenRatio / videoRatio;
            if (scale < widScale) {
                // 当前图片小于变形之后的最小值，清空条纹
                adaptScreenAtDuration(0);
            }
        }
    }

    /**
     * Animates the zoom toward the fill scale. screenRatio is height over width while videoRatio
     * is width over height, the same pairing update(w, h) uses for orientations other than 0 and
     * 180. Equal ratios need no zoom, so the state is reset instead.
     */
    private void adaptScreen(int duration) {
        handler.removeMessages(TAG_ADAPTSCREEN);

        // 根据视频调整图片大小

        float screenRatio = mSurfaceHeight * 1f / mSurfaceWidth;
        float videoRatio = mVideoWidth * 1f / mVideoHeight;

        if (screenRatio == videoRatio) {
            resetNormal();
        } else if (screenRatio < videoRatio) {
            // 激活后竖屏且是宽的视频

            final float widScale = videoRatio / screenRatio;

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(scale, widScale);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (Float) animation.getAnimatedValue();
                    // The pivot is the surface centre, so the middle of the picture stays in place
                    // while the zoom changes.
                    scaleVideo(f, mSurfaceWidth /2, mSurfaceHeight /2, widScale);
                }
            });
            valueAnimator.setDuration(500);
            valueAnimator.start();

        } else {
            // 激活后竖屏且是高的视频
            final float heightScale = screenRatio / videoRatio;

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(scale, heightScale);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (Float) animation.getAnimatedValue();
                    scaleVideo(f, mSurfaceWidth /2, mSurfaceHeight /2, heightScale);
                }
            });
            valueAnimator.setDuration(duration);
            valueAnimator.start();
        }
    }

    /**
     * Immediate form of adaptScreen, used when fullscreen is switched on or the surface size
     * changes. With doAnimator true, zoom and pan are reset first so the fit starts from scale 1.
     * Without a known frame size it stops before fitting.
     */
    private void adaptScreen2(boolean doAnimator) {
        // 根据视频调整图片大小
        if (doAnimator) initScale();
        handler.removeMessages(TAG_ADAPTSCREEN);
        if (mVideoWidth == 0 || mVideoHeight == 0) return;

        // 根据视频调整图片大小
        int surfaceHeight = mSurfaceHeight;
        int surfaceWidth = mSurfaceWidth;
        float screenRatio = surfaceHeight * 1f / surfaceWidth;
        float videoRatio = mVideoWidth * 1f / mVideoHeight;

        if (screenRatio == videoRatio) {
            resetNormal();
        } else if (screenRatio < videoRatio) {
            // 激活后竖屏且是宽的视频

            float widScale = videoRatio / screenRatio;
            scaleVideo(widScale, surfaceWidth / 2, surfaceHeight / 2, widScale);

        } else {
            // 激活后竖屏且是高的视频
            float heightScale = screenRatio / videoRatio;
            scaleVideo(heightScale, surfaceWidth / 2, surfaceHeight / 2, heightScale);
        }
        // Stored after scaleVideo's clamp, so a ratio above 10 is recorded as 10, and the
        // equal-ratio case records 1.
        adaptScale = scale;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
       // Builds the GL program only when prog reports it is not built yet. After release prog is
       // null and nothing is built.
       if(prog  != null)
       {
           if(!prog.isProgramBuilt())
           {
               prog.buildProgram();
           }
       }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // The viewport covers the whole surface; updateWidthHeight then recomputes the zoom and
        // the quad corners for the new size.
        GLES20.glViewport(0, 0, width, height);
        updateWidthHeight(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {

        // Stays {0,0} unless the native call reports a frame size.
        int[] fw   = {0,0};

        if(yuv420pBuf==null)
        {
            // Sized for the largest accepted frame, 1920*1080 luma bytes plus half that again for
            // the two quarter-size chroma planes (YUV420P). Each renderer instance has its own
            // buffer; release() nulls it, and the next draw reallocates it.
            yuv420pBuf = new byte[ MAX + (MAX/2) ];
        }
        if(getFrameAble)
        {
            // The native call fills the frame buffer and writes width and height into fw[0] and
            // fw[1]. When frame fetching is off, fw stays {0,0} and the frame below is treated as
            // empty.
            JNIInterface.getFrameMore(yuv420pBuf, fw, position);
        }

        int w= fw[0];
        int h= fw[1];

        // An oversized frame is neither copied nor drawn, but a render is still requested so the
        // next frame is polled.
        if(w*h > MAX)
        {
            if(mTargetSurface!=null)
            {
                if(isAlwaysRefresh ) mTargetSurface.requestRender();
            }
            return;
        }
        // Splits the buffer into Y (w*h bytes), U and V (w*h/4 each). Example: 1280x720 gives Y
        // 921600 bytes at 0, U 230400 at 921600 and V 230400 at 1152000. When w or h is 0, all
        // three copies are empty.
        byte[] yData = Arrays.copyOfRange(yuv420pBuf, 0, w*h);
        byte[] uData = Arrays.copyOfRange(yuv420pBuf, w*h, w*h + w*h/4 );
        byte[] vData = Arrays.copyOfRange(yuv420pBuf, w*h + w*h/4, w*h + w*h/2 );

        // update(w, h) runs on every non-empty frame. It rebuilds the quad corners and reallocates
        // the plane buffers on a resolution change, so it must come before the copy below for the
        // buffer sizes to match.
        if (w > 0 && h > 0) {
            // 刷新分辨率，计算四点的坐标
            update(w, h);
            if (mListener != null)
                mListener.onPlayStart();
        }
        update(yData, uData, vData);

        // The lock is needed because update(w, h) can swap the plane buffers from the thread that
        // runs zoom and pan calls. Positions are reset to 0 because the puts in update(byte[]...)
        // left them at the end.
        synchronized (GLFrameRenderer.this) {
            if ( y != null ) {
                if (isAlwaysRefresh) {
                    y.position(0);
                    u.position(0);
                    v.position(0);

                    if (prog != null) {
                        prog.buildTextures(y, u, v, mVideoWidth, mVideoHeight);
                        // Clears to transparent black so the area outside a letterboxed quad is
                        // blank.
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        prog.drawFrame();
                    }
                }
            }
        }
        // Requesting the next render from inside the draw keeps frames flowing while refreshing is
        // on.
        if (mTargetSurface != null) {
            if( isAlwaysRefresh) mTargetSurface.requestRender();
        }
    }


    /**
     * Turns the zoom state and the aspect ratios into quad corners, then reallocates the plane
     * buffers if the frame size changed. With a zero size it has no effect.
     */
    private void update(int w, int h) {
        // 刷新分辨率，计算四点的坐标

        if (w > 0 && h > 0) {
            // 计算横竖屏是否颠倒，再判断全屏还是适应屏幕
            if (mSurfaceWidth > 0 && mSurfaceHeight > 0) {
                float surfaceRatio = mSurfaceHeight * 1f / mSurfaceWidth;
                // For orientations other than 0 and 180, the video's width-over-height ratio is
                // compared with the surface's height-over-width ratio. Outside fullscreen the quad
                // is stretched over the surface with factors 1 and 1.
                if (orientation != 0 && orientation != 180) {
                    if (videoFullScreen) {
                        // 充满屏幕
                        float videoRatio = w * 1f / h;
                        if (surfaceRatio == videoRatio) {
                            // 竖屏且高宽相等
                            updateVideo(1f, 1f);
                        } else if (surfaceRatio < videoRatio) {
                            // 激活后竖屏且是宽的视频
                            float widthRatio = surfaceRatio / videoRatio;
                            updateVideo(widthRatio, 1);
                        } else {
                            // 激活后竖屏且是高的视频
                            float heightRatio = videoRatio / surfaceRatio;
                            updateVideo(1, heightRatio);
                        }
                    } else {
                        updateVideo(1, 1);
                    }
                } else {
                    // Example: a 1920x1080 surface (ratio 0.5625) and a 640x480 video (ratio 0.75)
                    // take the else-if branch with widthRatio 0.75, so the x corners are scaled by
                    // 0.75 and bars remain left and right.
                    float videoRatio = h * 1f / w;
                    if (surfaceRatio == videoRatio) {
                        // 竖屏且高宽相等
                        updateVideo(1f, 1f);
                    } else if (surfaceRatio < videoRatio) {
                        // 激活后竖屏且是宽的视频
                        float widthRatio = surfaceRatio / videoRatio;
                        updateVideo(widthRatio, 1);
                    } else {
                        // 激活后竖屏且是高的视频
                        float heightRatio = videoRatio / surfaceRatio;
                        updateVideo(1, heightRatio);
                    }
                }
            }

            // Buffers are replaced only when the size changes, which is why the frame copy has to
            // follow this call.
            if (w != mVideoWidth || h != mVideoHeight) {
                // 分辨率改变时，清空缓存
                mVideoWidth = w;
                mVideoHeight = h;
                int yarraySize = mVideoWidth * mVideoHeight;
                // U and V each get a quarter of the luma size, the same lengths onDrawFrame
                // copies.
                int uvarraySize = yarraySize / 4;
                synchronized (GLFrameRenderer.this) {
                    if (y != null)
                        y = null;
                    if (u != null)
                        u = null;
                    if (v != null)
                        v = null;
                    y = ByteBuffer.allocate(yarraySize);
                    u = ByteBuffer.allocate(uvarraySize);
                    v = ByteBuffer.allocate(uvarraySize);
                }
            }
        }
    }

    /**
     * Multiplies the quad edges by wr and hr, which shrinks one axis around the centre to keep the
     * aspect ratio, and sends the four corners to prog as x,y pairs. Each orientation uses the
     * same four corners; only the order in which they are listed changes.
     */
    private void updateVideo(float wr, float hr) {
        // 设置显示的矩形内四点的坐标

        if (orientation == 0 || orientation == 180) {
            float x1;
            float x2;
            float y1;
            float y2;

            // Orientation 0 lists bottom-left, bottom-right, top-left, top-right.
            if (orientation == 0) {
                // 正向
                x1 = leftScaleX * wr;
                x2 = (leftScaleX + scale * 2) * wr;
                y1 = topScaleY * hr;
                y2 = (topScaleY - scale * 2) * hr;

                if (prog != null) {        // release 之后 prog 为 null，所以要判空
                    prog.createBuffers(new float[]{
                            x1, y2,
                            x2, y2,
                            x1, y1,
                            x2, y1
                    });
                }
            } else {
                // 反向180   注意所有点的关系都是反的
                x1 = (leftScaleX + scale * 2) * wr;
                x2 = leftScaleX * wr;
                y1 = topScaleY * hr;
                y2 = (topScaleY - scale * 2) * hr;

                // For 180 the x edges are swapped and the list starts at the top, so the order is
                // the 0-degree list reversed in both axes.
                if (prog != null) {
                    prog.createBuffers(new float[]{
                            x1, y1,
                            x2, y1,
                            x1, y2,
                            x2, y2
                    });
                }
            }
        } else {
            float x1 = leftScaleX * wr;
            float x2 = (leftScaleX + scale * 2) * wr;
            float y1 = topScaleY * hr;
            float y2 = (topScaleY - scale * 2) * hr;

            // 90 lists top-left, bottom-left, top-right, bottom-right. Any other value, including
            // 270, uses the exact reverse of that order.
            if (orientation == 90) {
                // 旋转90
                if (prog != null) {
                    // 옆으로 90도 돌려야 하니 점들도 저렇게
                    prog.createBuffers(new float[]{
                            x1, y1,
                            x1, y2,
                            x2, y1,
                            x2, y2
                    });
                }
            } else {
                // 其他角度（如270），点的顺序与90相反
                if (prog != null) {
                    prog.createBuffers(new float[]{
                            x2, y2,
                            x2, y1,
                            x1, y2,
                            x1, y1
                    });
                }
            }
        }

    }

    /**
     * Copies the three planes into the current buffers from position 0. Their lengths match the
     * capacities because update(w, h) sized the buffers for this frame. Before any buffer exists,
     * the data is dropped.
     */
    private void update(byte[] yData, byte[] uData, byte[] vData) {
        synchronized (GLFrameRenderer.this) {
            if (y != null && u != null && v != null) {
                y.clear();
                u.clear();
                v.clear();
                y.put(yData,0,yData.length);
                u.put(uData,0,uData.length);
                v.put(vData,0,vData.length);
             }
        }
    }

    /**
     * Takes effect the next time update(w, h) rebuilds the quad. 0, 90 and 180 each have their own
     * corner order, and any other value is handled like 270.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * A positive maxScale becomes the new scale directly; otherwise the current scale is
     * multiplied by scaleFactor. Either way the result is clamped to 1..10. The quad edges are
     * then scaled around the pivot so the pivot stays fixed. Example: on a 1080-wide surface,
     * pivot x 540 gives px 0, and going from scale 1 to 3 moves leftScaleX from -1 to -3, so the
     * quad spans -3 to 3.
     */
    public void scaleVideo(float scaleFactor, float px, float py, float maxScale) {
        // scaleFactor = 相对于原先尺寸的缩放倍数，这里动画要传进来
        // maxScale = 放大或缩小之后是几倍大的图
        // px, py = 缩放的中心点

        float newScale;
        if (maxScale > 0) {
            newScale = maxScale;
        } else {
            newScale = scale * scaleFactor;
        }
        if (newScale <= MIN_SCALE)
            newScale = MIN_SCALE;
        else if (newScale >= MAX_SCALE)
            newScale = MAX_SCALE;
        px = (px - mSurfaceWidth / 2f) / (mSurfaceWidth / 2f);
        // The y axis is flipped because screen pixels grow downward while normalized y grows
        // upward.
        py = (mSurfaceHeight / 2f - py) / (mSurfaceHeight / 2f);
        leftScaleX = (leftScaleX - px) * (newScale / scale) + px;
        topScaleY = (topScaleY - py) * (newScale / scale) + py;
        scale = newScale;

        // A zero move reruns the bounds clamps for the new scale and rebuilds the quad.
        moveVideo(0, 0, true);
    }

    /**
     * Pans by a pixel distance converted to normalized units as 2*x/width, so 54 pixels on a
     * 1080-wide surface moves the quad by 0.1. A positive y raises topScaleY. Without a known
     * frame size nothing moves, and the quad is rebuilt at the end either way.
     */
    public void moveVideo(float x, float y, boolean doMove) {

        if (orientation != 0 && orientation != 180) {
            if (videoFullScreen) {
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    leftScaleX += 2.0f *x /mSurfaceWidth/1.0f;
                    topScaleY += 2.0f * y / mSurfaceHeight/1.0f;

                    float surfaceRatio = mSurfaceHeight * 1f / mSurfaceWidth;
                    float videoRatio = mVideoWidth * 1f / mVideoHeight;
                    if (surfaceRatio == videoRatio) {
                        // 竖屏且高宽相等
                        checkLimit();
                    } else if (surfaceRatio < videoRatio) {
                        // 激活后竖屏且是宽的视频
                        float limitScale = videoRatio / surfaceRatio;
                        // Here the drawn x edges are divided by limitScale. Above the fill scale,
                        // these bounds keep the drawn left edge at or below -1 and the right edge
                        // at or above 1. Example: limitScale 1.333 and scale 2 keep leftScaleX
                        // between -2.667 and -1.333.
                        if (scale < limitScale) {
                            // 当前图片小于变形之后的最小值，也就是没有黑边
                            if (leftScaleX > -1) {
                                leftScaleX = -1;
                            }
                        } else {
                            // 有黑边
                            if (leftScaleX > -limitScale) {
                                leftScaleX = -limitScale;
                            }
                            if (leftScaleX < limitScale - scale * 2) {
                                leftScaleX = limitScale * 1.0f - scale * 2;
                            }
                        }

                        // Height is not shrunk in this case, so top and bottom use the plain
                        // viewport bounds.
                        if (topScaleY < 1) {
                            topScaleY = 1;
                        }
                        if (topScaleY > scale * 2 - 1) {
                            topScaleY = scale * 2 - 1;
                        }
                    } else {
                        // 激活后竖屏且是高的视频
                        float limitScale = surfaceRatio / videoRatio;
                        if (leftScaleX > -1) {
                            leftScaleX = -1;
                        }
                        if (leftScaleX < 1 - scale * 2) {
                            leftScaleX = 1 - scale * 2;
                        }

                        // For a tall video the drawn heights are divided by limitScale instead.
                        // Above the fill scale, topScaleY stays between limitScale and
                        // scale*2-limitScale, while the width keeps the plain bounds.
                        if (scale < limitScale) {
                            // 当前图片小于变形之后的最小值，也就是没有黑边
                            if (topScaleY < 1) {
                                topScaleY = 1;
                            }
                            if (topScaleY > scale * 2 - 1) {
                                topScaleY = scale * 2 - 1;
                            }
                        } else {
                            // 有黑边
                            if (topScaleY < limitScale) {
                                topScaleY = limitScale;
                            }
                            if (topScaleY > scale * 2 - limitScale) {
                                topScaleY = scale * 2 - limitScale;
                            }
                        }
                    }
                }
            } else {
                // 非全屏
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    leftScaleX += 2.0f *x /mSurfaceWidth/1.0f;
                    topScaleY += 2.0f * y / mSurfaceHeight/1.0f;
                    checkLimit();
                }
            }
        } else if (mVideoWidth != 0 && mVideoHeight != 0) {
            if (orientation == 0) {
                leftScaleX = leftScaleX + x / (mSurfaceWidth / 2f);
                topScaleY = topScaleY + y / (mSurfaceHeight / 2f);
            } else {
                leftScaleX += 2.0f * x/mSurfaceWidth/1.0f;
                topScaleY += 2.0f * y/mSurfaceHeight/1.0f;
            }
            checkLimit();
        }

        update(mVideoWidth, mVideoHeight);
    }

    /**
     * Keeps an unshrunk quad covering the whole viewport: the left edge at or below -1, the right
     * edge leftScaleX+2*scale at or above 1, and the same for top and bottom. Example: scale 3
     * allows leftScaleX from -5 to -1, and at scale 1 both edges are pinned to the viewport.
     */
    private void checkLimit() {
        if (leftScaleX > -1) {
            leftScaleX = -1;
        }
        if (topScaleY < 1) {
            topScaleY = 1;
        }
        if (leftScaleX < 1 - scale * 2) {
            leftScaleX = 1 - scale * 2;
        }
        if (topScaleY > scale * 2 - 1) {
            topScaleY = scale * 2 - 1;
        }
    }

    public void reset() {
        reset(1000);
    }
    public void reset(int adapteTime ) {
        resetNormal();
    }

    /**
     * Returns zoom and pan to scale 1 with the quad on the viewport, then rebuilds the corners.
     * Before a frame size is known it does nothing.
     */
    public void resetNormal() {
        // 重置状态
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            initScale();
            // 调整一次四点的位置
            update(mVideoWidth, mVideoHeight);
        }
    }

    public void setDoubleClickCallback(OnDoubleClickCallback doubleClickCallback) {
        this.doubleClickCallback = doubleClickCallback;
    }

    /**
     * Toggles the zoom with a 300 ms animation centred on the tap point: in fullscreen between
     * adaptScale and 3, otherwise between 1 and 3. Taps during a running animation are ignored,
     * because doingAnimator is cleared only when the animation ends.
     */
    public void onDoubleClick(final float downX, final float downY) {
        if (doingAnimator)
            return;
        doingAnimator = true;

        ValueAnimator valueAnimator;
        if (videoFullScreen) {
            // 激活了选项
            if (scale > adaptScale) {
                valueAnimator = ValueAnimator.ofFloat(scale, adaptScale);
            } else {
                valueAnimator = ValueAnimator.ofFloat(scale, DOUBLE_CLICK_SCALE);
            }
        } else {
            if (scale > 1) {
                valueAnimator = ValueAnimator.ofFloat(scale, 1);
            } else {
                valueAnimator = ValueAnimator.ofFloat(scale, DOUBLE_CLICK_SCALE);
            }
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // The animated value goes in as maxScale, so each step sets the scale to it around
                // the tap point and then reclamps the pan.
                scaleVideo(scale, downX, downY, f);
                if (doubleClickCallback != null) {
                    doubleClickCallback.doubleClickCallback(f, false);
                }
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The guard is released before the final callback reports the resulting scale with
                // finished true.
                doingAnimator = false;
                if (doubleClickCallback != null) {
                    doubleClickCallback.doubleClickCallback(scale, true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    public float getScale() {
        return scale;
    }

    public float getAdaptScale() {
        return adaptScale;
    }

    /**
     * Scale 1 with the quad exactly on the viewport.
     */
    private void initScale() {
        scale = 1f;
        leftScaleX = -1;
        topScaleY = 1;
    }

    public void setOnVideoPlayListener(OnVideoPlayListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Called from onSurfaceChanged. Orientation 0 drops any zoom; other orientations in fullscreen
     * refit from scale 1. The quad is then rebuilt for the new size.
     */
    public void updateWidthHeight(int width, int height) {
        this.mSurfaceWidth = width;
        this.mSurfaceHeight = height;

        if (orientation == 0) {
            initScale();
        } else if (videoFullScreen) {
            // 激活选项
            adaptScreen2(true);
        }

        // 根据宽高判断是否从宽的变成长方形了，并且刷新四点坐标
        update(mVideoWidth, mVideoHeight);
    }

    public void release() {

        mTargetSurface = null;
        mListener = null;
        doubleClickCallback = null;
        // Nulls this renderer's frame buffer; onDrawFrame reallocates it if drawing continues.
        yuv420pBuf  = null;

        prog  = null;


        // Pending adapt messages are removed before the handler reference is dropped, so none fire
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public void setSurfaceView(GLSurfaceView mSurfaceView) {
        this.mTargetSurface = mSurfaceView;
        // Requests one render at once, whether or not refreshing is on.
        mSurfaceView.requestRender();
    }

    public boolean isAlwaysRefresh() {
        return isAlwaysRefresh;
    }

    /**
     * Turning refreshing on starts the render loop with one request, since onDrawFrame asks for
     * the next frame only while the flag is set.
     */
    public void setAlwaysRefresh(boolean alwaysRefresh) {
        isAlwaysRefresh = alwaysRefresh;
        if (mTargetSurface != null) {
            if( isAlwaysRefresh) mTargetSurface.requestRender();
        }
    }

    /**
     * In fullscreen this is true when surface height over width is at least video width over
     * height, the equal and tall-video cases of moveVideo.
     */
    public boolean getSlidingDirection() {
        // 滑动控制--true是上下，false是左右
        return !videoFullScreen || (mSurfaceHeight * 1f / mSurfaceWidth >= mVideoWidth * 1f / mVideoHeight);
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }
    public int getVideoHeight() {
        return mVideoHeight;
    }

    public boolean isGetFrameAble() {
        return getFrameAble;
    }

    public void setGetFrameAble(boolean getFrameAble) {
        this.getFrameAble = getFrameAble;
        // Refreshing follows the same value, so disabling frame fetching also stops drawing and
        // the render loop.
        setAlwaysRefresh(getFrameAble);
    }
}
