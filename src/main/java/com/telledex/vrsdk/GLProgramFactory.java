/*
 * Caches shaders and programs by name in two static maps, so each named program is built only
 * once. create("Video") looks up the key "GLVideo". On a miss it fetches or builds the shaders
 * keyed "GLVideoVertexShader" and "GLVideoPixelShader", compiles and links them into a new
 * program, and caches that program only on success. clear releases everything and empties both
 * caches.
 */
package com.telledex.vrsdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GLProgramFactory {

    private static String TAG = "GLProgramFactory";
    private static int VERTEX_SHADER = 0;
    private static int PIXEL_SHADER = 1;

    private static final String[] mType = new String[]{
            "VertexShader",
            "PixelShader"};

    private static Map<String, GLShader> mShaders = new HashMap<String, GLShader>();

    private static Map<String, GLProgram> mPrograms = new HashMap<String, GLProgram>();

    private static GLShader getShader(int type, String name) {
        // For example, type 1 with name "Env" gives "GLEnvPixelShader", which contains "EnvPixel"
        // and so selects GLEnvPixelShader. Matching is by substring, and the first branch whose
        // fragment appears wins; if none matches, null is stored under the key and returned.
        String mrname = "GL" + name + mType[type];// 可以按照类型注册（可以注册同一个名字的shader）
        GLShader shader = mShaders.get(mrname);
        if (shader == null) {
            Log.i(TAG, mrname+" create shader by name .");
            if (mrname.contains("VideoVertex")) {
                shader = new GLVideoVertexShader();
            } else if (mrname.contains("VideoPixel")) {
                shader = new GLVideoPixelShader();
            } else if (mrname.contains("EnvVertex")) {

                shader = new GLEnvVertexShader();
            } else if (mrname.contains("EnvPixel")) {

                shader = new GLEnvPixelShader();
            } else if (mrname.contains("DistortionVertex")) {

                shader = new GLDistortionVertexShader();
            } else if (mrname.contains("DistortionPixel")) {
                shader = new GLDistortionPixelShader();
            }
            mShaders.put(mrname, shader);
        }
        return shader;
    }

    /**
     * Programs are released first, and each one releases its own shaders. The shader pass that
     * follows then finds those handles already zero and only clears their lists.
     */
    public static void clear() {
        Iterator<Map.Entry<String, GLProgram>> iter = mPrograms.entrySet().iterator();
        while (iter.hasNext()) {
            iter.next().getValue().release();
        }

        Iterator<Map.Entry<String, GLShader>> iter2 = mShaders.entrySet().iterator();
        while (iter2.hasNext()) {
            iter2.next().getValue().release();
        }
        mPrograms.clear();
        mShaders.clear();

    }

    /**
     * Returns null when either shader name is unknown or when compile or link throws. A failed
     * program is released and not cached, so a later call tries again, while the shaders fetched
     * for it stay cached.
     */
    public static GLProgram create(String name) {
        Log.i("vrdebug", name);
        String mpname = "GL" + name;
        GLProgram program = mPrograms.get(mpname);
        if (program == null) {
            GLShader vs = getShader(VERTEX_SHADER, name);
            if (vs == null) {
                return null;
            }

            GLShader ps = getShader(PIXEL_SHADER, name);
            if (ps == null) {
                return null;
            }


            program = new GLProgram();
            try {
                Log.i("vrdebug", "program creat ");
                program.create(vs, ps);
                program.setName(mpname);
                mPrograms.put(mpname, program);
            } catch (Exception e) {
                Log.e("vrdebug", "program creat exception!! ");
                program.release();
                program = null;
            }
        }
        return program;
    }
}
