/*
 * Supplies playback-report helpers: a quality label looked up by index, the device's screen
 * diagonal in inches (computed once and cached), and a quality code looked up in a static table
 * keyed by stream-type name. The three lookups are independent. getScreenInches needs an Activity
 * to reach the default display, and getQualityCode reads its key from the errorCode field of the
 * UtPublic singleton.
 */
package com.yunos.tv.player.ut.vpm;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.yunos.tv.player.ut.UtPublic;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class StreamTypeResolver {
    
    public static final String HUAZHI_LIUCHANG = "流畅";
    public static final String HUAZHI_QINGXI = "清晰";
    public static final String HUAZHI_GAOQING = "高清";
    public static final String HUAZHI_CHAOQING = "超清";
    public static final String HUAZHI_4K = "4K";
    public static final String HUAZHI_AUTO = "自动";
    public static final String HUAZHI_DOBLY = "杜比";
    public static final String HUAZHI_1080HDR = "1080HDR";
    public static final String HUAZHI_4KHDR = "4KHDR";
    public static final String HUAZHI_ZREAL_4K = "帧享·4K";
    
    /**
     * An entry's position in this array is the index that getQualityName accepts, so inserting or
     * reordering entries changes what every index maps to.
     */
    public static final String[] HUAZHI_ARRAY = {
        HUAZHI_LIUCHANG, 
        HUAZHI_QINGXI,
        HUAZHI_GAOQING, 
        HUAZHI_CHAOQING, 
        HUAZHI_4K,
        HUAZHI_AUTO,
        HUAZHI_DOBLY,
        HUAZHI_1080HDR,
        HUAZHI_4KHDR,
        HUAZHI_ZREAL_4K
    };
    
    /**
     * Valid indexes are 0 to 9. Anything outside that range, such as -1 or 10, returns the string
     * "-1" rather than null.
     */
    public static String getQualityName(int index) {
        if (index >= 0 && index < HUAZHI_ARRAY.length) {
            return HUAZHI_ARRAY[index];
        }
        return "-1";
    }
    
    /**
     * Zero means not yet computed, so a failed measurement leaves it at zero and the next call
     * measures again.
     */
    private static double cachedScreenInches = 0;
    
    public static double getScreenInches(Activity context) {
        if (cachedScreenInches != 0) {
            return cachedScreenInches;
        }
        
        
        try {
            int realWidth = 0; ///< 屏幕分辨率：宽
            int realHeight = 0; ///< 屏幕分辨率：高
            
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            Method method = null;
            
            display.getMetrics(dm);
            // API 17 and up report the full display size through getRealSize; API 14 to 16 reach
            // getRawWidth and getRawHeight by reflection; older releases fall back to the
            // DisplayMetrics pixel counts.
            if (Build.VERSION.SDK_INT >= 17) {
                Point sizePoint = new Point();
                display.getRealSize(sizePoint);
                
                realWidth = sizePoint.x;
                realHeight = sizePoint.y;
            } else if ((Build.VERSION.SDK_INT < 17)
                    && (Build.VERSION.SDK_INT >= 14)) {
                // 通过反射调用 getRaw*() 获取屏幕原始尺寸
                method = Display.class.getMethod("getRawHeight");
                realWidth = ((Integer) Display.class.getMethod("getRawWidth").invoke(display)).intValue();
                realHeight = ((Integer) method.invoke(display)).intValue();
            } else {
                realWidth = dm.widthPixels;
                realHeight = dm.heightPixels;
            }
            
            // Pixels divided by dots per inch give each side in inches. For example, 1920x1080 at
            // 160 dpi gives 12 and 6.75, a diagonal of about 13.77, which rounds to 13.8.
            float sqrWidth = realWidth / dm.xdpi;
            float sqrHeight = realHeight / dm.ydpi;
            double screenInches = (Math.sqrt(sqrWidth * sqrWidth + sqrHeight
                    * sqrHeight)); ///< 屏幕尺寸
            screenInches = StreamTypeResolver.round(screenInches, 1);
            cachedScreenInches = screenInches;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        return cachedScreenInches;
        
    }
    
    /**
     * A BigDecimal built from the exact binary double is scaled with HALF_UP, so 13.768 becomes
     * 13.8 and 2.25 becomes 2.3.
     */
    private static double round(double val, int precision) {
        BigDecimal bigDecimal = new BigDecimal(val);
        return bigDecimal.setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    /**
     * Keys are stream-type names, and values are six-character codes that getQualityCode returns
     * unchanged. The anonymous HashMap subclass fills the table once, when the class is
     * initialised.
     */
    private static Map<String, String> qualityCodeMap = new HashMap<String, String>() {
        {
            put("flvhdv3", "030005");
            put("3gphd", "030020");
            put("3gphdv3", "030003");
            put("mp4sd", "03000A");

            put("mp5sdv3", "050007");
            put("mp5sd", "050002");
            put("flvhd", "030002");
            put("cmaf4sd", "05007B");
            put("cmaf5sd", "050080");
            put("mp4hd", "030008");
            put("mp4hdv3", "030006");

            put("mp5hd", "050008");
            put("mp5hdv3", "050009");
            put("cmaf4hd", "05007C");
            put("cmaf5hd", "050081");
            put("mp4hd2", "030001");

            put("mp4hd2v2", "03000B");
            put("mp4hd2v3", "030007");
            put("mp5hd2", "050001");
            put("mp5hd2v3", "05000A");
            put("cmaf4hd2", "05007D");
            put("cmaf5hd2", "050082");
            put("mp4hd3", "030080");

            put("mp4hd3v2", "03000C");
            put("mp4hd3v3", "030009");
            put("mp5hd3", "050080");
            put("mp5hd3v3", "05000B");
            put("cmaf4hd3", "05007E");
            put("cmaf5hd3", "050083");

            put("mp5hd4", "050086");
            put("mp5hd4v3", "05000C");
            put("cmaf5hd4", "05008B");
            put("cmaf4hd4", "05008A");
            put("mp5hd3v3visiontv_atmos", "050041");
            put("mp5hd3v3visiontv_dolby", "050040");

            put("mp4hd3v2sdr_atmos", "050026");
            put("mp4hd3v2sdr_dolby", "05001D");
            put("mp4hd3v3sdr_atmos", "050027");
            put("mp4hd3v3sdr_dolby", "05001E");


            put("hls4hd3_sdr", "05004A");
            put("hls4hd3_sdr_hfr", "05004B");
            put("hls5hd3_sdr", "050052");
            put("hls5hd3_sdr_hfr", "050053");
            put("hls5hd4_sdr", "050054");
            put("hls5hd4_sdr_hfr", "050055");

            put("hls5hd4_hdr_hfr_hbr", "0500AD");
            put("hls5hd4_hdr_hbr", "0500AE");
            put("hls5hd4_hfr_hbr", "0500B1");
            put("hls5hd4_hbr", "0500B2");
            put("hls5qd3_hfr_hbr", "0500B8");
            put("hls5qd3_hbr", "0500B7");
            put("hls5hd3_hfr_hbr", "0500B3");
            put("hls5hd3_hbr", "0500B4");
            put("cmaf5hd3_hfr_hbr", "0500BA");
            put("cmaf5hd3_hbr", "0500B9");

        }

    };
    
    /**
     * A null or empty errorCode returns the empty string. A non-empty name that is absent from the
     * table returns null from the map lookup.
     */
    public static String getQualityCode() {
        String qualityName = UtPublic.getInstance().errorCode;
        if (!TextUtils.isEmpty(qualityName)) {
            return qualityCodeMap.get(qualityName);
        } else {
            return "";
        }

    }

}
