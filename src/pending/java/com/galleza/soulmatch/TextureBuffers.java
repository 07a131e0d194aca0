/*
 * Prepares vertex data for GL drawing: a square vertex buffer, an unrotated texture-coordinate
 * buffer, a texture-coordinate buffer from TextureRotationUtil.getRotation(0, false, true), and
 * two parameter maps. Each buffer is a direct, native-order FloatBuffer filled once and rewound to
 * position 0, so readers start at the first float.
 */
package com.galleza.soulmatch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import sensetime.glutils.TextureRotationUtil;

public class TextureBuffers {
    /**
     * 正方形的顶点
     */
    private final FloatBuffer cubeBuffer;
    /**
     * 纹理坐标
     */
    private final FloatBuffer textureBuffer;
    /**
     * 经旋转变换的纹理坐标
     */
    private final FloatBuffer rotatedTextureBuffer;
    private ArrayList<HashMap<String, Integer>> programParams;

    public TextureBuffers() {

        // Double-brace initialization: an anonymous ArrayList subclass adds two separate maps,
        // each holding program 0 and -1 for the three named locations.
        programParams = new ArrayList<HashMap<String, Integer>>(2) {{
            for (int i = 0; i < 2; i++) {
                HashMap<String, Integer> params = new HashMap<>();
                params.put("program", 0);
                params.put("position", -1);
                params.put("inputImageTexture", -1);
                params.put("inputTextureCoordinate", -1);
                add(params);
            }
        }};

        float[] vertexArray = TextureRotationUtil.CUBE;
        // Four bytes per float; position(0) is needed because put leaves the position at the end
        // of the data.
        cubeBuffer = ByteBuffer.allocateDirect(vertexArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cubeBuffer.put(vertexArray).position(0);

        float[] textureArray = TextureRotationUtil.TEXTURE_NO_ROTATION;
        textureBuffer = ByteBuffer.allocateDirect(textureArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(textureArray).position(0);

        // Sized from the unrotated array, so getRotation must return no more floats than that or
        // put overflows.
        rotatedTextureBuffer = ByteBuffer.allocateDirect(textureArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rotatedTextureBuffer.put(TextureRotationUtil.getRotation(0, false, true)).position(0);
    }
}
