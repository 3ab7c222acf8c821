/*
 * Holds the shared settings, keys and codes for the P2P video cache: mutable static defaults for
 * buffer, cache and disk sizes, retry counts, intervals and schedules, which other classes may
 * reassign at run time, next to final string keys and event codes used in reports. Derived sizes
 * are computed once, when the class loads, from whatever their initializers read then. A static
 * block may replace the default MD5 key with a digest computed at load time. Everything is static;
 * there is no instance state.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.Signature;

import java.nio.charset.Charset;

public class P2PConstant {
    public static final String HOT = "hot";
    public static final String TIME="timer";
    public static final String VID="vid";  //视频id
    public static final String QUA="quality";
    public static final String TS_COUNT="count";
    public static final String M3U8_SAVE_EXT = ".m3u8";
    public static final String FILE_ID ="fileId";
    public static int DEFAULT_BUFFER_SIZE = 4096;      // 下载、写文件缓存
    /**
     * 10485760 is 10 × 1024 × 1024; held as a float, so integer byte counts compared with it are
     * widened.
     */
    public static float P2P_CACHE_SIZE=10485760;
    /**
     * Fixed at class load: 20 × 10485760 = 209715200. Reassigning P2P_CACHE_SIZE later changes
     * neither this nor P2P_PLAY_DESTROY_CACHE_SIZE.
     */
    public static float P2P_DISK_BYTE=P2P_CACHE_SIZE*20;
    public static int TS_DOWNLOAD_FAILED_COUNT = 5 ;    // 最多失败次数
    public static int TS_DOWNLOAD_EXCEPTION_COUNT = 3; //网络异常重试次数
    public static String HOT_LIST_REQUEST_TIME="";
    public static int TS_DOWNLOAD_INTERVAL = 1000; //下载时间间隔
    public static int TS_DOWNLOAD_INTERVAL_CP = 2000; //下载时间间隔
    /**
     * 60*1000 = 60000, thirty times TS_DOWNLOAD_INTERVAL_CP and sixty times TS_DOWNLOAD_INTERVAL.
     */
    public static int TS_DOWNLOAD_INTERVAL_CP_PLAYING = 60*1000; //下载时间间隔
    public static int P2P_CACHE_START_TIME=5; //开始下载时间距离
    public static int P2P_CACHE_VID_COUNT = 100; //搜集视频个数
    public static int M3U8_TS_IS_ALL_DIFF = 10; //是否m3u8分片全部命中
    /**
     * One comma-separated string of six entries, the last two both 70; readers must split and
     * parse it, so a malformed entry fails there, not here.
     */
    public static String DISK_USAGE_BUCKET="50,55,60,65,70,70"; //磁盘占用率
    /**
     * Tags 0, 1 and 2 are distinct, so they can serve as switch cases.
     */
    public static final int FILE_TYPE_DIR=0;
    public static final int FILE_TYPE_TS=1;
    public static final int FILE_TYPE_M3U8=2;
    /**
     * Ascending float thresholds from 0.5 to 20, all non-final and so changeable at run time.
     */
    public static float DISK_SIZE_05G=0.5f;
    public static float DISK_SIZE_1G=1f;
    public static float DISK_SIZE_2G=2f;
    public static float DISK_SIZE_5G=5f;
    public static float DISK_SIZE_10G=10f;
    public static float DISK_SIZE_20G=20f;
    /**
     * Comma-separated like DISK_USAGE_BUCKET: nine values, 11 to 13 and 18 to 23, with 14 to 17
     * absent.
     */
    public static String P2P_CACHE_NO_START="11,12,13,18,19,20,21,22,23"; //不下载时间段
    /**
     * 10 × 10485760 = 104857600, fixed at class load like P2P_DISK_BYTE.
     */
    public static float P2P_PLAY_DESTROY_CACHE_SIZE=P2P_CACHE_SIZE*10; //播放销毁本地最少存储的空间
    /**
     * Timer kinds 1 to 4, all distinct and final, unlike the tunable settings above.
     */
    public static final int P2P_TIMER_STARTUP=1; //定时器1启动
    public static final int P2p_TIMER_POLLING=2;//定时器2定时
    public static final int P2p_TIMER_START_CACHE=3;//开始下载
    public static final int P2p_TIMER_SCREEN_ON=4;//亮屏

    public static final String NO="no";

    /**
     * Event codes are strings, so compare them with equals. Down to
     * PROXY_EXTRA_PP2P_CACHE_ALARM_EXP they cover 99850 through 99875, each used exactly once but
     * declared out of order; a new code must not reuse one.
     */
    public static final String PROXY_EXTRA_PP2P_CACHE_START_SWITCH="99855"; //启动命中
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_USAGE="99854"; //磁盘命中
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_VID="99853";    //命中的vid
    public static final String PROXY_EXTRA_PP2P_CACHE_TS_UPLOAD="99852";  //上传环节
    public static final String PROXY_EXTRA_PP2P_CACHE_TS_DOWN="99851";    //下载环节

    public static final String PROXY_EXTRA_PP2P_CACHE_PUBLISH="99859";    //发布环节
    public static final String PROXY_EXTRA_PP2P_CACHE_HEART="99860";      //预热命中率

    public static final String PROXY_EXTRA_PP2P_CACHE_HOT="99856";        //预热
    public static final String PROXY_EXTRA_PP2P_CACHE_PLAYING_SAVE="99857";//播放存储
    public static final String PROXY_EXTRA_PP2P_CACHE_STARTUP="99858";    //启动环节
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_TYPE="99861";   //预热命中率类型
    public static final String PROXY_EXTRA_PP2P_CACHE_PLAYING_SAVE_TS="99862";   //边播边缓存


    public static final String PROXY_EXTRA_PP2P_CACHE_STARTUP_NO="99864";    //启动环节
    public static final String PROXY_EXTRA_PP2P_CACHE_START_SWITCH_NO="99865";    //启动环节
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_CONTINUE="99866";     //预热命中率

    public static final String PROXY_EXTRA_PP2P_CACHE_TS_DOWN_CP="99867";     //cp下载命中率
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_VID_CP="99868";     //热点vid cp命中率
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD="99870";        //数据上传后半段
    //清空数据
    public static final String PROXY_EXTRA_PP2P_CACHE_CLEAR_DATA="99869";
    public static final String PROXY_EXTRA_PP2P_CACHE_NO_UPLOAD="99871";
    public static final String PROXY_EXTRA_PP2P_CACHE_HEART_BEAT_LOG="99872";
    //边播边缓存后续新增加
    public static final String PROXY_EXTRA_PP2P_CACHE_PLAYING_DESTROY_DELETE="99873";   //边播边缓存-播放销毁-删除策略
    public static final String PROXY_EXTRA_PP2P_CACHE_PLAYING_DESTROY_SAVE="99874";  //边播边缓存-播放销毁-保存策略
    public static final String PROXY_EXTRA_PP2P_CACHE_PLAYING_SAVE_TS_DELETE="99875";//边播边缓存-续播-删除策略


    public static final String PROXY_EXTRA_PP2P_CACHE_ALARM="99850";    //alarmService上传
    public static final String PROXY_EXTRA_PP2P_CACHE_ALARM_EXP="99863";    //alarmService当前本地有多少段m3u8并且有异常
    /**
     * From here the keys are words; the literal text is what gets reported, so renaming a constant
     * is harmless but changing its string is not.
     */
    public static final String PROXY_EXTRA_PP2P_CACHE_ALARM_START_TIME="pp2p_cache_alarm_start_time";    //本次执行时间点
    //客户端状态上报
    public static final String PROXY_EXTRA_PP2P_CACHE_INFO="pp2p_cache_info";
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_COUNT="pp2p_cache_hot_count";
    public static final String PROXY_EXTRA_PP2P_CACHE_CREATE_DIR="pp2p_cache_create_dir";

    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_TOTAL="pp2p_cache_disk_total";
    public static final String PROXY_EXTRA_PP2P_CACHE_START_TYPE="pp2p_cache_start_type";
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_FREE="pp2p_cache_disk_free";

    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_WILL_USED="pp2p_cache_disk_will_used";
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_CAN_START="pp2p_cache_disk_can_start";

    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_REAL_START="pp2p_cache_disk_real_start";
    public static final String PROXY_EXTRA_PP2P_CACHE_HAS_USED="pp2p_cache_has_used";
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_FAILED="pp2p_cache_disk_failed";
    public static final String PROXY_EXTRA_PP2P_CACHE_START_INFO="pp2p_cache_start_info";
    public static final String PROXY_EXTRA_PP2P_CACHE_RUN_TIME="pp2p_cache_run_time";
    /**
     * Begins with p2p_ rather than pp2p_, like the disk keys further down; the string itself is
     * the key.
     */
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_NO_UPLOAD_REASON="p2p_cache_no_upload_reason";


    public static final String PROXY_EXTRA_PP2P_CACHE_TS_DOWN_SIZE="pp2p_cache_ts_down_size";
    public static final String PROXY_EXTRA_PP2P_CACHE_DOWN_TS_COUNT="pp2p_cache_from_down_ts_count";
    public static final String PROXY_EXTRA_PP2P_CACHE_DOWN_REAL_TS_COUNT="pp2p_cache_from_down_real_ts_count";
    public static final String PROXY_EXTRA_PP2P_CACHE_PUBLISH_TS_COUNT="pp2p_cache_from_pub_ts_count";

    public static final String PROXY_EXTRA_PP2P_CACHE_TS_UPLOAD_SIZE="pp2p_ts_upload_size";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_DOWN_SPEED="pp2p_cache_from_down_speed";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_FROM_DEVICE_COUNT="pp2p_cache_from_device_cnt";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_FROM_COUNT_COUNT="pp2p_cache_from_video_cnt";

    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_SCENEINFO="pp2p_cache_sceneInfo";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_DADAINFO="pp2p_cache_dataInfo";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_ISPLAYING="pp2p_cache_is_playing";


    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_FROM_DEVICE_ID="pp2p_cache_from_device_id";

    public static final String PROXY_EXTRA_PP2P_CACHE_DIR_INFO="pp2p_cache_hot_dir_info";
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_INFO="pp2p_cache_hot_info";


    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_KEEP_SIZE="p2p_cache_disk_keep_size";
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_USED_SIZE="p2p_cache_disk_used_size";
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_FILE_COUNT="p2p_cache_file_count";
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_PUBLISH_COUNT="p2p_cache_publish_count";
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_PUBLISH_LIST="p2p_cache_file_list";


    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_CDN="pp2p_cache_upload_cdn";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_FROM="pp2p_cache_upload_from";

    public static final String PROXY_EXTRA_PP2P_CACHE_INTERNAL_ALL="pp2p_cache_disk_internal_all";
    public static final String PROXY_EXTRA_PP2P_CACHE_INTERNAL_FREE="pp2p_cache_disk_internal_free";
    public static final String PROXY_EXTRA_PP2P_CACHE_EXTERNAL="pp2p_cache_disk_external";
    public static final String PROXY_EXTRA_PP2P_CACHE_EXTERNAL_ALL="pp2p_cache_disk_external_all";
    public static final String PROXY_EXTRA_PP2P_CACHE_EXTERNAL_FREE="pp2p_cache_disk_external_free";



    //shuttle数据上报


    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_LOCAL="pp2p_cache_upload_from_local";
    public static int PROXY_P2P_MD5_LENGTH=64;

    /**
     * Input to the digest in the static block; private, so only this class reads it.
     */
    private static final String PROXY_KEY_SHUTTLE_P2P="PROXY_KEY_SHUTTLE_P2P";
    /**
     * Default kept when the static block yields no usable digest; non-final, so the block or other
     * code can overwrite it.
     */
    public static String PROXY_KEY_SHUTTLE_MD5_KEY="4fd555ef8dbac319fbb191d09fce7285";
    static{
        try {
            // The source text is plain ASCII, so under Android's UTF-8 default charset each
            // character is one byte.
            String md5 = Signature.getMD5(PROXY_KEY_SHUTTLE_P2P.getBytes(Charset.defaultCharset()));
            // Replaces the key only when the digest is non-null, non-empty and different; on an
            // empty result or an exception the literal stays.
            if(!TextUtils.isEmpty(md5) && !PROXY_KEY_SHUTTLE_MD5_KEY.equals(md5)){
                PROXY_KEY_SHUTTLE_MD5_KEY = md5;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Two %s slots, vid first and type second; String.format with fewer arguments throws
     * MissingFormatArgumentException.
     */
    public static String FORMAT_M3U8_URL="http://playlist.example/playlist/m3u8?vid=%s&type=%s";
    /**
     * Source codes compared as strings: 1, 0 and 3 here, with no 2.
     */
    public static String DOWN_FROM_CDN = "1";
    public static String DOWN_FROM_PCOPY = "0";
    public static String DOWN_FROM_PLAYING = "3";



    public static String VIDEO_FROM_PUSH= "1";  //上报push业务线
    public static String VIDEO_FROM_HOT = "0";  //上报预热
    public static String VIDEO_FROM_SHOW = "2"; //上报点播秒开

    /**
     * Reason codes 1000 to 1005; 1003 and 1004 carry the same note but are distinct values.
     */
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1000 = "1000";//不转p2p
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1001 = "1001";//没环境
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1002 = "1002";//native异常
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1003 = "1003";//转p2p异常
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1004 = "1004";//转p2p异常
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1005 = "1005";//读取数据异常
}
