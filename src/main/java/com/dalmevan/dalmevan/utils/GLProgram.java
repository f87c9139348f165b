/*
 * Draws one YUV420P video frame as a textured quad with OpenGL ES 2.0. A caller builds the program
 * once with buildProgram, then for each frame uploads the three planes with buildTextures and
 * draws them with drawFrame. The program handle, texture ids, frame size and vertex buffer persist
 * between calls, so later frames reuse the same textures until the frame size changes. The
 * constructor picks the quad from a table of screen regions, and createBuffers can replace it
 * later while the texture coordinates stay fixed.
 */
package com.dalmevan.dalmevan.utils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2.0 的 YUV420P 显示程序：三个亮度纹理分别放 Y、U、V 平面，
 * 片元着色器转换为 RGB，画一个四边形（triangle strip）。
 * Vertex order as GLFrameRenderer builds it: bottom-left, bottom-right, top-left, top-right of the
 * picture, so rotating or mirroring the picture is only a matter of the vertex order.
 */
public class GLProgram {

    private static final String TAG = "GLProgram>>";

    /**
     * Positions arrive already in clip space (-1 to 1), so no matrix is applied. With the fragment
     * shader below, a Y byte of 16 (about 0.0627 once sampled) gives y ≈ 0, and 235 gives 1.164 ×
     * (0.9216 − 0.0625) ≈ 1.0, so the video range is stretched to full black and white.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n"
                    + "attribute vec2 a_texCoord;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "    gl_Position = vPosition;\n"
                    + "    tc = a_texCoord;\n"
                    + "}\n";

    // BT.601 视频范围 YUV 转 RGB
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D tex_y;\n"
                    + "uniform sampler2D tex_u;\n"
                    + "uniform sampler2D tex_v;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "    float y = 1.164 * (texture2D(tex_y, tc).r - 0.0625);\n"
                    + "    float u = texture2D(tex_u, tc).r - 0.5;\n"
                    + "    float v = texture2D(tex_v, tc).r - 0.5;\n"
                    + "    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
                    + "}\n";

    /**
     * 各窗口位置的默认四点：0 全屏，1-4 为四分屏的左上、右上、左下、右下
     */
    private static final float[][] WINDOW_VERTICES = {
            {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f},
            {-1f, 0f, 0f, 0f, -1f, 1f, 0f, 1f},
            {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f},
            {-1f, -1f, 0f, -1f, -1f, 0f, 0f, 0f},
            {0f, -1f, 1f, -1f, 0f, 0f, 1f, 0f},
    };

    // 纹理坐标：图像第一行在纹理的 t=0 处
    private static final float[] COORD_VERTICES = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    /**
     * A program value of 0 means not built; the handles stay -1 until buildProgram looks them up.
     */
    private int program = 0;
    private int positionHandle = -1;
    private int coordHandle = -1;
    private int yHandle = -1;
    private int uHandle = -1;
    private int vHandle = -1;

    /**
     * A texture id of -1 means none has been created yet; buildTextures and recreateTexture test
     * this before creating or deleting.
     */
    private int yTexture = -1;
    private int uTexture = -1;
    private int vTexture = -1;
    /**
     * Starting at -1 makes the first frame always count as a size change.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;

    private FloatBuffer vertexBuffer;
    private FloatBuffer coordBuffer;
    private boolean isProgramBuilt = false;

    /**
     * @param position 窗口位置，0 为全屏
     */
    public GLProgram(int position) {
        // Only indexes 0 to 4 exist in the table; any other position throws
        // ArrayIndexOutOfBoundsException.
        createBuffers(WINDOW_VERTICES[position]);
    }

    public boolean isProgramBuilt() {
        return isProgramBuilt;
    }

    /**
     * 编译着色器并取得各变量位置；须在 GL 线程调用
     */
    public void buildProgram() {
        // An existing program is reused, but the attribute and uniform locations are looked up
        // again on every call.
        if (program <= 0) {
            program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        coordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        yHandle = GLES20.glGetUniformLocation(program, "tex_y");
        uHandle = GLES20.glGetUniformLocation(program, "tex_u");
        vHandle = GLES20.glGetUniformLocation(program, "tex_v");
        // createProgram returns 0 when linking fails, so this flag is false in that case.
        isProgramBuilt = program > 0;
    }

    /**
     * 上传一帧的三个平面。Textures are (re)created when the frame size changes; U and V are half
     * the width and height of Y.
     */
    public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        boolean sizeChanged = width != videoWidth || height != videoHeight;
        if (sizeChanged) {
            videoWidth = width;
            videoHeight = height;
        }
        // The yTexture test catches the first frame; all three textures are always replaced
        // together.
        if (yTexture < 0 || sizeChanged) {
            yTexture = recreateTexture(yTexture);
            uTexture = recreateTexture(uTexture);
            vTexture = recreateTexture(vTexture);
        }
        // Rows are tightly packed. With the default alignment of 4, a 350-pixel-wide frame would
        // give chroma rows of 175 bytes, which would be read as if padded to 176.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        uploadPlane(yTexture, y, videoWidth, videoHeight);
        // Integer halving: a 640x480 frame expects U and V planes of 320x240, that is, 76800 bytes
        // each.
        uploadPlane(uTexture, u, videoWidth / 2, videoHeight / 2);
        uploadPlane(vTexture, v, videoWidth / 2, videoHeight / 2);
    }

    /**
     * 用当前四点和三个纹理画一帧
     */
    public void drawFrame() {
        // Assumes buildProgram and buildTextures have already run on this context.
        GLES20.glUseProgram(program);

        vertexBuffer.position(0);
        // A stride of 8 bytes is two floats of 4 bytes each, one (x, y) pair per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        coordBuffer.position(0);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);

        // Texture units 0, 1 and 2 are matched to the Y, U and V samplers through the glUniform1i
        // values.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture);
        GLES20.glUniform1i(yHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTexture);
        GLES20.glUniform1i(uHandle, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTexture);
        GLES20.glUniform1i(vHandle, 2);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glFinish blocks until the GPU has finished this draw before returning.
        GLES20.glFinish();

        // The attribute arrays are disabled so they do not stay enabled for other drawing in the
        // same context.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
    }

    /**
     * 设置四点坐标（x, y 各一对，共 8 个值）
     */
    public void createBuffers(float[] vert) {
        // GL reads this memory directly, so it must be a direct buffer in native byte order at 4
        // bytes per float. Each (x, y) pair is matched in order to a pair of COORD_VERTICES, so
        // the first point gets texture (0, 1), the left end of the picture's last row.
        vertexBuffer = ByteBuffer.allocateDirect(vert.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vert);
        vertexBuffer.position(0);
        // The texture coordinates never change, so they are built only once.
        if (coordBuffer == null) {
            coordBuffer = ByteBuffer.allocateDirect(COORD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            coordBuffer.put(COORD_VERTICES);
            coordBuffer.position(0);
        }
    }

    /**
     * Deletes the old id when there is one and returns a fresh id. Clamp-to-edge wrapping and
     * non-mipmap filters are what GLES 2.0 requires for textures whose sizes are not powers of
     * two.
     */
    private int recreateTexture(int texture) {
        if (texture >= 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    private void uploadPlane(int texture, ByteBuffer data, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Storage is reallocated on every upload. GL_LUMINANCE puts each byte in the r channel,
        // which is what the shader samples.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
    }

    /**
     * Returns 0 when the program cannot be created or does not link; link failures are logged.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                LogUtils.e(TAG, "createProgram: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Returns 0 when the shader cannot be created or does not compile; compile errors are logged.
     */
    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                LogUtils.e(TAG, "loadShader: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
