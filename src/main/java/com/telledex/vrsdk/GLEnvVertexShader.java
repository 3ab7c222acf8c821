/*
 * Vertex shader for the environment plane: it transforms each position by world and maps each
 * texture coordinate into one eye's half before rotating it by tex. The uniform and attribute
 * lists registered below use the same names as the shader source and GLDrawEnvironment's map.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLEnvVertexShader extends GLShader {
    private static final String NAME = "Environment";



    //GLSL100 SRC_CODE
    private static final String SRC_CODE =
           "uniform mat2 tex;\n" +
            "uniform mat4 world;\n" +
            "uniform vec2 uv_scale;\n" +
            "uniform vec2 uv_offset;\n" +
            "attribute vec4 position;\n" +
            "attribute vec2 uv;\n" +
            "varying vec2 uv0;\n" +
            "void main() {\n" +
            "   gl_Position = world * position;\n" +
            "   vec2 uv1 = uv * uv_scale + uv_offset;\n" +
            "   uv0 = tex * uv1;\n" +
            "}\n";


    GLEnvVertexShader() {
        mName = NAME;
        mType = GLES20.GL_VERTEX_SHADER;
        mSource = SRC_CODE;

        // Add known uniforms
        mUniforms.add(new GLUniform("tex", eGLShaderType.MATRIX2));
        // Example: uv (1,1) with uv_scale (0.5,1) and uv_offset (0.5,0) gives uv1 (1,1), the far
        // corner of the right half.
        mUniforms.add(new GLUniform("world", eGLShaderType.MATRIX4));
        mUniforms.add(new GLUniform("uv_scale", eGLShaderType.FLOAT2));
        mUniforms.add(new GLUniform("uv_offset", eGLShaderType.FLOAT2));

        // Add known attributes
        mAttributes.add(new GLAttribute("position", eGLShaderType.FLOAT4));
        mAttributes.add(new GLAttribute("uv", eGLShaderType.FLOAT2));
    }
}
