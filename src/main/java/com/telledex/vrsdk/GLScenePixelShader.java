/*
 * Fragment shader named "Scene" that outputs the colour sampled from texture tex2d at the
 * interpolated uv0. tex2d is declared as an INT uniform because it is set with a texture unit
 * index.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLScenePixelShader extends GLShader {

    private final static String SRC_CODE =
            "precision mediump float;\n"
                    + "uniform sampler2D tex2d;\n"
                    + "varying vec2 uv0;\n"
                    + "void main() {\n"
                    + "   gl_FragColor = texture2D(tex2d, uv0);\n"
                    + "}\n";
    private static final String NAME = "Scene";

    GLScenePixelShader() {
        super();

        mName = NAME;
        mType = GLES20.GL_FRAGMENT_SHADER;
        mSource = SRC_CODE;

        mUniforms.add(new GLUniform("tex2d", GLShader.eGLShaderType.INT));
    }
}
