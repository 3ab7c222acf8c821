/*
 * Stores and reads P2P cache records in one database table through a single shared DAO instance.
 * Each row's string columns are mapped to a P2PCacheBean and back. Every static helper reaches the
 * table through getSqlP2PPushDao, so the first call creates the instance. The videoId column
 * usually holds a combined key of video id, "_" and quality: savePushDataToDB builds that key, and
 * getP2PPushBean rebuilds it for lookups. Inserts go through updateP2PCache, which first deletes
 * the oldest rows once the table holds MAX_SIZE_CACHE entries and then writes with replace; list
 * reads come back newest first by the date column.
 */
package com.calbetra.m3u8Proxy.p2pdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheBean;
import com.calbetra.ottsdkwrapper.PLg;

import java.util.ArrayList;
import java.util.List;

public class P2PPushDao extends BaseSqlDao<P2PCacheBean> {
    private static final String TAG = "pp2pcache_P2PPushDao";
    /**
     * Row count at which updateP2PCache deletes the oldest batch before it inserts a new row.
     */
    public static final int MAX_SIZE_CACHE = 50000;

    public static final String TABLE_NAME = "p2pPush";
    /**
     * Private, so callers must go through getSqlP2PPushDao; the base constructor binds this DAO to
     * TABLE_NAME.
     */
    private P2PPushDao()
    {
        super(TABLE_NAME);

    }
    public static P2PPushDao  mSqlP2PPushDao=null;
    /**
     * Creates the one instance on the first call and returns that same instance on every later
     * call; all the static helpers below go through it.
     */
    public static P2PPushDao getSqlP2PPushDao(){
        if(mSqlP2PPushDao==null){
            mSqlP2PPushDao = new P2PPushDao();
        }
        return mSqlP2PPushDao;
    }
    @Override
    public P2PCacheBean cursorRowToObject(Cursor c)
    {
        // Every column is read as a string. If a column lookup or read throws, the exception is
        // printed and the partly filled bean is still returned, so fields after the failing column
        // keep their defaults.
        P2PCacheBean p = new P2PCacheBean();
        try {
            p.videoId = c.getString(c.getColumnIndex("videoId"));
            p.vvCount = c.getString(c.getColumnIndex("vvCount"));
            p.cdnSize = c.getString(c.getColumnIndex("cdnSize"));
            p.p2pSize = c.getString(c.getColumnIndex("p2pSize"));
            p.tsCount = c.getString(c.getColumnIndex("tsCount"));
            p.quality = c.getString(c.getColumnIndex("quality"));
            p.m3u8Url = c.getString(c.getColumnIndex("m3u8Url"));
            p.isPublish= c.getString(c.getColumnIndex("isPublish"));
            p.isPrepush= c.getString(c.getColumnIndex("isPrepush"));
            p.isDownFinish = c.getString(c.getColumnIndex("isDownFinish"));
            p.isExist = c.getString(c.getColumnIndex("isExist"));
            p.dataInfo = c.getString(c.getColumnIndex("dataInfo"));
            p.sceneInfo = c.getString(c.getColumnIndex("sceneInfo"));
            p.h265= c.getString(c.getColumnIndex("h265"));
            p.reserve1= c.getString(c.getColumnIndex("reserve1"));
            p.reserve2= c.getString(c.getColumnIndex("reserve2"));
            p.date = c.getString(c.getColumnIndex("date"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }
    /**
     * Parses a numeric string and returns 0 when the input is null, empty or not an integer; for
     * example "3" gives 3 and "abc" gives 0.
     */
    private int getChargeType(String charge_type) {
        int chargeType = 0;
        if (!TextUtils.isEmpty(charge_type)) {
            try {
                chargeType = Integer.parseInt(charge_type);
            } catch (Exception e) {
                // ignore
            }
        }
        return chargeType;
    }

    public static List<P2PCacheBean> getP2PCacheList() {
        // -1 means no row limit.
        return getP2PCacheList(-1);
    }
    public static List<P2PCacheBean> getP2PCacheList(int limitNum) {
        List<P2PCacheBean> videoListCache = new ArrayList<>();
        try {
            // The result is copied into a fresh list, so a failing query gives an empty list
            // instead of an exception; a null result also throws inside addAll and ends up as an
            // empty list.
            videoListCache.addAll(getP2PCacheAllList(limitNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoListCache;
    }

    /**
     * 从数据库中获取本地的推荐列表
     */
    public static List<P2PCacheBean> getP2PCacheLocalList(int limitNumber) {
        // Only rows whose videoId equals the string "1" are returned. A limitNumber of 0 or more
        // is appended to the order clause as "limit 0,N", so 20 gives the 20 newest matches; any
        // negative value returns all of them.
        List<P2PCacheBean> list;
        if (limitNumber > -1) {
            list = P2PPushDao.getSqlP2PPushDao().queryForList(null, "videoId=?",
                    new String[]{String.valueOf(1)}, null, null, "date desc limit 0," + limitNumber);
        } else {
            list = P2PPushDao.getSqlP2PPushDao().queryForList(null, "videoId=?",
                    new String[]{String.valueOf(1)}, null, null, "date desc");
        }
        return list;
    }
    /**
     * 从数据库中获取全部列表 按时间进行降序排序
     */
    public static List<P2PCacheBean> getP2PCacheAllList(int limitNumber) {
        List<P2PCacheBean> list;
        // Uses the same limit rule with no filter: 0 or more caps the count, so 0 returns no rows,
        // and a negative value returns every row by date, newest first.
        if (limitNumber > -1) {
            list = P2PPushDao.getSqlP2PPushDao().queryForList(null, null,
                    null, null, null, "date desc limit 0," + limitNumber);
        } else {
            list = P2PPushDao.getSqlP2PPushDao().queryForList(null, null,
                    null, null, null, "date desc");
        }
        return list;
    }
    /**
     * When isAdd is true, p is inserted or replaced after a possible trim; when false, every row
     * whose videoId equals p.videoId is deleted. The result is true when the write does not return
     * -1, and false when p is null. An exception on the add path is printed, and the flag keeps
     * whatever value it had before.
     */
    public static boolean updateP2PCache(P2PCacheBean p, boolean isAdd) {
        boolean isSuccess = false;
        if (p != null) {
            long count= 0;
            if(isAdd) {
                try {
                    // Trims when the row count is MAX_SIZE_CACHE or more.
                    if ( P2PPushDao.getSqlP2PPushDao().getDataCount() >= MAX_SIZE_CACHE) {
                        // Selects the 5000 oldest dates from TABLE_NAME. Every p2pPush row whose
                        // date is in that set is deleted.
                        String deleteBatchSql = "date in (select date from " + TABLE_NAME + " order by date limit 0, 5000)";
                        // Whole dates are matched, so rows that share a date with the selected
                        // oldest rows are deleted too; with repeated dates more than 5000 rows can
                        // go.
                        long result = P2PPushDao.getSqlP2PPushDao().delete(deleteBatchSql);
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "update cache up to MAX_SIZE_CACHE=" + MAX_SIZE_CACHE + "! delete result:" + result);
                        }
                    }

                        // The columns match the ones cursorRowToObject reads, so a row written
                        // here reads back into the same fields.
                        ContentValues values = new ContentValues();
                        values.put("videoId", p.videoId);
                        values.put("vvCount", p.vvCount);
                        values.put("cdnSize", p.cdnSize);
                        values.put("p2pSize", p.p2pSize);
                        values.put("tsCount",p.tsCount);
                        values.put("quality", p.quality);
                        values.put("m3u8Url", p.m3u8Url);
                        values.put("isPublish", p.isPublish);
                        values.put("isDownFinish",p.isDownFinish);
                        values.put("isExist", p.isExist);
                        values.put("isPrepush", p.isPrepush);
                        values.put("dataInfo", p.dataInfo);
                        values.put("sceneInfo", p.sceneInfo);
                        values.put("h265", p.h265);
                        values.put("reserve1", p.reserve1);
                        values.put("reserve2", p.reserve2);
                        values.put("date", p.date);
                        // Only a result of -1 counts as failure; any other value is reported as
                        // success.
                        count = P2PPushDao.getSqlP2PPushDao().replace(values);
                        if(count==-1){
                            isSuccess=false;
                        }else{
                            isSuccess=true;
                        }

                    if(ProxyInnerConfig.isP2pDebug()) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "updateP2PCache");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // The delete path skips the size check and has no try, so an exception from delete
                // reaches the caller.
                String whereClause = "videoId=?";
                String[] whereArgs = new String[]{p.videoId};
                count = P2PPushDao.getSqlP2PPushDao().delete(whereClause, whereArgs);
                if(count==-1){
                    isSuccess=false;
                }else{
                    isSuccess=true;
                }
            }
        }
        return isSuccess;
    }


    public static void deleteAll(){
        P2PPushDao.getSqlP2PPushDao().clear();

    }
    /**
     * 通过VideoId和清晰度获取缓存的数据
     */
    public static P2PCacheBean getP2PPushBean(String videoId, String quality) {
        P2PCacheBean bean = null;
        try {
            // For videoId "123" and quality "hd" the key is "123_hd"; a null argument is
            // concatenated as the text "null".
            String key=videoId+"_"+ quality;
            if (!TextUtils.isEmpty(key)) {
                bean = getVideoBeanById(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers always get a non-null bean; when no row matches, they get a new P2PCacheBean
        // with default fields.
        if (bean == null) {
            bean = new P2PCacheBean();
        }

        if (ProxyInnerConfig.isP2pDebug()) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "getP2PPushBean :  " + (bean != null ? bean.toString() : "bean is null."));
            }
        }
        return bean;
    }
    /**
     * 通过id获取数据库中的数据
     */
    public static P2PCacheBean getVideoBeanById(String id) {
        P2PCacheBean p = null;
        // Matches videoId exactly, so for rows saved through savePushDataToDB the id must already
        // be the combined video and quality key.
        p =P2PPushDao.getSqlP2PPushDao().queryForObject(null, "videoId=?",
                new String[]{id}, null, null, null);
        return p;
    }

    /**
     * 是否存在该date的记录
     */
    public static boolean hasDownload(String date) {
        try {
            // True when any row has exactly this date value; query errors are printed and reported
            // as false.
            P2PCacheBean bean = P2PPushDao.getSqlP2PPushDao().queryForObject(null, "date=?",
                    new String[]{date}, null, null, null);
            if (bean != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long deleteById(String vid_qua){
        if (ProxyInnerConfig.isP2pDebug()) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "deleteById vid_qua: " + vid_qua );
            }
        }
        // vid_qua is compared with the videoId column, that is, the combined key; the result of
        // the delete call is returned as is.
        return  P2PPushDao.getSqlP2PPushDao().delete("videoId=?", new String[] {vid_qua});
    }

    /**
     * 更新推荐数据
     */
    public static void updateItemInfo(P2PCacheBean pushCacheBean) {
        if (pushCacheBean != null) {
            try {
                // Writes the same full column set as updateP2PCache but does no size trim and
                // returns nothing, so a failure is only printed.
                ContentValues values = new ContentValues();
                values.put("videoId", pushCacheBean.videoId);
                values.put("vvCount", pushCacheBean.vvCount);
                values.put("p2pSize",pushCacheBean.p2pSize);
                values.put("cdnSize", pushCacheBean.cdnSize);
                values.put("m3u8Url", pushCacheBean.m3u8Url);
                values.put("quality",pushCacheBean.quality);
                values.put("tsCount", pushCacheBean.tsCount);
                values.put("isPublish", pushCacheBean.isPublish);
                values.put("date",pushCacheBean.date);
                values.put("isDownFinish", pushCacheBean.isDownFinish);
                values.put("isExist", pushCacheBean.isExist);
                values.put("isPrepush", pushCacheBean.isPrepush);
                values.put("dataInfo", pushCacheBean.dataInfo);
                values.put("sceneInfo", pushCacheBean.sceneInfo);
                values.put("reserve1", pushCacheBean.reserve1);
                values.put("reserve2", pushCacheBean.reserve2);
                values.put("h265", pushCacheBean.h265);
                P2PPushDao.getSqlP2PPushDao().replace(values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //收到push后保存到数据库
    public static void savePushDataToDB(P2PCacheBean pushCacheBean) {
        if (pushCacheBean != null) {
            // Both id and quality must be non-empty. The bean's videoId is then overwritten in
            // place, so "123" with "hd" becomes "123_hd"; the caller's object changes, and a
            // second call on the same bean would append the quality again.
            if (!TextUtils.isEmpty(pushCacheBean.videoId)&&!TextUtils.isEmpty(pushCacheBean.quality) ) {
                pushCacheBean.videoId=pushCacheBean.videoId+"_"+pushCacheBean.quality;
                updateP2PCache(pushCacheBean, true);
            } else {
                if (ShuttleLog.isPrintD())
                    PLg.i(TAG, "savePushDataToDB vid or quq is null.");
            }
        }
    }
}
