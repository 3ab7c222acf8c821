/*
 * Vertex shader that passes position through unchanged as clip-space coordinates and hands the
 * fragment stage uv*uv_scale + uv_offset as uv0; the constructor registers the two uniforms and
 * the two attributes it reads.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLDistortionVertexShader extends GLShader {
    private static final String NAME = "Distortion";
    /**
     * Example: uv_scale (0.5, 1) with uv_offset (0.5, 0) maps uv from (0,0) to (1,1) onto the
     * right half, 0.5 to 1 in x.
     */
    private static final String SRC_CODE =
    		 
    		  "uniform mat2 tex;\n"
              +"uniform vec2 uv_scale;\n"
              +"uniform vec2 uv_offset;\n"
              +"attribute vec4 position;\n"
              +"attribute vec2 uv;\n"
    		  +"varying vec2 uv0;\n"
    		  +"void main() {\n"
    		  +"   gl_Position = position;\n"
    		  +"   uv0 = uv * uv_scale + uv_offset;\n"
              +"}\n";
    

    
    GLDistortionVertexShader() {
        mName = NAME;
        mType = GLES20.GL_VERTEX_SHADER;
        mSource = SRC_CODE;

        
        final GLUniform uniform_uv_scale = new GLUniform("uv_scale", eGLShaderType.FLOAT2);
        mUniforms.add(uniform_uv_scale);
        
        final GLUniform uniform_uv_offset = new GLUniform("uv_offset", eGLShaderType.FLOAT2);
        mUniforms.add(uniform_uv_offset);
        
        final GLAttribute position = new GLAttribute("position", eGLShaderType.FLOAT4);
        mAttributes.add(position);
        
        final GLAttribute uv = new GLAttribute("uv", eGLShaderType.FLOAT2);
        mAttributes.add(uv);
    }
}
