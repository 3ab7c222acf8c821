// Stand-in for the YunOS TV common library's com.yunos.tv.common.utils.StreamUtils (the library is
// not here): reads streams into text.
package com.yunos.tv.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Reads streams into text.
 */
public class StreamUtils {
    /** @return the stream's bytes as UTF-8 text, or null when it cannot be read. */
    public static String readString(FileInputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
