/*
 * Maps one stored message to a row of the tv_message_list SQLite table and back. MessageItem
 * objects are copied into beans by convertFromMessageItem(s) and written with saveMessageToDB.
 * Rows come back through cursorToBean, which also unpacks the JSON extra column into nickName and
 * userId. The table definition, the insert and the cursor reads all rely on the same column
 * positions, so all three must change together. The isXxxMsg checks compare msgtype against the
 * MSG_TYPE codes.
 */
package tv.fun.orange.media.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import tv.fun.orange.media.adapterItems.MessageItem;

public class BaseMsgStoreBean {
	
	public long msgid;						//消息ID
	public String msgtype;					//消息类型
	public String msgaction;
	public String phone;					//用户手机号码
	public String from;						//消息的发送人
	public String to;						//消息的接受人
    public String title;					//标题
    public String description;
    public String url;						//图片消息地址
    public long sendtime;					//发送时间
    public long displaytime;				//有效时间
    public int repeatdays;					//重复天数，消息应该展示的持续天数
	public String savepath="";				//本地保存路径
	public boolean hasread=false;			//是否已读
	public boolean needshow=false;			//还未显示
	public long firstshowtime=0;			//首次显示时间
	public boolean markdelete=false;
	public long validEndTime;				//信息有效截止时间
	
	/**
	 * Holds nickName and userId as JSON; saveMessageToDB rebuilds it from those two fields.
	 */
	public String extra;					//json 格式的 扩展字段
	
	/**
	 * Has no column of its own; it is stored inside extra.
	 */
	public String nickName;					//用来存储好友昵称
	public String userId;					//用来存储用户id

    public static final String TABLE_NAME = "tv_message_list";

    public static final String MSG_TYPE_CARD_IMAGE = "1";// 图片
    public static final String MSG_TYPE_SYSTEM = "2";// 系统消息
    public static final String MSG_TYPE_VOD = "3";// 点播
    public static final String MSG_TYPE_BIRTHDAY = "4";// 生日祝福
    public static final String MSG_TYPE_VIDEO = "5";// 视频
    public static final String MSG_TYPE_ACTIVITY = "6";// 活动消息
    public static final String MSG_TYPE_MEMO = "7";// 备忘录消息
    public static final String MSG_TYPE_ORDER = "8";// 订单消息
    public static final String MSG_TYPE_SHOP_GIFT = "9";// 赠品
    
    public static final String SYS_MSG_ACTION_WEB = "1"; // 网页消息
    public static final String SYS_MSG_ACTION_TEXT = "2"; // 纯文本消息
    
    public static final String _ID = "_id";
    public static final String MSG_ID = "msgid";
    public static final String MSGTYPE = "msgtype";
    public static final String MSGACTION = "msgaction";
    public static final String PHONE = "phone";
    public static final String FROM = "from_p";
    public static final String TO = "to_p";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String URL = "url";
    public static final String SENDTIME = "sendtime";
    public static final String DISPLAYTIME = "displaytime";
    public static final String REPEATDAYS = "repeatdays";
    public static final String SAVEPATH = "savepath";
    public static final String HASREAD = "hasread";
    public static final String NEEDSHOW = "needshow";
    public static final String FIRSTSHOWTIME = "firstshowtime";
    public static final String MARKDELETE = "markdelete";
    public static final String ENDTIME = "validEndTime";
    public static final String EXTRA = "extra";

    /**
     * Column order here fixes the positions used by saveMessageToDB (null for _id, then 19 bound
     * values) and by cursorToBean (indices 1 to 18); the tinyint flags hold 0 or 1.
     */
    public static final String CREATE_MESSAGE_LIST_TABLE = "create table if not exists " + TABLE_NAME + "("
            + _ID + " integer primary key autoincrement, "
            + MSG_ID + " integer not null default 0, "
            + MSGTYPE + " varchar(" + 10 + ") default '0', "
            + MSGACTION + " varchar(" + 10 + ") default '0', "
            + PHONE + " varchar(" + 20 + ") default '0', "
            + FROM + " varchar, "
            + TO + " varchar, "
            + TITLE + " varchar, "
            + DESCRIPTION + " varchar, "
            + URL + " varchar default '', "
            + SENDTIME + " integer default 0, "
            + DISPLAYTIME + " integer default 0, "
            + REPEATDAYS + " integer default 0,"
            + EXTRA + " varchar, "
            + SAVEPATH + " varchar default '', "
            + HASREAD + " tinyint(1) default 0, "
            + NEEDSHOW + " tinyint(1) default 0, "
            + FIRSTSHOWTIME + " integer default 0, "
            + MARKDELETE + " tinyint(1) default 0, "
            + ENDTIME + " integer default 0"
            + ")";

    /**
     * Fills this instance from the cursor's current row and returns it, so one bean can be reused
     * across rows. Values are read by index, so the query must return the table's columns in
     * declared order, for example select *; index 0 (_id) is skipped.
     */
    public BaseMsgStoreBean cursorToBean(Cursor cursor) {
	
	    msgid = cursor.getLong(1);
	    msgtype = cursor.getString(2);
	    msgaction = cursor.getString(3);
	    phone = cursor.getString(4);
	    from = cursor.getString(5);
	    to = cursor.getString(6);
	    title = cursor.getString(7);
	    description = cursor.getString(8);
	    url = cursor.getString(9);
	    sendtime = cursor.getLong(10);
	    displaytime = cursor.getLong(11);
	    repeatdays = cursor.getInt(12);
	    extra = cursor.getString(13);
	    savepath = cursor.getString(14);
	    // A flag reads true only for the stored value 1; any other value gives false.
	    hasread = (cursor.getInt(15) == 1);
	    needshow = (cursor.getInt(16) == 1);
	    firstshowtime = cursor.getLong(17);
	    markdelete = (cursor.getInt(18) == 1);
	
	    // Must run after extra has been read, because it parses that field.
	    jsonToExtra();
	    
	    return this;
	}
    
    /**
     * Leaves nickName and userId unchanged when extra is null or empty, and also when parsing
     * fails, in which case the exception is only printed. A key missing from the JSON sets its
     * field to null.
     */
    public void jsonToExtra(){
    	if(!TextUtils.isEmpty(extra)){
    		try{
    			JSONObject json = JSON.parseObject(extra);
        		nickName = json.getString("nickName");
        		userId = json.getString("userId");
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
    	}
    }
    
    /**
     * With fastjson's default settings a null field is left out, so when both fields are null the
     * result is {}.
     */
    public String extraToJson(){
    	JSONObject json = new JSONObject();
		
		json.put("nickName", nickName);
		json.put("userId", userId);
		
		return json.toJSONString();
    }
    
    /**
     * Passes _id as null so SQLite assigns it; the 19 values follow the table's column order, with
     * booleans written as 1 or 0. The extra column always gets extraToJson(), so a value set
     * directly in the extra field is not written.
     */
    public void saveMessageToDB(SQLiteDatabase db) {
    
        db.execSQL("insert into " + TABLE_NAME + " values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                ,new Object[]{
	
	            msgid,msgtype,msgaction,phone,from,to,
	            title,description,url,sendtime,displaytime,repeatdays,extraToJson(),savepath,
	            hasread?1:0,needshow?1:0,firstshowtime,markdelete?1:0,validEndTime
	
        });
    }
    
    /**
     * Returns null for a null item. msgaction comes from the item's cardtype and url from its
     * imageurl. savepath and the read, show and delete flags keep their defaults, while
     * firstshowtime and validEndTime stay 0.
     */
    public static BaseMsgStoreBean convertFromMessageItem(MessageItem item) {
    	BaseMsgStoreBean bean = null;
    	
    	if(item!=null){
    		bean = new BaseMsgStoreBean();
    		bean.msgid = item.msgid;
    		bean.msgtype = item.msgtype;
    		bean.msgaction = item.cardtype;
    		bean.phone = item.phone;
    		bean.from = item.from;
    		bean.to = item.to;
    		bean.title = item.title;
    		bean.description = item.description;
    		bean.url = item.imageurl;
    		bean.sendtime = item.sendtime;
    		bean.displaytime = item.displaytime;
    		bean.repeatdays = item.repeatdays;
    		bean.nickName = item.nickName;
    		bean.userId = item.userId;
    	}
    	
    	return bean;
    }
    
    /**
     * Returns null, not an empty list, when the input is null or empty. Null results are dropped,
     * so the output can be shorter than the input.
     */
    public static ArrayList<BaseMsgStoreBean> convertFromMessageItems(ArrayList<MessageItem> items){
    	ArrayList<BaseMsgStoreBean> allitems = null;
    	
    	if(items!=null&&items.size()>0){
    		allitems = new ArrayList<BaseMsgStoreBean>();
    		for(MessageItem item : items){
    			BaseMsgStoreBean stroe = convertFromMessageItem(item);
    			if(stroe!=null){
    				allitems.add(stroe);
    			}
    		}
    	}
    	
    	return allitems;
    }
    
    /**
     * Each type check calls equals on the constant, so a null msgtype yields false instead of
     * throwing.
     */
    public boolean isCardMsg() {
    	return MSG_TYPE_CARD_IMAGE.equals(msgtype);
    }

    public boolean isSystemMsg() {
    	return MSG_TYPE_SYSTEM.equals(msgtype);
    }
    
    public boolean isVodMsg() {
    	return MSG_TYPE_VOD.equals(msgtype);
    }

    public boolean isBirthdayMsg() {
    	return MSG_TYPE_BIRTHDAY.equals(msgtype);
    }
    
    public boolean isVideoMsg() {
    	return MSG_TYPE_VIDEO.equals(msgtype);
    }

    public boolean isActivityMsg() {
    	return MSG_TYPE_ACTIVITY.equals(msgtype);
    }
    

    public boolean isMemoMsg() {
    	return MSG_TYPE_MEMO.equals(msgtype);
    }
    
    public boolean isShoppingOrder(){
    	return MSG_TYPE_ORDER.equals(msgtype);
    }
    
    public boolean isShoppingGift(){
    	return MSG_TYPE_SHOP_GIFT.equals(msgtype);
    }
}
