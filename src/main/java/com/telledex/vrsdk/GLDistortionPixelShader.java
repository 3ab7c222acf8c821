/*
 * Fragment shader that applies a radial lens distortion to each half of a side-by-side image. uv0
 * is recentred on the middle of its half, scaled by 1 + factor.x*r^2 + factor.y*r^4, and sampled
 * within the left-half range. Points that fall outside that range are painted black, and
 * right-half fragments are shifted over by 0.5 before sampling.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLDistortionPixelShader extends GLShader {
    private static final String NAME = "Distortion";
    /**
     * Example: factor (0.2, 0) and uv0 (0.45, 0.5) give pos (0.2, 0), r^2 0.04 and scale 1.008, so
     * the sample is taken at x 0.4516, slightly outward.
     */
    private static final String SRC_CODE =
              "precision mediump float;\n"
              +"uniform sampler2D tex2d;\n"
              +"uniform vec2 center;\n"
              +"uniform vec2 factor;\n"
    		  +"varying vec2 uv0;\n"
    		  +"void main() {\n"
        	  +"   vec2 pos = uv0;\n"
        	  +"   pos.y = pos.y - 0.5;\n"
        	  +"   if (pos.x < 0.5) {\n"
        	  +"       pos.x = pos.x - 0.25;\n"
        	  +"   } else {\n"
        	  +"       pos.x = pos.x - 0.75;\n"
        	  +"   }\n"
        	  +"   float r = sqrt(pos.x * pos.x + pos.y * pos.y);\n"
        	  +"   float r2 = r * r;\n"
        	  +"   float scale = 1.0 + r2 * factor.x + r2 * r2 * factor.y ;\n"
        	  +"   pos = pos * scale + vec2(0.25, 0.5);\n"
        	  +"   if (pos.x >= 0.5 || pos.x <= 0.0 || pos.y>=1.0 || pos.y<=0.0) {\n"
        	  +"       gl_FragColor = vec4(0, 0, 0, 1);\n"
        	  +"   } else {\n"
        	  +"       if (uv0.x > 0.5)\n"
        	  +"       {\n"
        	  +"           pos.x = pos.x + 0.5;\n"
        	  +"           gl_FragColor = texture2D(tex2d, pos);\n"
        	  +"       }\n"
        	  +"       else{\n"
              +"           gl_FragColor = texture2D(tex2d, pos);\n"
              +"       }\n"
        	  +"   }\n"
              +"}\n";
    
    /**
     * Registers tex2d, factor and center as uniforms for the program to resolve.
     */
    GLDistortionPixelShader() {
        mName = NAME;
        mType = GLES20.GL_FRAGMENT_SHADER;
        mSource = SRC_CODE;
        
        final GLUniform uniform_tex2d = new GLUniform("tex2d", eGLShaderType.INT);
        mUniforms.add(uniform_tex2d);
        
        final GLUniform uniform_mdistor_matribute = new GLUniform("factor", eGLShaderType.FLOAT2);
        mUniforms.add(uniform_mdistor_matribute);
        
        final GLUniform uniform_mdistor_center = new GLUniform("center", eGLShaderType.FLOAT2);
        mUniforms.add(uniform_mdistor_center);
    }
}
