/*
 * Loads the bundled icon font: each call copies the file into the files directory if needed, then
 * builds the Typeface once and caches it in the static frontType.
 */
package com.obrilor.sdk.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

public class TypefaceUtil {
    public static Typeface frontType = null;
    // iconfont chars
    public static final String TP_COMFIRM_DLG_ALERT = "\ue6fc";
    public static final String TP_DEL = "\ue7f4";

    public static Typeface getFont(Context context) {
        Utils.copyIconFont2FileDir(context);
        if (frontType == null) {
            frontType = Typeface.createFromFile(new File(context.getFilesDir(),"iconfont.ttf"));
        }
        return frontType;
    }
}
