/*
 * Fragment shader that colours each pixel by sampling the external OES video texture at the
 * interpolated coordinate uv0; the constructor records its name, stage and two sampler uniforms.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLVideoPixelShader extends GLShader {

    private static final String NAME = "Video";
    private static final String SRC_CODE =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES video;\n" +
                    "uniform sampler2D texture;\n" +
                    "varying vec2 uv0;\n" +
                    "void main() {\n" +
                    "gl_FragColor = texture2D(video, uv0);\n" +
                    "}\n";

    GLVideoPixelShader() {
        mName = NAME;
        mType = GLES20.GL_FRAGMENT_SHADER;
        mSource = SRC_CODE;

        // Samplers are registered as INT because GL sets them to a texture unit index.
        mUniforms.add(new GLUniform("video", GLShader.eGLShaderType.INT));
        mUniforms.add(new GLUniform("texture", GLShader.eGLShaderType.INT));
    }
}
