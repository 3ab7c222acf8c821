/*
 * Vertex shader for the video pass. It transforms each vertex by world, and for mode values 2 to 6
 * it radially rescales the clip-space x and y. It then maps uv through uv_scale, uv_offset and
 * ust_matrix into uv0 for the fragment shader. The constructor records the uniforms and attributes
 * under the names used in the source.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLVideoVertexShader extends GLShader {

    private static final String NAME = "Video";
    /**
     * Each distortion branch multiplies xy by z*w/(w+sqrt(dx*x*x+dy*y*y+w*w)) with z=2.744 and the
     * fourth component 1. At the centre (x=0,y=0,w=1) the factor is 2.744/2=1.372. At x=1 in mode
     * 2, sqrt(1.2+1)=1.483 and the factor is 2.744/2.483=1.105; in mode 3, sqrt(3.6+1)=2.145 gives
     * 0.873. Larger dx therefore pulls edge points inward harder, dy=0.01 makes y nearly
     * irrelevant, and any other mode leaves the position unchanged. The final uv0.y is made
     * non-negative with abs.
     */
    private static final String SRC_CODE = "" +
            "uniform mat2 tex;\n"+
            "uniform mat4 world;\n" +
            "uniform vec2 uv_scale;\n" +
            "uniform vec2 uv_offset;\n" +
            "uniform mat4 ust_matrix;\n"+
            "uniform vec4 viewcenter;\n"+
            "uniform vec4 upcenter;\n"+
            "uniform int mode;\n"+
            "attribute vec4 position;\n" +
            "attribute vec2 uv;\n" +
            "varying vec2 uv0;\n" +
            "void main() {\n"+
            "   vec4 postemp  = world * position;"+
            "    if (mode==2)\n"+
            "   {\n"+
            "   float distortionx= 1.2; \n" +
            "   float distortiony= 0.01; \n" +
            "   float distortionz= 2.744; \n" +
            "   vec4 distor= vec4(distortionx,distortiony,distortionz,1); \n"+
            "    postemp.xy *= distor.z * postemp.w / (postemp.w + sqrt(dot(distor.xyw, postemp.xyw * postemp.xyw)));"+
            "   }\n"+
            "   else if(mode==3){\n"+
            "   float distortionx= 3.6; \n" +
            "   float distortiony= 0.01; \n" +
            "   float distortionz= 2.744; \n" +
            "   vec4 distor= vec4(distortionx,distortiony,distortionz,1); \n"+
            "    postemp.xy *= distor.z * postemp.w / (postemp.w + sqrt(dot(distor.xyw, postemp.xyw * postemp.xyw)));"+
            "   }\n"+
            "   else if(mode==4){\n"+
            "   float distortionx= 4.0; \n" +
            "   float distortiony= 0.01; \n" +
            "   float distortionz= 2.744; \n" +
            "   vec4 distor= vec4(distortionx,distortiony,distortionz,1); \n"+
            "    postemp.xy *= distor.z * postemp.w / (postemp.w + sqrt(dot(distor.xyw, postemp.xyw * postemp.xyw)));"+
            "   }\n"+
            "   else if(mode==5){\n"+
            "   float distortionx= 5.0; \n" +
            "   float distortiony= 0.01; \n" +
            "   float distortionz= 2.744; \n" +
            "   vec4 distor= vec4(distortionx,distortiony,distortionz,1); \n"+
            "    postemp.xy *= distor.z * postemp.w / (postemp.w + sqrt(dot(distor.xyw, postemp.xyw * postemp.xyw)));"+
            "   }\n"+
            "   else if(mode==6){\n"+
            "   float distortionx= 6.0; \n" +
            "   float distortiony= 0.01; \n" +
            "   float distortionz= 2.744; \n" +
            "   vec4 distor= vec4(distortionx,distortiony,distortionz,1); \n"+
            "    postemp.xy *= distor.z * postemp.w / (postemp.w + sqrt(dot(distor.xyw, postemp.xyw * postemp.xyw)));"+
            "   }\n"+
            "   gl_Position = postemp;"+
            "    vec2 uv1 = uv * uv_scale + uv_offset;\n"+
            "   uv0 = (ust_matrix * vec4(uv1,0,0)).xy;\n"+
            "   uv0.y=abs(uv0.y);\n"+
            "}\n";



    /**
     * Every uniform and attribute name registered here matches a declaration in SRC_CODE, and
     * position and uv are listed apart from the uniforms.
     */
    GLVideoVertexShader() {
        mName = NAME;
        mType = GLES20.GL_VERTEX_SHADER;
        mSource = SRC_CODE;

        mUniforms.add(new GLUniform("tex", GLShader.eGLShaderType.MATRIX2));
        mUniforms.add(new GLUniform("world", GLShader.eGLShaderType.MATRIX4));
        mUniforms.add(new GLUniform("uv_scale", GLShader.eGLShaderType.FLOAT2));
        mUniforms.add(new GLUniform("uv_offset", GLShader.eGLShaderType.FLOAT2));
        mUniforms.add(new GLUniform("ust_matrix", GLShader.eGLShaderType.MATRIX4));
        mUniforms.add(new GLUniform("viewcenter",GLShader.eGLShaderType.FLOAT4));
        mUniforms.add(new GLUniform("upcenter",GLShader.eGLShaderType.FLOAT4));
        mUniforms.add(new GLUniform("mode",GLShader.eGLShaderType.FLOAT4));


        mAttributes.add(new GLAttribute("position", GLShader.eGLShaderType.FLOAT4));
        mAttributes.add(new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2));
    }
}
