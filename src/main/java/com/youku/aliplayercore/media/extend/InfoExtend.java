/*
 * Decodes extended info messages from the player core into typed fields and key/value maps. A
 * message arrives in one of three forms: a Parcel, a ';'-separated string of tagged elements, or a
 * 'reportTime:<ms>;' prefix followed by 'key=value' pairs. Each constructor picks the parser for
 * its form and fills the matching fields, and callers read the results through getters. The
 * tagged-string readers share the mSavedString cursor: each call consumes the first element and
 * keeps the rest, so fields must be read in exactly the order the writer produced them. The
 * screen-debug map, the on-prepared time and the last download speed are static, so every instance
 * shares them.
 */
package com.youku.aliplayercore.media.extend;

import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;

import com.youku.aliplayercore.utils.Logger;
import com.youku.aliplayercore.utils.SubtitleUtils2;
import com.youku.aliplayercore.vpm.PattayaImpairmentInfo;
import com.youku.aliplayercore.vpm.PattayaOneChangeInfo;
import com.youku.aliplayercore.vpm.PlayAbnormalDetail;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each constructor parses at most one message into this instance. Fields that message does not
 * carry keep their defaults, so a getter's value has meaning only for the message types that set
 * it. Setters let callers seed or override values afterwards.
 */
public final class InfoExtend {
	private static final String TAG = "Ap_Core_InfoExtend";

	// message type values
	/**
	 * Info codes the player cores post for the media itself.
	 */
	public static final class MediaInfoExtend {
		/**
		 * Aliases the framework MediaPlayer rendering-start info code, so a listener gets the same
		 * result whichever of the two constants it compares against.
		 */
		public static final int MEDIA_INFO_EXTEND_VIDEO_RENDERING_START = android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
	}

	/**
	 * Type codes are read as the first value of a Parcel or tagged string and dispatched in
	 * parseParcel and parseString. The key=value constructor takes 306, 360, 370 and 389 as its
	 * parseType argument instead. A type is followed by a sub-message code, mostly from the 400
	 * block.
	 */
	public static final int TYPE_MSG_STATISTICS_NETWORK = 301;
	public static final int TYPE_MSG_STATISTICS_PREPARED = 302;
	public static final int TYPE_MSG_STATISTICS_STOPED = 303;
	public static final int TYPE_MSG_DATASOURCE_STATE = 304;
	public static final int TYPE_MSG_VIDEO_BITRATE = 305;
    public static final int TYPE_MSG_FIRST_FRAME_TIME = 306;
    public static final int TYPE_MSG_AVSYNC_DETECT = 307;
    public static final int TYPE_MSG_TRACE = 309;
	public static final int TYPE_MSG_UPLAYER_UP = 320;
    public static final int TYPE_MSG_VPM = 360;
    public static final int TYPE_MSG_SEEK_FIRST_FRAME_INFO = 389;

    /**
     * Bounds used by isValidKey: 300–399 for type codes and 400–499 for sub-message codes, both
     * ends inclusive.
     */
    private static final int FIRST_TYPE_CODE = 300;
    private static final int LAST_TYPE_CODE = 399;
    private static final int FIRST_MSG_CODE = 400;
    private static final int LAST_MSG_CODE = 499;

    // extended info values
	public static final int MEDIA_INFO_EXTEND_BUFFERING_RATE = 401;
	/**
	 * Under TYPE_MSG_DATASOURCE_STATE, the Parcel form of this sub-code carries only the download
	 * speed and progress. The tagged-string form also carries the estimated buffer, the bitrate,
	 * the last download speed and the current m3u8.
	 */
	public static final int MEDIA_INFO_EXTEND_BUFFERING_SPEED = 402;
	private static final int MEDIA_INFO_EXTEND_ESTIMATE_BUFFERING_TIME = 403;
	private static final int MEDIA_INFO_EXTEND_ESTIMATE_PLAY_TIME = 404;

	public static final int MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT = 405;
	public static final int MEDIA_INFO_EXTEND_CODEC_INFO = 406;
	public static final int MEDIA_INFO_EXTEND_NEWWORK_DISCONNECT = 407;
	public static final int MEDIA_INFO_EXTEND_NEWWORK_RECONNECT = 408;
	private static final int MEDIA_INFO_EXTEND_STOPED_INFO = 409;
	public static final int MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE = 410;
	public static final int MEDIA_INFO_EXTEND_NETWORK_RESPONSE = 411;
	public static final int MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL = 412;
	/**
	 * The payload of this sub-code begins with an info type. Type 0 carries segment timing,
	 * bitrate, duration, length and IP; type 1 carries download-error details; type 2 carries a
	 * DNS error code.
	 */
	public static final int MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO = 414;
    /**
     * Prepared sub-codes 413 and 415 each carry a text payload. The audio payload may set the
     * Dolby or DTS flags, and the video payload may yield a short codec name.
     */
    public static final int MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO = 413;
    public static final int MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO = 415;
    public static final int MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO       = 416;
    public static final int MEDIA_INFO_EXTEND_PLAY_LIST_INFO = 417;
    public static final int MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO = 418;

	/**
	 * Handled as a data-source sub-code even though it lies outside 400–499, so isValidKey rejects
	 * it as a map key. It fills the seven public buffer and speed fields.
	 */
	public static final int MEDIA_INFO_BUFFERSTATE_UPDATE = 1032;

	/**
	 * Sub-code under TYPE_MSG_UPLAYER_UP whose URL string and remaining text form mConnectStat.
	 */
	public static final int STATIC_SEQUENCE_FINISH = 81001;

	/**
	 * Sub-code under TYPE_MSG_UPLAYER_UP whose payload is two ints followed by a string.
	 */
	public static final int STATIC_CURRENT_INDEX = 1005;

	public static final int MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS = 1100;

	//p2psdk
	public static final int MEDIA_INFO_EXTEND_P2P_ERROR = 1200;

    /*Pattaya ABR*/
    public static final int MEDIA_INFO_EXTEND_ABR_STREAM_TYPE = 424;
    /**
     * Both ABR sub-codes, 424 above and 425 here, arrive under TYPE_MSG_DATASOURCE_STATE in the
     * tagged-string form and each sets one int.
     */
    public static final int MEDIA_INFO_EXTEND_ABR_LIVE_GROUP = 425;
    /**
     * This type's tagged payload fills a new pattayaOneChangeInfo, replacing any earlier one on
     * this instance.
     */
    public static final int TYPE_MSG_ABR_SWITCH_INFO = 381;
    /*Pattaya ABR*/

    public static final int TYPE_MSG_VIDEO_ABNORMAL_DETAIL = 380;

    public static final int TYPE_MSG_DEVICE_MARK_INFO = 388;

    /**
     * Parsed only by the (String, int) constructor, into the static map shared by all instances.
     */
    public static final int TYPE_MSG_SCREEN_DEBUG = 370;


	/**
	 * Read through getObject, which admits only keys that pass isValidKey. A failed parse in
	 * either throwing constructor clears this map before the exception propagates.
	 */
	private final HashMap<Integer, Object> mKeyObjectMap = new HashMap<Integer, Object>();
	/**
	 * Public buffer state, set only by the MEDIA_INFO_BUFFERSTATE_UPDATE string message in this
	 * order: current ms, max ms, min ms, current bytes, max bytes, configured speed, actual speed.
	 */
	public int mCurrentBufferInMs;
	public int mMaxBufferInMs;
	public int mMinBufferInMs;
	public int mCurrentBufferInBytes;
	public int mMaxBufferInBytes;
	public int mConfigSpeed;
	public int mActualSpeed;

	/**
	 * Filled by readVideoBitRateList, which builds a new list on every call.
	 */
	private List<String> mBitRateList = null;
    /**
     * Set by the BUFFERING_SPEED message in either parser, and also writable through
     * setCurrentDownRatio.
     */
    private long mCurDownLoadSpeed;
    private int  mProgressPercent;
    private long mCurVideoBitRate;

    private String codecInfo;
    private String unSupportFormatName;
    private int mNetServerStatus;
    private boolean isDolbyAudio;
    private boolean isDolbyPlusAudio;
    private boolean isDtsAudio;
    private int tsSegmentNumber;
    private long tsFirstSendTime;
    private long tsFirstBackTime;
    private long tsLastBackTime;
    private long tsBitRate;
    private int mAbnormalMainCode;
    private int mAbnormalSubCode;
    private int tsInfoType;
    /**
     * These download-error fields start at 0, -1, 0, an empty string and 0. A caller sees these
     * starting values until a TS info type 1 message overwrites them.
     */
    private int tsDownErrorCode = 0;
    private int tsDownIndex = -1;
    private int tsDownReTryCount = 0;
    private String tsDownCdnIp = "";
    private long tsDownBw = 0;
    private int tsDnsErrorCode;
    private long tsDuration;
    private long tsLength;
    /**
     * The Parcel form decodes this from a byte array and the string form from a '3$' element. It
     * is null when the payload is empty.
     */
    private String tsIp;
    private String traceId;
    private String mVideoCodecInfo;
    private String mVideoCodecInfoAll;
    private String mAudioTrackInfo;
    private String mAudioTrackInfoAll;
    private String avSyncMsg;
    /**
     * Holds the string given to the (String, Handler) constructor with its report-time prefix
     * removed. It stays null for the other constructors.
     */
    private String mStr = null;
    /**
     * Stored by the Parcel and (String, Handler) constructors; null for the others.
     */
    private Handler mHandler = null;
    /**
     * Cursor over the unread part of a tagged string. Each read* helper consumes the first
     * ';'-separated element and stores the remainder here, or null when that element was the last.
     * Once the cursor is null, every helper returns its default.
     */
    private String mSavedString = null;
    private int mBitrate;
    /**
     * Last element of a tagged BUFFERING_SPEED message.
     */
    private String mCurM3u8;
    /**
     * Third value of a tagged BUFFERING_SPEED message, read as a long.
     */
    private long mEstimatedBuffer;

	/**
	 * Pairs from a TYPE_MSG_VPM message, cleared before each parse. When the static on-prepared
	 * time is positive, it is also stored here under VpmOnPreparedKey.
	 */
	private HashMap<String, String> mVPMMap = new HashMap<String, String>();

	/**
	 * Pairs from a TYPE_MSG_FIRST_FRAME_TIME message, cleared before each parse.
	 */
	private HashMap<String, String> mFirstframeMap = new HashMap<String, String>();

    // seek firstframe time （ms）
    private HashMap<String, String> mSeekFirstframeMap = new HashMap<String, String>();

    /**
     * Parsed from the 'reportTime:' prefix by parseReportTime. It stays 0 for Parcel input and
     * when the number fails to parse.
     */
    private long mInfoReportTime = 0;
    /**
     * No message sets this; only setFirstFrameTime does. The same holds for mDataSourceTime
     * through setDataSourceTime.
     */
    private long mFirstFrameTime;
    private long mDataSourceTime;
    private int  mPlayNumber;

    /**
     * Static, so every instance writes into the same map. It is not cleared per message, so pairs
     * accumulate and a later value for a key replaces the earlier one.
     */
    private static HashMap<String, String> mScreenDebugMap = new HashMap<String, String>();
    /**
     * Returns the live shared map. After clearScreenDebugMap it returns null until the next
     * screen-debug message recreates the map.
     */
    public static HashMap<String, String> getScreenDebugMap() {
        return mScreenDebugMap;
    }
    /**
     * Empties the map and drops the reference. The (String, int) constructor allocates a fresh map
     * on the next screen-debug message.
     */
    public static void clearScreenDebugMap() {
        if (mScreenDebugMap != null) {
            mScreenDebugMap.clear();
            mScreenDebugMap = null;
        }
    }
    /**
     * Key under which mOnPrepareTime is put into each VPM map.
     */
    public static final String VpmOnPreparedKey = "player_onprepare_time";


    /**
     * Static value copied into the VPM map of every later TYPE_MSG_VPM parse while it is above 0.
     */
    private static long mOnPrepareTime = 0;
    public static void setOnPreparedTime(long time) {
        mOnPrepareTime = time;
    }

    /**
     * Static; overwritten by the fifth value of each tagged BUFFERING_SPEED message, so it
     * reflects the latest such message from any instance.
     */
    private static long mLastDownloadSpeed = 0;
    public static long getLastDownloadSpeed() {
        return mLastDownloadSpeed;
    }

    /**
     * Built from the sequence-finish URL, a ';', and whatever the tagged string still held after
     * that URL.
     */
    private String mConnectStat;

    private int mLiveGroup;

    /**
     * Set by the ABR stream-type sub-code; 0 until then.
     */
    private int mPattayaStreamLevel;

    /**
     * Result and tag of a change-source message. Both parsers read the result first, then the tag.
     */
    private int mChangeDataSourceResult;
    private int mChangeDataSourceTag;

    /*Pattaya ABR range*/
    private PattayaOneChangeInfo pattayaOneChangeInfo;
    private PattayaImpairmentInfo pattayaImpairmentInfo;
    /**
     * Null unless this instance parsed a TYPE_MSG_ABR_SWITCH_INFO string.
     */
    public PattayaOneChangeInfo getPattayaOneChangeInfo() {
        return pattayaOneChangeInfo;
    }

    /**
     * Null unless this instance parsed a type-701 string.
     */
    public PattayaImpairmentInfo getPattayaImpairmentInfo() {
        return pattayaImpairmentInfo;
    }
    /*Pattaya ABR range*/

    public HashMap<String, String> getVPMMap() {
		// Returns the instance's own map rather than a copy, so changes the caller makes show up
		// in later calls.
		return mVPMMap;
	}

	public HashMap<String, String> getFirstframeMap() {
		return mFirstframeMap;
	}

    public HashMap<String, String> getSeekFirstframeMap() {
        return mSeekFirstframeMap;
    }

	/**
	 * Leaves every field at its default; callers fill the instance through the setters.
	 */
	public InfoExtend() {}

	/**
	 * Parses a Parcel message, storing the Handler before parsing. A false result from parseParcel
	 * clears mKeyObjectMap and throws IllegalArgumentException, so the caller gets either a filled
	 * instance or an exception.
	 */
	@SuppressWarnings("unused")
	public InfoExtend(Parcel parcel, Handler mh) {
	    mHandler = mh;
		if (!parseParcel(parcel)) {
			mKeyObjectMap.clear();

			throw new IllegalArgumentException("parseParcel() fails");
		}
	}

    /**
     * Parses a tagged message that starts with 'reportTime:<ms>;'. The prefix must be removed
     * first because parseString reads the first element as the message type. The stripped string
     * is kept for getInfoExtendStr only after a successful parse.
     */
    public InfoExtend(String info, Handler mh) {
        mHandler = mh;

        info = parseReportTime(info);

        if (!parseString(info)) {
            mKeyObjectMap.clear();

            throw new IllegalArgumentException("parseString() fails");
        }

        this.mStr = info;
    }

    /**
     * Parses a 'reportTime:<ms>;k=v,k=v' message into the map chosen by parseType. A null info or
     * an unknown parseType parses nothing, leaving the maps empty and the report time at 0.
     */
    public InfoExtend(String info, int parseType) {
        if (null == info) {
            return;
        }

        switch (parseType) {
        case TYPE_MSG_FIRST_FRAME_TIME: {
            info = parseReportTime(info);
            // Cleared first so the map holds only this message's pairs.
            mFirstframeMap.clear();

            // Example: 'reportTime:5;a=1,b=2' becomes 'a=1,b=2' after parseReportTime, and then
            // the map {a=1, b=2}.
            String firstframeSplitKeyVal[] = info.split(",");
            if (null != firstframeSplitKeyVal && firstframeSplitKeyVal.length > 0) {
                for (String aKV : firstframeSplitKeyVal) {
                    String kv[] = aKV.split("=");
                    // A piece without '=' splits into one element and is dropped. For 'k=v=w' only
                    // k=v is kept, because elements after the second are ignored. A repeated key
                    // keeps its last value.
                    if (null != kv && kv.length >= 2) {
                        mFirstframeMap.put(kv[0], kv[1]);
                    }
                }
                Logger.verbose(TAG, "mFirstframeMap: " + mFirstframeMap);
            }
            break;
        }
        case TYPE_MSG_VPM: {
            info = parseReportTime(info);
            mVPMMap.clear();
            // Put before the message's pairs are parsed, so a pair in the message with the same
            // key replaces it.
            if (mOnPrepareTime > 0) {
                mVPMMap.put(VpmOnPreparedKey, String.valueOf(mOnPrepareTime));
            }

            String vpmSplitKeyVal[] = info.split(",");
            if (null != vpmSplitKeyVal && vpmSplitKeyVal.length > 0) {
                for (String aKV : vpmSplitKeyVal) {
                    String kv[] = aKV.split("=");
                    if (null != kv && kv.length >= 2) {
                        mVPMMap.put(kv[0], kv[1]);
                    }
                }
                Logger.verbose(TAG, "mVPMMap: " + mVPMMap);
            }
            break;
        }
        case TYPE_MSG_SCREEN_DEBUG: {
            info = parseReportTime(info);
            // Recreated here when clearScreenDebugMap has set the map to null.
            if (null == mScreenDebugMap) {
                mScreenDebugMap = new HashMap<String, String>();
            }
            String vpmSplitKeyVal[] = info.split(",");
            if (null != vpmSplitKeyVal && vpmSplitKeyVal.length > 0) {
                for (String aKV : vpmSplitKeyVal) {
                    String kv[] = aKV.split("=");
                    if (null != kv && kv.length >= 2) {
                        mScreenDebugMap.put(kv[0], kv[1]);
                    }
                }
                Logger.verbose(TAG, "mScreenDebugMap: " + mScreenDebugMap);
            }
            break;
        }
        case TYPE_MSG_SEEK_FIRST_FRAME_INFO: {
            info = parseReportTime(info);
            mSeekFirstframeMap.clear();

            String seekFirstframeSplitKeyVal[] = info.split(",");
            if (null != seekFirstframeSplitKeyVal && seekFirstframeSplitKeyVal.length > 0) {
                for (String aKV : seekFirstframeSplitKeyVal) {
                    String kv[] = aKV.split("=");
                    if (null != kv && kv.length >= 2) {
                        mSeekFirstframeMap.put(kv[0], kv[1]);
                    }
                }
                Logger.verbose(TAG, "mSeekFirstframeMap: " + mSeekFirstframeMap);
            }
            break;
        }
        }
    }

    // Splits off the leading "reportTime:<ms>" element and returns the rest after the first ';'
    private String parseReportTime(String info) {
        // Example: 'reportTime:1234;x=1' splits into the time part 'reportTime:1234' and the
        // remainder 'x=1', and sets mInfoReportTime to 1234. If the input has no ';', indexOf
        // returns -1 and substring throws StringIndexOutOfBoundsException.
        int posIndex = info.indexOf(";");
        String time  = info.substring(0, posIndex);
        info = info.substring(posIndex + 1);

        // The first element is removed even when it lacks the marker; in that case the report time
        // keeps its previous value.
        if (time.contains("reportTime:")) {
            try {
                // The number is taken after the first ':'. A non-numeric value is logged and the
                // previous report time is kept.
                mInfoReportTime = Long.parseLong(time.substring(time.indexOf(":") + 1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private boolean parseParcel(Parcel parcel) {
		// Rewinds to the start so parsing does not depend on where the caller left the Parcel's
		// read position.
		parcel.setDataPosition(0);

		// An empty Parcel parses nothing and still counts as success.
		if(0 != parcel.dataAvail()) {
		    // Layout: a type int, then a sub-message int, then that sub-message's fields in a
		    // fixed order. Each read must match the writer's types and order, or every later field
		    // comes out shifted.
		    int type = parcel.readInt();

	        switch(type) {
	        case TYPE_MSG_STATISTICS_NETWORK :

	            Logger.debug(TAG,"type is :TYPE_MSG_STATISTICS_NETWORK " + type);
	            // Only the network-response sub-code carries a further int, the server status.
	            int netMsg = parcel.readInt();
	            if(MEDIA_INFO_EXTEND_NEWWORK_DISCONNECT == netMsg) {

	            }
	            else if(MEDIA_INFO_EXTEND_NEWWORK_RECONNECT == netMsg) {

	            }
	            else if(MEDIA_INFO_EXTEND_NETWORK_RESPONSE == netMsg) {
	                mNetServerStatus =parcel.readInt();
	            }


	            break;
	        case TYPE_MSG_DATASOURCE_STATE :
	            // The Parcel form of BUFFERING_SPEED carries only speed and progress. The other
	            // fields that the string form sets stay at their defaults.
	            int dsMsg = parcel.readInt();
	            if(MEDIA_INFO_EXTEND_BUFFERING_SPEED == dsMsg) {
	                mCurDownLoadSpeed = parcel.readLong();
	                mProgressPercent = parcel.readInt();
	            } else if(MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL == dsMsg) {
	                Logger.debug(TAG,"type is :TYPE_MSG_DATASOURCE_STATE :" + dsMsg);
	                mAbnormalMainCode = parcel.readInt();
	                mAbnormalSubCode = parcel.readInt();
	            } else if(MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == dsMsg) {
	                tsInfoType = parcel.readInt();
	                // The Parcel and string forms use the same info-type layouts, except that the
	                // string form has an extra int element before the IP.
	                if(tsInfoType == 0)
	                {
	                    tsSegmentNumber = parcel.readInt();
	                    tsFirstSendTime = parcel.readLong();
	                    tsFirstBackTime = parcel.readLong();
	                    tsLastBackTime = parcel.readLong();
	                    tsBitRate = parcel.readLong();
	                    tsDuration = parcel.readLong();
	                    tsLength = parcel.readLong();
	                    tsIp = parseStringFromParcel(parcel);
	                }
	                else if(tsInfoType == 1)
	                {
	                    Logger.debug(TAG, "Ts segment info, error info");
	                    tsDownErrorCode = parcel.readInt();
	                    tsDownIndex = parcel.readInt();
	                    tsDownReTryCount = parcel.readInt();
	                    // The CDN address arrives as an int and is converted to text by
	                    // SubtitleUtils2.intToIpAddress.
	                    String cdnip = SubtitleUtils2.intToIpAddress(parcel.readInt());
	                    tsDownCdnIp = cdnip;
	                    tsDownBw = parcel.readLong();
	                }
	                else if(tsInfoType == 2)
	                {
	                    Logger.debug(TAG, "Ts segment info, http dns error info");
	                    tsDnsErrorCode = parcel.readInt();
	                }
	            } else if(MEDIA_INFO_EXTEND_PLAY_LIST_INFO == dsMsg) {
	                mPlayNumber = parcel.readInt();
	                Logger.verbose(TAG, "mPlayNumber:" + mPlayNumber);
	            } else if(MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO == dsMsg) {
	                mChangeDataSourceResult = parcel.readInt();
	                mChangeDataSourceTag = parcel.readInt();
	                Logger.verbose(TAG, "ChgSourceProc: result:" + mChangeDataSourceResult +" ,tag:"+mChangeDataSourceTag);
	            }
	            break;
	        case TYPE_MSG_VIDEO_BITRATE:
	            Logger.debug(TAG,"type is :TYPE_MSG_VIDEO_BITRATE " + type);
	            int bitRateMsg = parcel.readInt();
	            if(MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE == bitRateMsg) {
	                mCurVideoBitRate = parcel.readLong();
	                Logger.debug(TAG, "MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE" + mCurVideoBitRate);
	            }
	            break;
	        case TYPE_MSG_STATISTICS_PREPARED:
                Logger.debug(TAG,"type is :TYPE_MSG_STATISTICS_PREPARED " + type);
                // Each prepared sub-code here carries one byte-array string, read by
                // parseStringFromParcel.
                int msg = parcel.readInt();
                if( MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT == msg) {
                    unSupportFormatName = parseStringFromParcel(parcel);
                } else if(MEDIA_INFO_EXTEND_CODEC_INFO == msg) {
                    codecInfo = parseStringFromParcel(parcel);
                } else if(MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO == msg) {
                    String audioInfo = parseStringFromParcel(parcel);
                    mAudioTrackInfo = audioInfo;
                    mAudioTrackInfoAll = mAudioTrackInfo;
                    Logger.debug(TAG, "AudioTrack info:" + audioInfo);
                    // Searches for codecs only in the text after the first "audio track". If that
                    // marker is missing, split returns a single element and no codec flag is
                    // set.
                    if(audioInfo != null){
                        // Example: 'x audio track codec:ac3' splits into 'x ' and ' codec:ac3',
                        // and only the second part is searched.
                        String []splitInfo = audioInfo.split("audio track");
                        String codecStr = splitInfo.length > 1 ? splitInfo[1] : null;
                        Logger.debug(TAG, "splitInfo[1]: " + codecStr);
                        if(codecStr != null) {
                            // ac3 is tested before dts and eac3, and only the first match sets a
                            // flag. 'codec:eac3' does not contain 'codec:ac3', so it reaches the
                            // last branch. These flags are only ever set to true here.
                            if(codecStr.indexOf("codec:ac3")!= -1) {
                                Logger.debug(TAG, "AudioTrack info contain ac3");
                                setDolby(true);
                            } else if(codecStr.indexOf("codec:dts")!= -1) {
                                if(mHandler != null) {

                                }
                                setDts(true);
                            }

                            else if(codecStr.indexOf("codec:eac3")!= -1) {
                                setDolbyPlus(true);
                            }
                        }
                    }

                } else if (MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO == msg) {
                    String videoCodec = parseStringFromParcel(parcel);
                    mVideoCodecInfo = videoCodec;
                    mVideoCodecInfoAll = mVideoCodecInfo;
                    Logger.debug(TAG, "Video codec info :" + videoCodec);

                    try {
                        // Expects the codec in the third comma-separated field, with a 'codec:'
                        // prefix. Example: 'w:1920,h:1080,codec: h264' yields ' h264' after the
                        // 6-character prefix and 'h264' after trim. That replaces mVideoCodecInfo,
                        // while mVideoCodecInfoAll keeps the full text. A null string throws and
                        // is caught below, leaving both fields null.
                        String []code = videoCodec.split(",");
                        if (null != code && code.length >= 3) {
                            String codeInfo = code[2]; //codec:h264
                            if (null != codeInfo && codeInfo.startsWith("codec:")) {
                                String trimedCodecInfo = codeInfo.substring(6, codeInfo.length());
                                trimedCodecInfo = trimedCodecInfo.trim();
                                Logger.debug(TAG, "After Parsed codec information : " + trimedCodecInfo);
                                setVideoCodecInfo(trimedCodecInfo);
                            }
                        }
                    } catch (Exception e) {
                        Logger.warn(TAG, "Parse codec info error");
                    }
                }
	            break;

	        case TYPE_MSG_STATISTICS_STOPED:
	            Logger.debug(TAG,"type is :TYPE_MSG_STATISTICS_STOPED " + type);
	            // The stopped-info text is only logged.
	            if(MEDIA_INFO_EXTEND_STOPED_INFO == parcel.readInt()) {
                    String stoppedInfo = parseStringFromParcel(parcel);
	                Logger.debug(TAG, "MEDIA_INFO_EXTEND_STOPED_INFO" + stoppedInfo);
	            }
                break;
	        case TYPE_MSG_AVSYNC_DETECT:
	            Logger.debug(TAG,"type is :TYPE_MSG_AVSYNC_DETECT " + type);
	            if(MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO == parcel.readInt()) {
	                String msg_avsync_detect = parseStringFromParcel(parcel);
    	            avSyncMsg = msg_avsync_detect;
	            }
                break;
	        // Unknown types are logged, and the method still returns true.
	        default:
                Logger.error(TAG, "no handle message type, ignore it " + type);
                break;
            }
		}

		return true;
	}

	// Elements are "<tag>$<value>" separated by ';' (tag 1 = int, 2 = long, 3 = string, 4 = float)
	private int readStringToInt(String remaining){
	    int posIndex = 0;
	    int intVal = 0;
	    // Null or empty input returns 0 without touching mSavedString, so once the cursor is null
	    // all further reads return defaults.
	    if(TextUtils.isEmpty(remaining)) {
	        return intVal;
	    }
	    posIndex = remaining.indexOf(";");
	    if(posIndex < 0) {
	        //no ; , mean is last elem
	        if(remaining.contains("1$")) {
    	        try {
    	            intVal = Integer.parseInt(remaining.substring(remaining.indexOf("$") + 1));
    	        } catch (NumberFormatException e) {
    	            e.printStackTrace();
    	        }
	        }
	        // Clearing the cursor marks the string as fully consumed.
	        mSavedString = null;
	    } else {
	        String elemStr = remaining.substring(0, remaining.indexOf(";"));
	        mSavedString = remaining.substring(remaining.indexOf(";") + 1);

	        if(elemStr.contains("1$")) {
                try {
                    intVal = Integer.parseInt(elemStr.substring(elemStr.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "readStringToInt : should not be here !");
            }
	    }
        return intVal;
    }

    /**
     * Follows the same cursor rule as readStringToInt, with tag '2$' and a long result. A
     * mismatched tag still consumes the element and returns 0.
     */
    private long readStringToLong(String remaining){
        int posIndex = 0;
        long longVal = 0;
        if(TextUtils.isEmpty(remaining)) {
            return longVal;
        }
        posIndex = remaining.indexOf(";");
        if(posIndex < 0) {
            //no ; , mean is last elem
            if(remaining.contains("2$")) {
                try {
                    longVal = Long.parseLong(remaining.substring(remaining.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mSavedString = null;
        } else {
            String elemStr = remaining.substring(0, remaining.indexOf(";"));
            mSavedString = remaining.substring(remaining.indexOf(";") + 1);

            if(elemStr.contains("2$")) {
                try {
                    longVal = Long.parseLong(elemStr.substring(elemStr.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "readStringToLong : should not be here !");
            }
        }
        return longVal;
    }

    /**
     * Follows the same cursor rule, with tag '4$' and a float result; the default is 0.
     */
    private float readStringToFloat(String remaining){
        int posIndex = 0;
        float floatVal = 0;
        if(TextUtils.isEmpty(remaining)) {
            return floatVal;
        }
        posIndex = remaining.indexOf(";");
        if(posIndex < 0) {
            //no ; , mean is last elem
            if(remaining.contains("4$")) {
                try {
                    floatVal = Float.parseFloat(remaining.substring(remaining.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mSavedString = null;
        } else {
            String elemStr = remaining.substring(0, remaining.indexOf(";"));
            mSavedString = remaining.substring(remaining.indexOf(";") + 1);

            if(elemStr.contains("4$")) {
                try {
                    floatVal = Float.parseFloat(elemStr.substring(elemStr.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "readStringToFloat : should not be here !");
            }
        }
        return floatVal;
    }



    /**
     * Follows the same cursor rule with tag '3$'. It returns null when the input is empty, when
     * the tag check fails, or when the value contains the marker 'n*u*l*l', which is how the
     * writer sends a null string. Because ';' ends an element, a string value cannot itself
     * contain ';'.
     */
    private String readNextString(String remaining){
        int posIndex = 0;
        String resultStr = null;
        if(TextUtils.isEmpty(remaining)) {
            return null;
        }
        posIndex = remaining.indexOf(";");
        if(posIndex < 0) {
            //no ; , mean is last elem
            if(remaining.contains("3$")) {
                try {
                    resultStr = remaining.substring(remaining.indexOf("$") + 1);
                        if(resultStr.contains("n*u*l*l")){
                            resultStr = null;
                        }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mSavedString = null;
        } else {
            String elemStr = remaining.substring(0, remaining.indexOf(";"));
            mSavedString = remaining.substring(remaining.indexOf(";") + 1);

            if(elemStr.contains("3$")) {
                resultStr = elemStr.substring(elemStr.indexOf("$") + 1);
                if(resultStr.contains("n*u*l*l")){
                    resultStr = null;
                }
            } else {
                Logger.warn(TAG, "readNextString : should not be here !");
            }
        }
        return resultStr;
    }

	/**
	 * Dispatches on the first int element (the type), then on the sub-code, then reads fields in a
	 * fixed order through the read* helpers. Empty input succeeds with nothing parsed, and unknown
	 * types are logged. Both return statements return true.
	 */
	private boolean parseString(String info) {
	    if(TextUtils.isEmpty(info)) {
	        return true;
	    }
	    // Seeds the cursor; every helper below reads from and advances mSavedString.
	    mSavedString = info;
		int type = readStringToInt(mSavedString);

        switch(type) {
        case TYPE_MSG_STATISTICS_NETWORK :

            Logger.debug(TAG,"type is :TYPE_MSG_STATISTICS_NETWORK " + type);
            int netMsg = readStringToInt(mSavedString);
            if(MEDIA_INFO_EXTEND_NEWWORK_DISCONNECT == netMsg) {

            }  else if(MEDIA_INFO_EXTEND_NEWWORK_RECONNECT == netMsg) {

            }  else if(MEDIA_INFO_EXTEND_NETWORK_RESPONSE == netMsg) {
                mNetServerStatus = readStringToInt(mSavedString);
            } else {
                Logger.debug(TAG, "remaining netMsg: " + netMsg);
            }

            break;
        case TYPE_MSG_STATISTICS_PREPARED:
            Logger.debug(TAG,"type is :TYPE_MSG_STATISTICS_PREPARED " + type);
            int preparedMsg = readStringToInt(mSavedString);
            if( MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT == preparedMsg) {
                // Each prepared sub-code has an int element before its string. It is consumed here
                // so that readNextString lands on the '3$' element. Example:
                // '1$302;1$406;1$4;3$h264' sets codecInfo to 'h264'.
                readStringToInt(mSavedString);
                unSupportFormatName = readNextString(mSavedString);
            } else if(MEDIA_INFO_EXTEND_CODEC_INFO == preparedMsg) {
                readStringToInt(mSavedString);
                codecInfo = readNextString(mSavedString);
            } else if(MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO == preparedMsg) {
                readStringToInt(mSavedString);
                String audioInfo = readNextString(mSavedString);
                mAudioTrackInfo = audioInfo;
                mAudioTrackInfoAll = mAudioTrackInfo;
                Logger.debug(TAG, "AudioTrack info:" + audioInfo);
                if(audioInfo != null){
                    String []splitInfo = audioInfo.split("audio track");
                    String codecStr = splitInfo.length > 1 ? splitInfo[1] : null;
                    Logger.debug(TAG, "splitInfo[1]: " + codecStr);
                    if(codecStr != null) {
                        if(codecStr.indexOf("codec:ac3")!= -1) {
                            Logger.debug(TAG, "AudioTrack info contain ac3");
                            setDolby(true);
                        } else if(codecStr.indexOf("codec:dts")!= -1) {
                            if(mHandler != null) {

                            }
                            setDts(true);
                        }

                        else if(codecStr.indexOf("codec:eac3")!= -1) {
                            setDolbyPlus(true);
                        }
                    }
                }

            } else if (MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO == preparedMsg) {
                readStringToInt(mSavedString);
                String videoCodec = readNextString(mSavedString);
                mVideoCodecInfo = videoCodec;
                mVideoCodecInfoAll = mVideoCodecInfo;
                Logger.debug(TAG, "Video codec info: " + videoCodec);

                try {
                    String []code = videoCodec.split(",");
                    if (null != code && code.length >= 3) {
                        String codeInfo = code[2]; //codec:h264
                        if (null != codeInfo && codeInfo.startsWith("codec:")) {
                            String trimedCodecInfo = codeInfo.substring(6, codeInfo.length());
                            trimedCodecInfo = trimedCodecInfo.trim();
                            Logger.debug(TAG, "After Parsed codec information : " + trimedCodecInfo);
                            setVideoCodecInfo(trimedCodecInfo);
                        }
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "Parse codec info error");
                }
            }
            break;
        case TYPE_MSG_DATASOURCE_STATE :
            int dsMsg = readStringToInt(mSavedString);
            if(MEDIA_INFO_EXTEND_BUFFERING_SPEED == dsMsg) {
                // The tagged BUFFERING_SPEED layout is: long speed, int progress, long estimated
                // buffer, int bitrate, long last download speed, string m3u8. The fifth value also
                // updates the static mLastDownloadSpeed.
                mCurDownLoadSpeed = readStringToLong(mSavedString);
                mProgressPercent = readStringToInt(mSavedString);
                mEstimatedBuffer = readStringToLong(mSavedString);
                mBitrate = readStringToInt(mSavedString);
                mLastDownloadSpeed = readStringToLong(mSavedString);
                mCurM3u8 = readNextString(mSavedString);
            } else if(MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL == dsMsg) {
                Logger.debug(TAG,"type is :TYPE_MSG_DATASOURCE_STATE :" + dsMsg);
                mAbnormalMainCode = readStringToInt(mSavedString);
                mAbnormalSubCode = readStringToInt(mSavedString);
            }else if(MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == dsMsg) {
                tsInfoType = readStringToInt(mSavedString);
                if(tsInfoType == 0)
                {
                    tsSegmentNumber = readStringToInt(mSavedString);
                    tsFirstSendTime = readStringToLong(mSavedString);
                    tsFirstBackTime = readStringToLong(mSavedString);
                    tsLastBackTime = readStringToLong(mSavedString);
                    tsBitRate = readStringToLong(mSavedString);
                    tsDuration = readStringToLong(mSavedString);
                    tsLength = readStringToLong(mSavedString);
                    // Extra int element that precedes the IP string in the string layout. It is
                    // consumed so that tsIp reads the '3$' element.
                    readStringToInt(mSavedString);
                    tsIp = readNextString(mSavedString);
                }
                else if(tsInfoType == 1)
                {
                    Logger.debug(TAG, "Ts segment info, error info");
                    tsDownErrorCode = readStringToInt(mSavedString);
                    tsDownIndex = readStringToInt(mSavedString);
                    tsDownReTryCount = readStringToInt(mSavedString);
                    String cdnip = SubtitleUtils2.intToIpAddress(readStringToInt(mSavedString));
                    tsDownCdnIp = cdnip;
                    tsDownBw = readStringToLong(mSavedString);
                }
                else if(tsInfoType == 2)
                {
                    Logger.debug(TAG, "Ts segment info, http dns error info");
                    tsDnsErrorCode = readStringToInt(mSavedString);
                }
            }
            else if(MEDIA_INFO_EXTEND_PLAY_LIST_INFO == dsMsg) {
                mPlayNumber = readStringToInt(mSavedString);
                Logger.verbose(TAG, "mPlayNumber:" + mPlayNumber);
            }
            else if(MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO == dsMsg) {
                mChangeDataSourceResult = readStringToInt(mSavedString);
                mChangeDataSourceTag = readStringToInt(mSavedString);
                Logger.verbose(TAG, "ChgSourceProc: result:" + mChangeDataSourceResult +" ,tag:"+mChangeDataSourceTag);
            }
            else if(MEDIA_INFO_BUFFERSTATE_UPDATE == dsMsg) {
                Logger.debug(TAG,"type is :MEDIA_INFO_BUFFERSTATE_UPDATE " + type);
                mCurrentBufferInMs = readStringToInt(mSavedString);
                mMaxBufferInMs = readStringToInt(mSavedString);
                mMinBufferInMs = readStringToInt(mSavedString);
                mCurrentBufferInBytes = readStringToInt(mSavedString);
                mMaxBufferInBytes = readStringToInt(mSavedString);
                mConfigSpeed = readStringToInt(mSavedString);
                mActualSpeed = readStringToInt(mSavedString);
            }

            else if(MEDIA_INFO_EXTEND_ABR_STREAM_TYPE == dsMsg) {
                Logger.debug(TAG, "OTT_pattaya type is :MEDIA_INFO_EXTEND_ABR_STREAM_TYPE");
                mPattayaStreamLevel = readStringToInt(mSavedString);
            }

            else if (MEDIA_INFO_EXTEND_ABR_LIVE_GROUP == dsMsg) {
                Logger.debug(TAG, "OTT_live_abr type is :MEDIA_INFO_EXTEND_ABR_LIVE_GROUP");
                mLiveGroup = readStringToInt(mSavedString);
            }

            else {
                Logger.debug(TAG, "remaining stateMsg: " + dsMsg);
            }
            break;
        case TYPE_MSG_VIDEO_BITRATE:
            Logger.debug(TAG,"type is :TYPE_MSG_VIDEO_BITRATE " + type);
            int bitRateMsg = readStringToInt(mSavedString);
            if(MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE == bitRateMsg) {
                mCurVideoBitRate = readStringToLong(mSavedString);
                Logger.debug(TAG, "MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE" + mCurVideoBitRate);
            }
            break;
        case TYPE_MSG_AVSYNC_DETECT:
            Logger.debug(TAG,"type is :TYPE_MSG_AVSYNC_DETECT " + type);
            int avsyncMsg = readStringToInt(mSavedString);
            if(MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO == avsyncMsg) {
                String msg_avsync_detect = readNextString(mSavedString);
                avSyncMsg = msg_avsync_detect;
            }
            break;

        // Each branch reads its sub-code's payload in order; the current-index branch consumes two
        // ints and then a string.
        case TYPE_MSG_UPLAYER_UP:
            int uplayMsg = readStringToInt(mSavedString);
            if(uplayMsg == STATIC_CURRENT_INDEX)
            {
                //add current-index for message
                int previous = readStringToInt(mSavedString);
                int cur = readStringToInt(mSavedString);
                String id = readNextString(mSavedString);
            }
            else if(uplayMsg == STATIC_SEQUENCE_FINISH)
            {
            	String url = readNextString(mSavedString);
            	if (null != url) {
					if (null != mSavedString) {
						// mConnectStat is set only when a URL was read and elements remain after
						// it. Example: '1$320;1$81001;3$u;a;b' gives url 'u', cursor 'a;b', and
						// mConnectStat 'u;a;b'.
						mConnectStat = url + ";" + mSavedString;
					}
            	}
            }

            break;

        case TYPE_MSG_VIDEO_ABNORMAL_DETAIL:
        {
            // Creates a fresh object for each message. The int after the type is consumed first,
            // then strings, ints and floats are read in the writer's order.
            playAbnormalDetail = new PlayAbnormalDetail();
            int deviceMsg = readStringToInt(mSavedString);
            playAbnormalDetail.eventType = readNextString(mSavedString);
            playAbnormalDetail.videoCodec = readNextString(mSavedString);
            playAbnormalDetail.decodingType = readNextString(mSavedString);
            playAbnormalDetail.errorCode = readNextString(mSavedString);
            playAbnormalDetail.videoDecodeDroppedFramesTotal = readStringToInt(mSavedString);
            playAbnormalDetail.videoRenderDroppedFramesTotal = readStringToInt(mSavedString);
            playAbnormalDetail.audioDecodeDroppedFramesTotal = readStringToInt(mSavedString);
            playAbnormalDetail.audioRenderDroppedFramesTotal = readStringToInt(mSavedString);

            // Floats need the '4$' tag; a value with any other tag comes back as 0.
            playAbnormalDetail.avgVideoDecodeFrameRate = readStringToFloat(mSavedString);
            playAbnormalDetail.avgAuidoDecodeFrameRate = readStringToFloat(mSavedString);
            playAbnormalDetail.avgVideoRenderFrameRate = readStringToFloat(mSavedString);
            playAbnormalDetail.avgAudioRenderFrameRate = readStringToFloat(mSavedString);
            playAbnormalDetail.avgVideoRenderCost = readStringToFloat(mSavedString);

            playAbnormalDetail.videoDecodeInputTotal = readStringToInt(mSavedString);
            playAbnormalDetail.videoDecodeOutputTotal = readStringToInt(mSavedString);
            playAbnormalDetail.audioDecodeInputTotal = readStringToInt(mSavedString);
            playAbnormalDetail.audioDecodeOutputTotal = readStringToInt(mSavedString);
            playAbnormalDetail.currentDropFrames = readStringToInt(mSavedString);
            playAbnormalDetail.currentUnsyncCount = readStringToInt(mSavedString);
            playAbnormalDetail.currentIndex = readStringToInt(mSavedString);
            playAbnormalDetail.currentPlaytime = readStringToInt(mSavedString);
            playAbnormalDetail.sampleRate = readStringToInt(mSavedString);
            playAbnormalDetail.frameRate = readStringToInt(mSavedString);

            Logger.debug(TAG, "[ImageDetect] playAbnormalDetail msg: " + playAbnormalDetail.toString());
            break;
        }
        case TYPE_MSG_ABR_SWITCH_INFO:
        {
            // The leading int is consumed so the first readNextString lands on the first field.
            // Most fields are strings, with ints, floats and longs at fixed positions, so adding a
            // field means changing the writer at the same position.
            int deviceMsg = readStringToInt(mSavedString);
            pattayaOneChangeInfo = new PattayaOneChangeInfo();
            pattayaOneChangeInfo.isSuccess = readNextString(mSavedString);
            pattayaOneChangeInfo.curDownloadChunkIndex = readNextString(mSavedString);
            pattayaOneChangeInfo.curPlayingChunkIndex = readNextString(mSavedString);
            pattayaOneChangeInfo.gearBeforeSwitch = readNextString(mSavedString);
            pattayaOneChangeInfo.gearAfterSwitch = readNextString(mSavedString);
            pattayaOneChangeInfo.curChunkSpeed = readNextString(mSavedString);

            pattayaOneChangeInfo.curChunkAvgSpeed = readNextString(mSavedString);
            pattayaOneChangeInfo.curChunkVariance = readNextString(mSavedString);
            pattayaOneChangeInfo.speedShakeLevel = readNextString(mSavedString);
            pattayaOneChangeInfo.currentBufferInMs = readNextString(mSavedString);
            pattayaOneChangeInfo.safeHoldBufferInMs = readNextString(mSavedString);
            pattayaOneChangeInfo.predictChunkBitrate = readNextString(mSavedString);
            pattayaOneChangeInfo.predictChunkSpeed = readNextString(mSavedString);

            pattayaOneChangeInfo.timeAfterPlay = readNextString(mSavedString);
            pattayaOneChangeInfo.timeAfterSeek = readNextString(mSavedString);
            pattayaOneChangeInfo.abrDownLoadM3u8Time = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrGearSwitchUpFactor = readStringToFloat(mSavedString);
            pattayaOneChangeInfo.abrGearSwitchDwonFactor = readStringToFloat(mSavedString);
            pattayaOneChangeInfo.abrGearImpairmentCount = readStringToInt(mSavedString);
            pattayaOneChangeInfo.maxBufferInMs = readNextString(mSavedString);
            pattayaOneChangeInfo.minBufferInMs = readNextString(mSavedString);

            pattayaOneChangeInfo.abrSwitchID = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrSwitchMethod = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrDurationFromStart = readStringToLong(mSavedString);

            pattayaOneChangeInfo.abrTimeoutIndex = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrTimeoutCount = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrTimeoutDurationFromStart = readStringToLong(mSavedString);
            pattayaOneChangeInfo.abrTimeoutCurrentSetting = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrChangeGearNumber = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrChangeGearOnSeekNumber = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrScheme = readNextString(mSavedString);
            pattayaOneChangeInfo.isAuto = readNextString(mSavedString);
            Logger.debug(TAG, "OTT_pattaya pattayaOneChangeInfo msg: " + pattayaOneChangeInfo.toString());
        break;
        }
        // Type code 701 fills a new pattayaImpairmentInfo. As with the other object-filling types,
        // its leading int is consumed first.
        case 701:
        {

                int deviceMsg = readStringToInt(mSavedString);
                pattayaImpairmentInfo = new PattayaImpairmentInfo();
                pattayaImpairmentInfo.abrInfo = readNextString(mSavedString); ;
                pattayaImpairmentInfo.abrScheme = readNextString(mSavedString); ;
                pattayaImpairmentInfo.abrStreamType = readNextString(mSavedString); ;
                pattayaImpairmentInfo.netSpeed = readStringToFloat(mSavedString);  ;
                pattayaImpairmentInfo.rangeDuration= readStringToLong(mSavedString); ;
                pattayaImpairmentInfo.impairmentPoint= readStringToLong(mSavedString); ;
                pattayaImpairmentInfo.httpDnsVal= readNextString(mSavedString); ;
                pattayaImpairmentInfo.loadingState= readNextString(mSavedString); ;
                pattayaImpairmentInfo.cdnIP= readNextString(mSavedString); ;
                pattayaImpairmentInfo.currentTargetBuffer= readStringToLong(mSavedString); ;
                pattayaImpairmentInfo.via= readNextString(mSavedString); ;
                pattayaImpairmentInfo.seekInBuffer= readStringToLong(mSavedString); ;
                pattayaImpairmentInfo.bufferAfterSeek= readStringToLong(mSavedString); ;
                pattayaImpairmentInfo.impairmentCurTsIp= readNextString(mSavedString); ;
                pattayaImpairmentInfo.impairmentCurTsHeader= readNextString(mSavedString); ;
                pattayaImpairmentInfo.impairmentCurTsUrl= readNextString(mSavedString); ;
            Logger.debug(TAG, "OTT_pattaya pattayaImpairmentInfo msg: " + pattayaImpairmentInfo.toString());
            break;
        }
        default:
            Logger.error(TAG, "no handle message type, ignore it " + type);
            break;
        }
		return true;
	}

    /**
     * Kept after parsing so getPlayAbnormalDetail can return it; null until a type-380 message is
     * parsed.
     */
    private PlayAbnormalDetail playAbnormalDetail = null;
    /**
     * Replaced on each call to getPlayAbnormalSummary with non-empty input.
     */
    private PlayAbnormalSummary playAbnormalSummary = null;
    public PlayAbnormalDetail getPlayAbnormalDetail() {
        return playAbnormalDetail;
    }
    /**
     * Parses a separate tagged string that has no type or sub-code prefix: three strings, then
     * counters and rates in a fixed order. It reuses the shared cursor, so it must not interleave
     * with another parse on this instance. Empty input is logged and returns null.
     */
    public PlayAbnormalSummary getPlayAbnormalSummary(String abnormalsummary) {
        if (TextUtils.isEmpty(abnormalsummary)) {
            Logger.warn(TAG, "str is null, can not getPlayAbnormalSummary");
            return null;
        } else {
            mSavedString = abnormalsummary;
        }
        playAbnormalSummary = new PlayAbnormalSummary();
        playAbnormalSummary.eventType = readNextString(mSavedString);
        playAbnormalSummary.videoCodec = readNextString(mSavedString);
        playAbnormalSummary.decodingType = readNextString(mSavedString);

        // The order here is video decode, audio decode, video render, audio render drops. This
        // differs from the detail message's order, so each must match its own writer.
        playAbnormalSummary.videoDecodeDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioDecodeDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.videoRenderDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioRenderDroppedFramesTotal = readStringToInt(mSavedString);

        playAbnormalSummary.avgVideoDecodeFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgAudioDecodeFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgVideoRenderFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgAudioRenderFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgVideoRenderCost = readStringToFloat(mSavedString);

        playAbnormalSummary.videoDecodeInputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.videoDecodeOutputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioDecodeInputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioDecodeOutputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.playTimeTotal = readStringToInt(mSavedString);
        playAbnormalSummary.videoStuckTotal = readStringToInt(mSavedString);
        playAbnormalSummary.imageStuckTotal = readStringToInt(mSavedString);

        playAbnormalSummary.noVideoAudioTotal = readStringToInt(mSavedString);
        playAbnormalSummary.blackScreenTotal = readStringToInt(mSavedString);
        playAbnormalSummary.blurredScreenTotal = readStringToInt(mSavedString);
        playAbnormalSummary.greenScreenTotal = readStringToInt(mSavedString);
        playAbnormalSummary.noAudioTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioStuckTotal = readStringToInt(mSavedString);
        playAbnormalSummary.avUnSynchronizedTotal = readStringToInt(mSavedString);

        playAbnormalSummary.sampleRate = readStringToInt(mSavedString);
        playAbnormalSummary.frameRate = readStringToInt(mSavedString);

        Logger.debug(TAG, "[ImageDetect] playAbnormalSummary msg: " + playAbnormalSummary.toString());
        return playAbnormalSummary;
    }
    /**
     * Logs each call at verbose level, then returns the level set by the ABR stream-type sub-code.
     */
    public int getPattayaStreamLevel(){
        Logger.verbose(TAG, "OTT_pattaya getPattayaStreamLevel: "+ mPattayaStreamLevel);
        return mPattayaStreamLevel;
    }

    public int getLiveGroup() {
        Logger.verbose(TAG, "OTT getLiveGroup: "+ mLiveGroup);
        return mLiveGroup;
    }

	/**
	 * Example: 305 and 410 pass; 1032 and 81001 fail.
	 */
	private boolean isValidKey(int prop_key) {
		return (prop_key >= FIRST_TYPE_CODE && prop_key <= LAST_TYPE_CODE)
                || (prop_key >= FIRST_MSG_CODE && prop_key <= LAST_MSG_CODE);
	}

	/**
	 * Requires both a valid code and an entry stored under it.
	 */
	private boolean containsKey(int prop_key) {
		return isValidKey(prop_key) && mKeyObjectMap.containsKey(prop_key);
	}

	/**
	 * Throws IllegalArgumentException for an invalid or absent key rather than returning null.
	 */
	private Object getObject(int prop_key) {
		if (!containsKey(prop_key)) {
			throw new IllegalArgumentException("Invalid key: " + prop_key);
		}

		return mKeyObjectMap.get(prop_key);
	}

	/**
	 * Reads a list from a Parcel: a first int that is discarded, a count, then that many strings.
	 * Each call replaces the previous list with a new one.
	 */
	@SuppressWarnings("unused")
	private void readVideoBitRateList(Parcel parcel) {
		@SuppressWarnings("unused")
		int size = parcel.readInt();
		int entries = parcel.readInt();
		mBitRateList = new ArrayList<String>();
		for (int i = 0; i < entries; ++i) {
			mBitRateList.add(parcel.readString());
		}
	}
	/**
	 * createByteArray reads a length-prefixed byte array; a null or zero-length result gives null.
	 * The bytes are decoded with the platform default charset.
	 */
	private String parseStringFromParcel(Parcel parcel) {
	    String parseText;
        byte[] text = parcel.createByteArray();
        if (text == null || text.length == 0) {
            Logger.warn(TAG, "text length is 0");
            return null;
        }
        parseText = new String(text);
        Logger.debug(TAG, "Parse String from parcel string =" + parseText);

        return parseText;
	}

	/**
	 * Download speed from the BUFFERING_SPEED sub-code of either parser, or the value set by
	 * setCurrentDownRatio.
	 */
	public long getCurrentDownRatio() {
		return mCurDownLoadSpeed;
	}

	public void setCurrentDownRatio(long downratio) {
	    mCurDownLoadSpeed = downratio;
	}

	/**
	 * Progress from the same BUFFERING_SPEED message.
	 */
	public int getProgressPrecent() {
        return mProgressPercent;
    }

	public void setProgressPrecent(int p) {
        mProgressPercent = p;
    }

	public String getCodecInfo() {
		return codecInfo;
	}

	public String getUnSupportFormatName() {
		return unSupportFormatName;
	}
	public long getCurrentVideoBitRate() {
		return mCurVideoBitRate;
	}

	public int getNetServerStatus() {
		return mNetServerStatus;
	}

	/**
	 * True only when the audio track text after 'audio track' contained 'codec:ac3'.
	 */
	public boolean isDolbyAudio() {
	    return isDolbyAudio;
	}

	/**
	 * True when the scan found 'codec:eac3' but neither ac3 nor dts, or when set through
	 * setDolbyPlus.
	 */
	public boolean isDolbyPlusAudio() {
        return isDolbyPlusAudio;
    }

	public void setDolbyPlus(boolean isdolbyplus) {
	    isDolbyPlusAudio = isdolbyplus;
	}

	private void setDolby(boolean isdolby) {
        isDolbyAudio = isdolby;
    }

	/**
	 * True when the scan found 'codec:dts' and the text had no 'codec:ac3'.
	 */
	public boolean isDtsAudio() {
        return isDtsAudio;
    }

	private void setDts(boolean isdts) {
        isDtsAudio = isdts;
    }

	public int getTsSegmentNumber() {
		return tsSegmentNumber;
	}

	public long  getTsFirstSendTime() {
		return tsFirstSendTime;
	}

	public long  getTsFirstBackTime() {
		return tsFirstBackTime;
	}

	public long  getTsLastBackTime() {
		return tsLastBackTime;
	}

	public long  getTsBitRate() {
		return tsBitRate;
	}

	public int getAbnormalMainCode() {
	    return mAbnormalMainCode;
	}

	public int getAbnormalSubCode() {
        return mAbnormalSubCode;
    }

	/**
	 * After a TS segment message this is 0, 1 or 2, and it selects which of the getters below hold
	 * values; the rest keep their defaults.
	 */
	public int getTsDownInfoType() {
		return tsInfoType;
	}

	public int getTsDownErrorCode() {
		return tsDownErrorCode;
	}

	/**
	 * -1 until a TS info type 1 message arrives.
	 */
	public int getTsDownErrorIndex() {
		return tsDownIndex;
	}

	public int getTsDownReTryCount() {
		return tsDownReTryCount;
	}

	/**
	 * Empty string until a TS info type 1 message converts the CDN address.
	 */
	public String getTsDownCdnIp() {
		return tsDownCdnIp;
	}

	public long getTsDownErrorBW() {
		return tsDownBw;
	}

	public int getTsDownDnsCode() {
		return tsDnsErrorCode;
	}

	public long getTsDuration() {
		return tsDuration;
	}

	public long getTsLength() {
		return tsLength;
	}

	public String getTsIp() {
		return tsIp;
	}

	public String getTraceId() {
        return traceId;
    }

	/**
	 * Returns the short codec name, such as 'h264', when the video track text was parsed;
	 * otherwise the full track text or null. setVideoCodecInfo may replace it.
	 */
	public String getVideoCodecInfo() {
		return mVideoCodecInfo;
	}

	/**
	 * Full video track text as received, unchanged by the codec extraction.
	 */
	public String getVideoCodecInfoAll() {
        return mVideoCodecInfoAll;
    }

	/**
	 * Returns the audio track text; after a parse, this and getAudioCodecInfoAll return the same
	 * text.
	 */
	public String getAudioCodecInfo() {
        return mAudioTrackInfo;
    }

	public String getAudioCodecInfoAll() {
        return mAudioTrackInfoAll;
    }

	public void setVideoCodecInfo(String codecInfo) {
	    this.mVideoCodecInfo = codecInfo;
	}

	public String getAvSyncMsg() {
	    return avSyncMsg;
	}

	public int getPlayNumber() {
        return mPlayNumber;
    }
    public void setPlayNumber(int play_number) {
        this.mPlayNumber = play_number;
    }

    public int getChangeDataSourceResult() {
        return mChangeDataSourceResult;
    }
    public void setChangeDataSourceResult(int v) {
        this.mChangeDataSourceResult = v;
    }

    public int getChangeDataSourceTag() {
        return mChangeDataSourceTag;
    }
    public void setChangeDataSourceTag(int v) {
        this.mChangeDataSourceTag = v;
    }
    /**
     * 0 for Parcel messages, and whenever the 'reportTime:' prefix was absent or not a number.
     */
    public long getInfoReportTime() {
        return mInfoReportTime;
    }

    public long getEstimatedBuffer() {
        return mEstimatedBuffer;
    }

    /**
     * Fourth value of a tagged BUFFERING_SPEED message.
     */
    public int getCurBitrate() {
        return mBitrate;
    }

    /**
     * Last element of a tagged BUFFERING_SPEED message; null if it was missing or carried the null
     * marker.
     */
    public String getCurM3u8() {
        return mCurM3u8;
    }

    public String getConnectStat() {
        return mConnectStat;
    }
    /**
     * Non-null only for an instance built by the (String, Handler) constructor, with the
     * report-time prefix removed.
     */
    public String getInfoExtendStr() {
        return mStr;
    }

    /**
     * No message sets this; it holds what setFirstFrameTime stored, or 0.
     */
    public long getFirstFrameTime() {
        return mFirstFrameTime;
    }

    public void setFirstFrameTime(long time) {
        mFirstFrameTime = time;
    }

    /**
     * Like the first-frame time, this is set only through setDataSourceTime.
     */
    public long getDataSourceTime() {
        return mDataSourceTime;
    }

    public void setDataSourceTime(long time) {
        mDataSourceTime = time;
    }
}
