/*
 * Fragment shader that colors each pixel from the tex2d sampler at the interpolated uv0
 * coordinate. It registers that sampler as its one uniform, under the name GLDrawEnvironment also
 * uses.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLEnvPixelShader extends GLShader {
    private static final String NAME = "Environment";


    //GLSL100  SRC_CODE
    private static final String SRC_CODE =
            "precision mediump float;\n" +
            "uniform sampler2D tex2d;\n" +
            "varying vec2 uv0;\n" +
            "void main() {\n" +
            "   gl_FragColor = texture2D(tex2d, uv0);\n" +
            "}\n";



    /**
     * No access modifier, so only code in this package can create it.
     */
    GLEnvPixelShader() {
        mName = NAME;
        mType = GLES20.GL_FRAGMENT_SHADER;
        mSource = SRC_CODE;

        // Add known uniforms
        mUniforms.add(new GLUniform("tex2d", eGLShaderType.INT));
    }

}
