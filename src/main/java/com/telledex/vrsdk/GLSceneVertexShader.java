/*
 * Vertex shader named "Scene" that multiplies each position by world, then view, then project, and
 * passes uv on through the 2x2 tex matrix. The descriptors added in the constructor name exactly
 * the uniforms and attributes the source declares, which a program copies and locates after
 * linking.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLSceneVertexShader extends GLShader {

    private final static String SRC_CODE =
            "uniform mat4 world;\n"
                    + "uniform mat4 view;\n"
                    + "uniform mat4 project;\n"
                    + "uniform mat2 tex;\n"
                    + "attribute vec4 position;\n"
                    + "attribute vec2 uv;\n"
                    + "varying vec2 uv0;\n"
                    + "void main() {\n"
                    + "   gl_Position = project * view * world * position;\n"
                    + "   uv0 = (tex * uv).xy;\n"
                    + "}\n";

    private static final String NAME = "Scene";

    GLSceneVertexShader() {
        super();

        mName = NAME;
        mType = GLES20.GL_VERTEX_SHADER;
        mSource = SRC_CODE;

        // Column-major GL order makes gl_Position = project * view * world * position, and the
        // uniform names must match the source text for glGetUniformLocation to find them.
        mUniforms.add(new GLUniform("world", GLShader.eGLShaderType.MATRIX4));
        mUniforms.add(new GLUniform("view", GLShader.eGLShaderType.MATRIX4));
        mUniforms.add(new GLUniform("project", GLShader.eGLShaderType.MATRIX4));
        // With tex set to diag(1,-1), a uv of (0.25,0.75) becomes (0.25,-0.75); the identity
        // matrix passes uv through unchanged.
        mUniforms.add(new GLUniform("tex", GLShader.eGLShaderType.MATRIX2));

        // When geometry supplies three floats for position, GL fills w with 1, so the matrices
        // still apply translation.
        mAttributes.add(new GLAttribute("position", GLShader.eGLShaderType.FLOAT4));
        mAttributes.add(new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2));
    }

}
