package com.quavatro.glrender.egl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.quavatro.glrender.util.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Stand-in for the 2D drawer of the maker's video engine (its GL render part, which no registry
 * serves; the tree names it only by the obfuscated com.galleza.soulmatch.NotifiPagerTitleView):
 * draws a texture (external when isOES) over the given vertices, and a 2D watermark texture
 * over it.
 */
public class GLDrawer2D {
    private static final String VERTEX_SHADER = ""
            + "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute highp vec4 aPosition;\n"
            + "attribute highp vec4 aTextureCoord;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER_OES = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";
    private static final String FRAGMENT_SHADER_2D = ""
            + "precision mediump float;\n"
            + "uniform sampler2D sTexture;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    private static final float[] IDENTITY = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    private final boolean isOES;
    private final int vertexCount;
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private int program;
    private int watermarkProgram;

    public GLDrawer2D(float[] vertices, float[] texcoord, boolean isOES) {
        this.isOES = isOES;
        this.vertexCount = vertices.length / 2;
        this.vertices = toBuffer(vertices);
        this.texCoords = toBuffer(texcoord);
        this.program = ShaderUtil.createProgram(VERTEX_SHADER, isOES ? FRAGMENT_SHADER_OES : FRAGMENT_SHADER_2D);
        this.watermarkProgram = ShaderUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** A new texture of the kind this drawer draws. */
    public int initTex() {
        int target = isOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        return textures[0];
    }

    /**
     * Draws texId with mvpMatrix and texMatrix, then, when bTexId is a texture (not negative) and
     * bTexMatrix is given, the watermark bTexId with bTexMatrix as its position over it. offset is
     * the first vertex drawn.
     */
    public void draw(int texId, int bTexId, float[] mvpMatrix, float[] texMatrix, float[] bTexMatrix, int offset) {
        drawOne(program, isOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texId,
                mvpMatrix, texMatrix, offset);
        if (bTexId >= 0 && bTexMatrix != null) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            drawOne(watermarkProgram, GLES20.GL_TEXTURE_2D, bTexId, bTexMatrix, IDENTITY, offset);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    private void drawOne(int prog, int target, int texId, float[] mvpMatrix, float[] texMatrix, int offset) {
        GLES20.glUseProgram(prog);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(prog, "uMVPMatrix"), 1, false,
                mvpMatrix != null ? mvpMatrix : IDENTITY, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(prog, "uTexMatrix"), 1, false,
                texMatrix != null ? texMatrix : IDENTITY, 0);
        int position = GLES20.glGetAttribLocation(prog, "aPosition");
        int coord = GLES20.glGetAttribLocation(prog, "aTextureCoord");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, offset, vertexCount);
        GLES20.glBindTexture(target, 0);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (watermarkProgram != 0) {
            GLES20.glDeleteProgram(watermarkProgram);
            watermarkProgram = 0;
        }
    }
}
