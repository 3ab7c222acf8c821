/*
 * Keeps favorite media records in the SQLite table orange_favorite_long_v, where a row with
 * is_del=1 counts as deleted rather than being removed. Reads run on the calling thread. Writes
 * are queued through GlobalApplication.executeCommonTask, and after their SQL each one posts a
 * FavoriteChangeEvent on EventBus and calls every registered callback that is still reachable. The
 * private lock serializes database calls made through this instance, while the instance monitor
 * guards the callback list. Paged listing takes a JSON array string that is parsed into offset and
 * limit strings.
 */
package tv.fun.orange.favoritedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.event.FavoriteChangeEvent;

/**
 * 收藏数据库访问回调类，及相关接口
 *
 */
public class PlayFavoriteDao {
	
	/**
	 * 收藏变更回调接口
	 *
	 */
	public interface FavoriteChangeCallback {
		public void notifyFavoriteChange(FavoriteConfig.FavoriteType type);
	}
	
	/**
	 * Set on the first getInstance call. The constructor is public, so other instances, each with
	 * its own lock and callback list, can also exist.
	 */
	private static PlayFavoriteDao instance = null;
	/**
	 * Held around each rawQuery or execSQL made through this instance; rows are read from a
	 * returned cursor after the lock is released.
	 */
	private Object lock = null;
	/**
	 * Listeners are held weakly, so this list does not keep them reachable. Entries whose referent
	 * was collected stay in the list and are skipped when notifying.
	 */
	private List<WeakReference<FavoriteChangeCallback> >  callbacks = new ArrayList<WeakReference<FavoriteChangeCallback>>();
	
	public PlayFavoriteDao(){
		lock = new Object();
	}
	
	/**
	 * Matches by identity, so adding the same callback twice keeps one entry. A null callback
	 * never matches, so each null add appends a new entry.
	 */
	public synchronized void addCallback(FavoriteChangeCallback callback){
		boolean hasFound = false;
		for( WeakReference<FavoriteChangeCallback> ref : callbacks ){
			FavoriteChangeCallback call = ref.get();
			if( call != null && (call == callback) ){
				hasFound = true;
			}
		}
		
		if(!hasFound){
			callbacks.add(new WeakReference<FavoriteChangeCallback>( callback ));
		}
	}
	
	public synchronized void removeCallback(FavoriteChangeCallback callback){
		for( WeakReference<FavoriteChangeCallback> ref : callbacks ){
			FavoriteChangeCallback call = ref.get();
			if( call != null && (call == callback) ){
				// The break right after remove stops the for-each iterator from advancing over a
				// changed list, which would throw ConcurrentModificationException.
				callbacks.remove(ref);
				break;
			}
		}
	}
	
	public static PlayFavoriteDao getInstance(){
		
		if(instance == null ){
			instance = new PlayFavoriteDao();
		}
		
		
		return instance;
	}
	
	/**
	 * 判断是否有收藏记录
	 */
	public boolean hasAnyFavorite() {
		
		SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
		
		Cursor cursor = null;
		try {
			synchronized(lock){
			  cursor = db.rawQuery("SELECT * FROM orange_favorite_long_v WHERE  is_del=0 ", null);
			}
			// Any single non-deleted row is enough; only the first row is fetched.
			if (cursor != null && cursor.moveToNext()) {
				return true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
		
	}
	
	/**
	 * 通过json数组的字符串形式获取收藏列表
	 * 带offset和limit参数，偏移和最大返回个数，例如 "[1,30]"
	 */
	public String getFavoritesJson( String para ){
		// For example, "[0,30]" becomes {"0","30"}, bound to limit ?,? as offset 0 and count 30.
		// Null or blank input gives {"0","0"}, so no rows are returned. The array needs at least
		// two elements.
		String[] params = parseQueryArgs(para);
		JSONArray jsonArray = queryFavorites("select * from orange_favorite_long_v where is_del=0 order by operation_time desc limit ?,?", new String[] {params[0], params[1]});
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("items", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result has the shape {"items":[...]}; the array is empty when nothing matched or the
		// query failed.
		return jsonObject.toString();
	}
	
	/**
	 * 通过json数组的字符串形式获取收藏列表
	 * 带offset和limit参数，偏移和最大返回个数，例如 "[1,30]"
	 * 同时带usertype参数，1代表孩子，其他代表大人
	 */
	public String getFavoritesJsonByType(String para, @UserMode int userType){
		// Only 1 filters by mtype "children"; any other value returns the unfiltered list.
		if (userType == 1) {
			String[] params = parseQueryArgs(para);
			JSONArray jsonArray = queryFavorites("select * from orange_favorite_long_v where is_del=0 and mtype =? order by operation_time desc limit ?,?", new String[] {"children",params[0], params[1]});
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("items", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject.toString();
		} else {
			return getFavoritesJson(para);
		}
	}
	
	private String[] parseQueryArgs(String para){
		Object[] params = parseJsonArray(para);
		String[] strs;
		
		if( params==null ){
			//缺省值
			strs = new String[]{"0", "0"};
		}else{
			strs = new String[params.length];
			for(int i=0; i<params.length; i++){
				// Each element is converted with toString, so "[1,30]" yields "1" and "30"; null
				// elements stay null.
				strs[i] = (params[i] == null) ? null : params[i].toString();
			}
		}	
		
		return strs;
	}
	
	private Object[] parseJsonArray(String strParams) {
		if (strParams == null)
			return null;
		strParams = strParams.trim();
		if (strParams.length() == 0)
			return null;
		
		// fastjson throws on malformed text, and nothing in this class catches it.
		List<Object> params = JSON.parseArray(strParams, Object.class);
		Object[] arr = params.toArray(new Object[params.size()]);
		return arr;
	}
	
	/**
	 * 判断传入的id是否已经收藏
	 */
	public boolean isFavorited(String id,String source) {
		// A null or empty id or source returns false without touching the database.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(source)) {
			Log.e("devtag", "hasCurrentRecord params is null");
			return false;
		}

		SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
		
		Cursor cursor = null;
		try {
			synchronized(lock){
			    cursor = db.rawQuery("SELECT * FROM orange_favorite_long_v WHERE media_id=? and is_del=0 and source=?", new String[]{id, source});
			}
			if (cursor != null && cursor.moveToNext()) {
				return true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}
	
	private JSONArray queryFavorites(String sql, String[] params) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		JSONArray jsonArray = new JSONArray();
		try {
			db =  OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
			synchronized(lock){
				cursor = db.rawQuery(
						sql,
						params);
			}
			// Columns are read by position, so the table's column order must match: indexes 4 to
			// 12 and 14 as strings, 13 skipped, 15 as an int.
			String[] columnNameArray = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				JSONObject obj = new JSONObject();
				for (int i = 4; i < 13; i++) {
					obj.put(columnNameArray[i], cursor.getString(i));
				}
				obj.put(columnNameArray[14], cursor.getString(14));
				obj.put(columnNameArray[15], cursor.getInt(15));
				// Each item also gets these fixed fields, which are the same for every row.
				obj.put("action_type", "@media_detail_page");
				obj.put("item_style", "home_history_favorite");
				obj.put("style", "favorite");

				obj.put("action_template", "fmedia");
				
				jsonArray.put(obj);
			}

		} catch (Exception e) {
			// The catch covers any failure, including a null cursor, so the caller gets the rows
			// gathered up to that point.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonArray;
	}
	
	/**
	 * 删除收藏
	 */
	public void removeFavorite(final String id, final String source) {
		// This is a soft delete: the row stays with is_del=1, so a later addFavorite for the same
		// media and source updates it rather than inserting.
		Log.i("PlayFavoriteDao", "deleteWithColumnDel id:" + id);
		GlobalApplication.getInstance().executeCommonTask(new Runnable() {

					@Override
					public void run() {
						SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
						try {
							synchronized(lock){
							    db.execSQL("UPDATE orange_favorite_long_v SET is_del=1, ucs_status=0 where media_id=? and source=?", new String[] { id,source });
							    EventBus.getDefault().post(new FavoriteChangeEvent("mplay"));
							}
							// Iterating under the instance monitor keeps addCallback and
							// removeCallback from changing the list during notification.
							synchronized(PlayFavoriteDao.this){
								if(callbacks != null){
									for( WeakReference<FavoriteChangeCallback> ref : callbacks ){
										FavoriteChangeCallback call = ref.get();
										if( call != null ){
											call.notifyFavoriteChange(FavoriteConfig.FavoriteType.FAVORITE);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		);
	}
	
	public void addFavorite(final int floorBlockId, final int userType, final String id, final String name,
						  final String mType, final String imgUrl, final String poster, final String source,
						  final int maxEpisode, final boolean hasSubscripted ){
		Log.i("PlayFavoriteDao", "insert id:" + id + ",name:" + name);
		// The time is taken when the call is made, not when the task runs, and is stored in
		// seconds.
		final long curTime = System.currentTimeMillis();

		GlobalApplication.getInstance().executeCommonTask(new Runnable() {

					@Override
					public void run() {
						SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
						// The flag is inverted: a subscribed item stores 0 and an unsubscribed one
						// stores 1.
						int isSubscibe = hasSubscripted ? 0 : 1;
						String userId = PlayHistoryDao.getInstance().getUserId();
						Cursor cursor = null;
						try {
							// The existence check and the insert or update run under the same
							// lock, so two queued adds through this instance cannot both insert.
							// The check also matches deleted rows, and those are revived by the
							// update.
							synchronized(lock){
								cursor = db
										.rawQuery(
												"SELECT * FROM orange_favorite_long_v WHERE media_id=? and source=? ",
												new String[]{id,source});
								// A null cursor falls through to the UPDATE branch.
								if (cursor != null && !cursor.moveToNext()) {
									db.execSQL(
											"INSERT OR REPLACE INTO orange_favorite_long_v(user_id, user_type,ucs_status, is_del, media_id, operation_time, name, mtype, still, source, last_episode_index, is_subscibe, poster, floor_block_id)VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
											new Object[]{userId, userType, 0,0, id,
													curTime/1000, name, mType, imgUrl, source,
													maxEpisode,isSubscibe, poster,floorBlockId});
								} else {
									// Only these columns change on an existing row; name, mtype,
									// still, poster and user_id keep their first stored values.
									db.execSQL("UPDATE orange_favorite_long_v SET is_del=0, ucs_status=0, user_type=?," +
													"operation_time=?, last_episode_index=?, is_subscibe=?, floor_block_id=? where media_id=? and source=?",
											new Object[]{userType, curTime/1000, maxEpisode,isSubscibe,
													floorBlockId, id, source});
								}
								EventBus.getDefault().post(new FavoriteChangeEvent("mplay"));
							}
							synchronized(PlayFavoriteDao.this){
								if(callbacks != null){
									for( WeakReference<FavoriteChangeCallback> ref : callbacks ){
										FavoriteChangeCallback call = ref.get();
										if( call != null ){
											call.notifyFavoriteChange(FavoriteConfig.FavoriteType.FAVORITE);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}

		);
	}
	
	public void deleteAllFavorites(){
		Log.i("PlayFavoriteDao", "deleteAllMovie");
		GlobalApplication.getInstance().executeCommonTask(new Runnable() {

					@Override
					public void run() {
						SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();

						try {
							synchronized(lock){
							    // Marks every row deleted and clears ucs_status; no rows are
							    // removed.
							    db.execSQL("UPDATE orange_favorite_long_v SET is_del=1, ucs_status=0");
							}
							synchronized(PlayFavoriteDao.this){
								if(callbacks != null){
									for( WeakReference<FavoriteChangeCallback> ref : callbacks ){
										FavoriteChangeCallback call = ref.get();
										if( call != null ){
											call.notifyFavoriteChange(FavoriteConfig.FavoriteType.FAVORITE);
										}
									}
								}
							}
							// Unlike add and remove, the event here carries null and is posted
							// after the callbacks, outside the lock.
							EventBus.getDefault().post(new FavoriteChangeEvent(null));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

		);
	}

}
