/*
 * Static methods over one lazily created DAO read and write rows of the p2pcache table, turning
 * cursor rows into P2PCacheBean objects and beans into ContentValues. Reads go through the base
 * class's queryForList and queryForObject with a selection, bound arguments and ORDER BY text.
 * Writes hand every column to replace, or delete rows either by bound values or by a raw WHERE
 * clause. Adding a row first trims the table once it holds MAX_SIZE_CACHE rows. Many methods catch
 * exceptions, print them, and return an empty list, null, false, zero or a fresh bean instead of
 * throwing.
 */
package com.calbetra.m3u8Proxy.p2pdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheBean;
import com.calbetra.ottsdkwrapper.PLg;

import java.util.ArrayList;
import java.util.List;

public class P2PCacheDao  extends BaseSqlDao<P2PCacheBean>{

	/**
	 * DBHelper creates the table under this name with IF NOT EXISTS. Changing the name would
	 * therefore lead to a new, empty table rather than a renamed one.
	 */
	public final static String TABLE_NAME = "p2pcache";
	private static final String TAG = "pp2pcache_P2PCacheDao";
	/**
	 * This is the single shared instance, and it is set on the first call to getSqlP2PCacheDao.
	 */
	public static P2PCacheDao mSqlP2PCacheDao = null;
	/**
	 * updateP2PCache starts trimming the table when the row count reaches this value.
	 */
	public final static int MAX_SIZE_CACHE = 50000;

	private P2PCacheDao(){
		super(TABLE_NAME);
	}

	public static P2PCacheDao getSqlP2PCacheDao() {
		if (mSqlP2PCacheDao == null) {
			mSqlP2PCacheDao = new P2PCacheDao();
		}
		return mSqlP2PCacheDao;
	}

	@Override
	public P2PCacheBean cursorRowToObject(Cursor cursor) {
		P2PCacheBean p2pCacheBean = new P2PCacheBean();
		try {
			p2pCacheBean.videoId = cursor.getString(cursor.getColumnIndex("videoId"));
			p2pCacheBean.vvCount = cursor.getString(cursor.getColumnIndex("vvCount"));
			p2pCacheBean.cdnSize = cursor.getString(cursor.getColumnIndex("cdnSize"));
			p2pCacheBean.p2pSize = cursor.getString(cursor.getColumnIndex("p2pSize"));
			p2pCacheBean.tsCount = cursor.getString(cursor.getColumnIndex("tsCount"));
			p2pCacheBean.quality = cursor.getString(cursor.getColumnIndex("quality"));
			p2pCacheBean.m3u8Url = cursor.getString(cursor.getColumnIndex("m3u8Url"));
			p2pCacheBean.isPublish = cursor.getString(cursor.getColumnIndex("isPublish"));
			p2pCacheBean.isPrepush = cursor.getString(cursor.getColumnIndex("isPrepush"));
			p2pCacheBean.isDownFinish = cursor.getString(cursor.getColumnIndex("isDownFinish"));
			p2pCacheBean.isExist = cursor.getString(cursor.getColumnIndex("isExist"));
			p2pCacheBean.dataInfo = cursor.getString(cursor.getColumnIndex("dataInfo"));
			p2pCacheBean.sceneInfo = cursor.getString(cursor.getColumnIndex("sceneInfo"));
			p2pCacheBean.h265 = cursor.getString(cursor.getColumnIndex("h265"));
			p2pCacheBean.reserve1 = cursor.getString(cursor.getColumnIndex("reserve1"));
			p2pCacheBean.reserve2 = cursor.getString(cursor.getColumnIndex("reserve2"));
			p2pCacheBean.date = cursor.getString(cursor.getColumnIndex("date"));
			return p2pCacheBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p2pCacheBean;
	}

	/**
	 * A null or empty string gives 0, and so does text that is not an int. For example, "12" gives
	 * 12 and "abc" gives 0.
	 */
	private int getChargeType(String chargeType) {
		int result = 0;
		if (!TextUtils.isEmpty(chargeType)) {
			try {
				result = Integer.parseInt(chargeType);
			} catch (Exception e) {
				result = 0;
			}
		}
		return result;
	}

	public static List<P2PCacheBean> getP2PCacheList() {
		// A limit of -1 tells getP2PCacheAllList to skip the LIMIT clause.
		return getP2PCacheList(-1);
	}

	public static List<P2PCacheBean> getP2PCacheList(int limit) {
		List<P2PCacheBean> listAll = new ArrayList<>();
		try {
			// If the query throws, or returns null so that addAll throws, the catch leaves the
			// list empty. Callers therefore always get a list.
			listAll.addAll(getP2PCacheAllList(limit));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listAll;
	}

	public static List<P2PCacheBean> getP2PCacheLocalList(int limit) {
		List<P2PCacheBean> list;
		// A limit of 0 or more is added to the ORDER BY text. For example, a limit of 20 gives
		// "date desc limit 0,20", which is the 20 rows with the largest date strings. Values below
		// 0 apply no limit.
		if (limit > -1) {
			StringBuilder sb = new StringBuilder("date desc");
			sb.append(" limit 0,").append(limit);
			// Only rows whose videoId is exactly "1" match. No exception is caught here.
			list = getSqlP2PCacheDao().queryForList(null, "videoId=?", new String[]{String.valueOf(1)}, null, null, sb.toString());
		} else {
			list = getSqlP2PCacheDao().queryForList(null, "videoId=?", new String[]{String.valueOf(1)}, null, null, "date desc");
		}
		return list;
	}

	public static List<P2PCacheBean> getP2PCacheAllList(int limit) {
		List<P2PCacheBean> list;
		// The limit works as in getP2PCacheLocalList, but there is no selection, so every row is
		// eligible.
		if (limit > -1) {
			StringBuilder sb = new StringBuilder("date desc");
			sb.append(" limit 0,").append(limit);
			list = getSqlP2PCacheDao().queryForList(null, null, null, null, null, sb.toString());
		} else {
			list = getSqlP2PCacheDao().queryForList(null, null, null, null, null, "date desc");
		}
		return list;
	}

	/**
	 * When isAdd is true, the method may trim the table and then writes the bean with replace.
	 * When isAdd is false, it deletes the row with the bean's videoId. It returns false when
	 * replace or delete returns -1, or when the add path throws.
	 */
	public static boolean updateP2PCache(P2PCacheBean cacheBean, boolean isAdd) {
		boolean result = true;
		if (isAdd) {//是否添加数据缓存记录
			try {
				long deleteNor;
				// Trimming happens when the count is 50000 or more.
				// It deletes rows whose date is among the 500 smallest dates, so rows that
				// share one of those dates all go, and the number removed can differ from 500.
				if (getSqlP2PCacheDao().getDataCount() >= MAX_SIZE_CACHE) {
					StringBuilder b = new StringBuilder();
					b.append("date").append(" in (select ").append("date").append(" from ")
							.append(TABLE_NAME).append(" order by ").append("date").append(" limit 0, ").append(500).append(")");
					deleteNor = getSqlP2PCacheDao().delete(b.toString());
					if (ShuttleLog.isPrintI()) {
						PLg.i(TAG, "update cache up to MAX_SIZE_CACHE=50000! delete result:" + deleteNor);
					}
				}
				// All seventeen columns are written, including null fields, so the stored row
				// fully reflects the bean.
				ContentValues shuttleCacheBeanPut = new ContentValues();
				shuttleCacheBeanPut.put("videoId", cacheBean.videoId);
				shuttleCacheBeanPut.put("vvCount", cacheBean.vvCount);
				shuttleCacheBeanPut.put("cdnSize", cacheBean.cdnSize);
				shuttleCacheBeanPut.put("p2pSize", cacheBean.p2pSize);
				shuttleCacheBeanPut.put("tsCount", cacheBean.tsCount);
				shuttleCacheBeanPut.put("quality", cacheBean.quality);
				shuttleCacheBeanPut.put("m3u8Url", cacheBean.m3u8Url);
				shuttleCacheBeanPut.put("isPublish", cacheBean.isPublish);
				shuttleCacheBeanPut.put("isDownFinish", cacheBean.isDownFinish);
				shuttleCacheBeanPut.put("isExist", cacheBean.isExist);
				shuttleCacheBeanPut.put("isPrepush", cacheBean.isPrepush);
				shuttleCacheBeanPut.put("dataInfo", cacheBean.dataInfo);
				shuttleCacheBeanPut.put("sceneInfo", cacheBean.sceneInfo);
				shuttleCacheBeanPut.put("h265", cacheBean.h265);
				shuttleCacheBeanPut.put("reserve1", cacheBean.reserve1);
				shuttleCacheBeanPut.put("reserve2", cacheBean.reserve2);
				shuttleCacheBeanPut.put("date", cacheBean.date);
				// Only -1 counts as a failed write, and any other id is treated as success.
				long idNor = getSqlP2PCacheDao().replace(shuttleCacheBeanPut);
				if (idNor == -1) {
					result = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {//删除数据缓存记录
			// This delete path has no try, so an exception, including one caused by a null
			// cacheBean, reaches the caller.
			long deleteNor = getSqlP2PCacheDao().delete("videoId=?", new String[]{cacheBean.videoId});
			if (deleteNor == -1) {
				result = false;
			}
		}
		return result;
	}

	public static void deleteAll() {
		getSqlP2PCacheDao().clear();
	}

	public static P2PCacheBean getP2PCacheBean(String vid) {
		P2PCacheBean bean = null;
		try {
			// The id passes through ProxyUtils.getTextDecoder before it is used, and it is then
			// matched exactly against videoId.
			vid = ProxyUtils.getTextDecoder(vid);
			if (!TextUtils.isEmpty(vid)) {
				// An id that already ends in "==" is looked up once. Otherwise the id is tried as
				// it is and then with "==" appended. For example, "abc" is tried first, and if it
				// is not found, "abc==" is tried.
				if (vid.endsWith("==")) {
					bean = getVideoBeanById(vid);
				} else {
					bean = getVideoBeanById(vid);
					if (bean == null) {
						vid += "==";
						bean = getVideoBeanById(vid);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A miss or an error gives an empty bean instead of null, so callers have to check fields
		// such as videoId rather than testing for null.
		if (bean == null) {
			bean = new P2PCacheBean();
		}
		if (ProxyInnerConfig.isP2pDebug()) {
			if (ShuttleLog.isPrintD()) {
				PLg.i(TAG, ("getP2PCacheBean :  " + (bean != null ? bean.toString() : "bean is null.")));
			}
		}
		return bean;
	}

	public static P2PCacheBean getP2PCacheBeanShowId(String showId) {
		// The result starts as an empty bean, but a lookup that runs replaces it with whatever
		// getVideoBeanById returns. The result can therefore be null, unlike getP2PCacheBean.
		P2PCacheBean bean = new P2PCacheBean();
		try {
			if (!TextUtils.isEmpty(showId)) {
				bean = getVideoBeanById(showId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ProxyInnerConfig.isP2pDebug()) {
			if (ShuttleLog.isPrintD()) {
				PLg.i(TAG, ("getP2PCacheBeanShowId :  " + (bean != null ? bean.toString() : "bean is null.")));
			}
		}
		return bean;
	}

	public static P2PCacheBean getVideoBeanById(String id) {
		// This is a single exact match on videoId, with no decoding and no catch.
		return getSqlP2PCacheDao().queryForObject(null, "videoId=?", new String[]{id}, null, null, null);
	}

	public static boolean hasDownload(String fid) {
		try {
			// fid is matched against the date column, not videoId. Any matching row gives true,
			// and an error gives false.
			P2PCacheBean cacheBean = getSqlP2PCacheDao().queryForObject(null, "date=?", new String[]{fid}, null, null, null);
			if (cacheBean != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static List<String> getHotVideoListByPrepush(String time) {
		List<String> hotVideoList = new ArrayList<>();
		try {
			// Only rows with isPrepush equal to "1" and date equal to time are selected. Their
			// videoIds are returned in query order, and the list is empty when nothing matches or
			// the query throws.
			List<P2PCacheBean> list = getSqlP2PCacheDao().queryForList(null, "isPrepush=? and date=?", new String[]{ "1", time}, null, null, null);
			if (list != null && list.size() > 0) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					hotVideoList.add(list.get(i).videoId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hotVideoList;
	}

	public static List<P2PCacheBean> getHotVideoListByDate(String date) {
		List<P2PCacheBean> hotVideoList = new ArrayList<>();
		try {
			// If the query throws, the empty list created above is returned.
			hotVideoList = getSqlP2PCacheDao().queryForList(null, "date=?", new String[]{date}, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hotVideoList;
	}

	/**
	 * Non-empty values are joined with commas, and every row whose date is not among them is
	 * deleted. For example, ("20", "", "21") produces "date not in (20,21)". The values go into
	 * the clause as written rather than as bound arguments. A null array, an empty array or
	 * all-empty values delete nothing and return 0.
	 */
	public static long deleteDate(String... date) {
		long deleteNor = 0;
		try {
			if (date != null && date.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (String s : date) {
					if (!TextUtils.isEmpty(s)) {
						sb.append(s).append(",");
					}
				}
				if (!TextUtils.isEmpty(sb.toString())) {
					// This drops the trailing comma left by the loop.
					String dateStr = sb.toString().substring(0, sb.length() - 1);
					if (ProxyInnerConfig.isP2pDebug()) {
						if (ShuttleLog.isPrintI()) {
							PLg.i(TAG, "deleteDate : " + dateStr);
						}
					}
					deleteNor = getSqlP2PCacheDao().delete("date not in (" + dateStr + ")");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteNor;
	}

	public static long deleteShowId(String showId) {
		long deleteNor = 0;
		try {
			if (!TextUtils.isEmpty(showId)) {
				if (ProxyInnerConfig.isP2pDebug()) {
					if (ShuttleLog.isPrintI()) {
						PLg.i(TAG, ("deleteShowId : " + showId));
					}
				}
				// showId is matched against the isExist column, and each row where it matches is
				// deleted. An empty showId deletes nothing and returns 0.
				deleteNor = getSqlP2PCacheDao().delete("isExist=?", new String[]{showId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteNor;
	}

	public static long deleteById(String shuttleid) {
		return getSqlP2PCacheDao().delete("videoId=?", new String[]{shuttleid});
	}

	/**
	 * Every column is written through replace and the result is ignored. A null bean does nothing,
	 * and errors are only printed.
	 */
	public static void updateItemInfo(P2PCacheBean bean) {
		if (bean != null) {
			try {
				ContentValues shuttleCacheBeanPut = new ContentValues();
				shuttleCacheBeanPut.put("videoId", bean.videoId);
				shuttleCacheBeanPut.put("vvCount", bean.vvCount);
				shuttleCacheBeanPut.put("p2pSize", bean.p2pSize);
				shuttleCacheBeanPut.put("cdnSize", bean.cdnSize);
				shuttleCacheBeanPut.put("m3u8Url", bean.m3u8Url);
				shuttleCacheBeanPut.put("quality", bean.quality);
				shuttleCacheBeanPut.put("tsCount", bean.tsCount);
				shuttleCacheBeanPut.put("isPublish", bean.isPublish);
				shuttleCacheBeanPut.put("date", bean.date);
				shuttleCacheBeanPut.put("isDownFinish", bean.isDownFinish);
				shuttleCacheBeanPut.put("isExist", bean.isExist);
				shuttleCacheBeanPut.put("isPrepush", bean.isPrepush);
				shuttleCacheBeanPut.put("dataInfo", bean.dataInfo);
				shuttleCacheBeanPut.put("sceneInfo", bean.sceneInfo);
				shuttleCacheBeanPut.put("reserve1", bean.reserve1);
				shuttleCacheBeanPut.put("reserve2", bean.reserve2);
				shuttleCacheBeanPut.put("h265", bean.h265);
				getSqlP2PCacheDao().replace(shuttleCacheBeanPut);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The same seventeen columns are written as in updateItemInfo. This method catches Throwable
	 * rather than only Exception.
	 */
	public static void updateItemCacheDiskSize(P2PCacheBean bean) {
		if (bean != null) {
			try {
				ContentValues shuttleCacheBeanPut = new ContentValues();
				shuttleCacheBeanPut.put("videoId", bean.videoId);
				shuttleCacheBeanPut.put("vvCount", bean.vvCount);
				shuttleCacheBeanPut.put("p2pSize", bean.p2pSize);
				shuttleCacheBeanPut.put("cdnSize", bean.cdnSize);
				shuttleCacheBeanPut.put("m3u8Url", bean.m3u8Url);
				shuttleCacheBeanPut.put("quality", bean.quality);
				shuttleCacheBeanPut.put("tsCount", bean.tsCount);
				shuttleCacheBeanPut.put("isPublish", bean.isPublish);
				shuttleCacheBeanPut.put("date", bean.date);
				shuttleCacheBeanPut.put("isDownFinish", bean.isDownFinish);
				shuttleCacheBeanPut.put("isExist", bean.isExist);
				shuttleCacheBeanPut.put("isPrepush", bean.isPrepush);
				shuttleCacheBeanPut.put("dataInfo", bean.dataInfo);
				shuttleCacheBeanPut.put("sceneInfo", bean.sceneInfo);
				shuttleCacheBeanPut.put("reserve1", bean.reserve1);
				shuttleCacheBeanPut.put("reserve2", bean.reserve2);
				shuttleCacheBeanPut.put("h265", bean.h265);
				getSqlP2PCacheDao().replace(shuttleCacheBeanPut);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	}

	public static P2PCacheBean getHasSaveCacheDiskBean() {
		P2PCacheBean cacheBean = null;
		try {
			// This looks up the row keyed by the fixed videoId "PROXY_WRITE_DISK_SIZE". The result
			// is null when an error is caught.
			cacheBean = getSqlP2PCacheDao().queryForObject(null, "videoId=?", new String[]{"PROXY_WRITE_DISK_SIZE"}, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheBean;
	}
}
