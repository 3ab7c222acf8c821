/*
 * Serves one TS segment as an InputStream whose bytes come from the shared TsCacheBufferMgr cache,
 * while pool tasks fill that cache. Construction starts a task that reads the segment from a
 * private P2P source or an open HTTP connection in fixed-size blocks, storing each block at its
 * file offset; the read methods then pull bytes from the cache at the reader's own position.
 * readContentToStreamSupply can be called again and again to start a second, ranged HTTP download
 * when progress looks too slow for the player's buffer. Both download loops share the isClosed and
 * downloadFinish flags, so either loop or a close call stops the other at its next check. The main
 * loop publishes progress through offsetFlag and wakes a waiting supply task through offsetObj.
 */
package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * close() only sets a flag, so the download loops end at their next iteration, not at once;
 * forceClose() also tells the shared cache manager to exit.
 */
public class TsMemoryHighStream extends InputStream {
    /**
     * Block size in bytes. Every cache write is exactly this size except a last short block that
     * ends the file, and supply offsets are rounded down to a multiple of it.
     */
    private static int BUFFER_CACHE_SIZE = RuntimeConfig.CDN_SUPPLY_FLOW_PP2P * 1024;

	private String TAG = "TsMemoryHighStream";

    /**
     * Decides through shouldContinue whether the loops keep running, and supplies the player's
     * buffer length for the supply decision.
     */
    private TsMemoryThread tsThread = null;
    private boolean dataFromPrivateP2p = false; //当前数据是否来源于private p2p
    private HttpNetTool.HttpWrapper wapper = null;
    private IP2p.ITsData tsData = null;
    private TsMemoryFile tsFile;
    /**
     * File offset at which the main download starts; the P2P stream is opened from here.
     */
    private int hasReadCount = 0;
    private boolean downloadFinish = false;
    private boolean isClosed = false;
    /**
     * Bytes the main loop has received, counted from its start offset, including bytes still held
     * in a partly filled block. The reader thread writes it and supply tasks read it.
     */
    private int offsetFlag = 0; // 当前下载offset
    /**
     * Snapshot of offsetFlag taken by a supply task; the reader notifies offsetObj once offsetFlag
     * passes it.
     */
    private int curOffset = 0;
    private Object offsetObj = new Object();
    private boolean supportHeaderRange = false;
    private boolean isYkSource = false;

	public TsMemoryHighStream(TsMemoryThread thread, HttpNetTool.HttpWrapper wapper, IP2p.ITsData tsData, int hasReadCount, TsMemoryFile tsFile, boolean dataFromPrivateP2p, boolean supportHeaderRange, boolean isYKSource) {
		isClosed = false;
		downloadFinish = false;
		tsThread = thread;
		this.wapper = wapper;
		this.tsData = tsData;
		this.hasReadCount = hasReadCount;
		this.dataFromPrivateP2p = dataFromPrivateP2p;
		this.tsFile = tsFile;
		this.supportHeaderRange = supportHeaderRange;
		isYkSource = isYKSource;
		// The reader starts at the download's starting offset, set before read() can be called.
		this.totalReadCount = (tsFile.mDownloadedSize > 0 && supportHeaderRange ? hasReadCount : 0);
		readContentToStream();
	}

    /**
     * The tag gets the caller's thread id, not the pool thread's id. Setting lastSupplyTime to now
     * makes the first supply trigger wait at least one supply interval. Exceptions from the pool
     * task are only printed.
     */
    private void readContentToStream() {
        try {
            int tid = android.os.Process.myTid();
            TAG += " T" + tid;
            tsFile.lastSupplyTime = System.currentTimeMillis();
            tsFile.lastCheckTime = 0;
            ThreadPool.execute(new Runnable(){
                @Override
                public void run() {
                    try {
                        readStreamToBuffer();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rate-limited trigger for a supply download. At most one task starts per interval. The task
     * starts a second download unless the main download is expected to finish with more than 200
     * of buffer to spare, or has already finished.
     */
    public void readContentToStreamSupply(final String downUrl, final boolean isLive, final String videoId,
										  final String videoQua, final boolean useHttpDsn) {
        try{
            long now = System.currentTimeMillis();
			// Interval is half the segment duration, clamped to [LAST_TRIGGER_DISTANCE,
			// LAST_TRIGGER_DISTANCE + 1000]. Example: mDurationMS 10000 gives 5000, cut to
			// LAST_TRIGGER_DISTANCE + 1000 when that sum is below 5000.
			int supplyDuration = tsFile.mDurationMS/2;
			long distance;
			if(supplyDuration < RuntimeConfig.LAST_TRIGGER_DISTANCE){
				supplyDuration = RuntimeConfig.LAST_TRIGGER_DISTANCE;
			}else if(supplyDuration > RuntimeConfig.LAST_TRIGGER_DISTANCE + 1000){
				supplyDuration = RuntimeConfig.LAST_TRIGGER_DISTANCE + 1000;
			}
			distance = now - tsFile.lastSupplyTime;
			// Counting and timestamping here, before the task runs, stops repeated calls within
			// the interval from queuing duplicate tasks.
			if(distance > supplyDuration) {
				tsFile.triggerSupplyCount++;
				tsFile.lastSupplyTime = now;

				ThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						try {

                            long realDownOffset = 0;
							long caculatedBuffer = tsThread.caculatePlayerBufferLocked();
							long playerBuffer = caculatedBuffer;
                            // A player buffer at or below LAST_TRIGGER_DISTANCE skips every
                            // estimate and goes straight to a supply download.
                            if(playerBuffer > RuntimeConfig.LAST_TRIGGER_DISTANCE) {
                                curOffset = offsetFlag;
                                try {
                                    // Waits at most 128 ms for the reader loop's notify, which
                                    // comes once offsetFlag grows past curOffset. The wait simply
                                    // times out when no data arrives.
                                    synchronized (offsetObj) {
                                        //当前下载未收到next触发信号超时，继续判断是否需要trigger next
                                        offsetObj.wait(128L);
                                    }
                                } catch (Exception e) {
                                }
                                // Progress during the wait means the main download is alive, so
                                // its speed is estimated; no progress means a supply is needed
                                // unless the file is already complete.
                                if (offsetFlag > curOffset) {
                                    if(offsetFlag == tsFile.mFileSize){
										if (ShuttleLog.isPrintI()) {
											PLg.i(TAG, "readContentToStreamSupply: index:" + tsFile.mTsIndex +
													", triggerSupplyCount=" + tsFile.triggerSupplyCount + " download finish");
										}
                                        return;
                                    }

                                    long curFlag = offsetFlag;
                                    long notDownloadBuffer = tsFile.mFileSize - curFlag;
                                    long useTime = System.currentTimeMillis() - tsFile.startReadTime;
                                    long needTime = 0;
                                    boolean needsupply = true;
                                    long historySpeed = 0;

                                    long downsize = 0;
                                    if (useTime > 0) {
                                        // Integer bytes per millisecond of useTime. Example:
                                        // offsetFlag 300000 after 1000 ms gives speed 300; a file
                                        // of 900000 leaves 600000, so needTime is 2000, and a
                                        // buffer of 2500 exceeds it by 500 (more than 200), so no
                                        // supply starts. A speed below 1 byte/ms rounds to 0 and
                                        // falls back to the plain offset.
                                        historySpeed = curFlag / useTime;
                                        downsize = curFlag - curOffset;
                                        if (historySpeed > 0) {
                                            needTime = notDownloadBuffer / historySpeed;
                                            if (playerBuffer - needTime > 200){
                                                needsupply = false;
                                                if (ShuttleLog.isPrintD()) {
                                                    PLg.i(TAG, "readContentToStreamSupply: index:" + tsFile.mTsIndex +
                                                            ", triggerSupplyCount=" + tsFile.triggerSupplyCount +
                                                            ", buffer=" + playerBuffer +", needTime=" + needTime +
                                                            ", notDownBuf=" + notDownloadBuffer + ", historySpeed=" + historySpeed +
                                                            ", downSize=" + downsize + ", useTime=" + useTime +
                                                            ", needsupply "+ needsupply);
                                                }
                                                return;
                                            }
                                            realDownOffset = CalcuRealOffset(historySpeed);
                                        } else {
                                            realDownOffset = CalcuRealOffset();
                                        }
                                    } else {
                                        realDownOffset = CalcuRealOffset();
                                    }
                                } else {
                                    if(curOffset == tsFile.mFileSize){
										if (ShuttleLog.isPrintI()) {
											PLg.i(TAG, "readContentToStreamSupply: index:" + tsFile.mTsIndex +
													", triggerSupplyCount=" + tsFile.triggerSupplyCount + ", isLive=" + isLive +
													", videoId=" + videoId + ", videoQua=" + videoQua + ", useHttpDsn=" + useHttpDsn +
													", download finish");
										}
                                        return;
                                    }
                                    realDownOffset = CalcuRealOffset();
                                }
                            } else {
                                realDownOffset = CalcuRealOffset();
                            }
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "readContentToStreamSupply: index:" + tsFile.mTsIndex +
                                        ", triggerSupplyCount=" + tsFile.triggerSupplyCount +
                                        ", buffer=" + playerBuffer + ", realDownOffset=" + realDownOffset +
                                        ", isLive=" + isLive + ", needsupply=" + (offsetFlag < tsFile.mFileSize) +
                                        ", videoId=" + videoId + ", videoQua=" + videoQua + ", useHttpDsn=" + useHttpDsn +
                                        ", downUrl=" + downUrl);
                            }
                            // Rechecked here because the reader may have completed the file while
                            // this task waited or computed.
                            if (offsetFlag != tsFile.mFileSize) {
                                downloadTsSupply(downUrl, isLive, videoId, videoQua, useHttpDsn,
                                        tsFile.triggerSupplyCount);
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				if (ShuttleLog.isPrintD()) {
					PLg.i(TAG, "readContentToStreamSupply: index:" + tsFile.mTsIndex +
							", triggerSupplyCount=" + tsFile.triggerSupplyCount +
							", distance=" + supplyDuration + ", supply is not time");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * current download offset aligned down to the buffer size
     */
    private long CalcuRealOffset() {
        // Example with a 65536-byte block: offsetFlag 150000 gives 150000 - 18928 = 131072.
        long baseSize = offsetFlag;
        long realOffset = baseSize - baseSize % BUFFER_CACHE_SIZE;
        return realOffset;
    }

    /**
     * current offset + history avgspeed * next time(at most 300ms), aligned down to the buffer size
     *
     */
    private long CalcuRealOffset(long avgSpeed) {
        // Looks ahead by min(conUseTime, 300) at the given speed. Example: offsetFlag 100000,
        // speed 300, conUseTime 500 gives 100000 + 300*300 = 190000, which rounds down to 131072
        // with a 65536-byte block.
        long futureTime = tsFile.conUseTime > 300L ? 300L : tsFile.conUseTime;
        long baseSize = offsetFlag;
        baseSize = baseSize + (avgSpeed * futureTime);
        long realOffset = baseSize - baseSize % BUFFER_CACHE_SIZE;
        return realOffset;
    }

    /**
     * Main download loop, run on a pool thread. It fills a block-sized buffer and hands each full
     * block, or a short block that ends the file, to the cache at offset totalReadCount. The
     * status value records only why the loop ended and is only logged.
     */
    private void readStreamToBuffer() throws IOException {
        BufferedInputStream stream = null;
        if (dataFromPrivateP2p) {
            if(tsData != null && tsFile != null) {
                stream = new BufferedInputStream(new TsMemoryP2pStream(tsData, hasReadCount));
            } else{
                if(ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "readStreamToBuffer enter faild");
                }
                return;
            }
        } else {
            // The source is chosen by dataFromPrivateP2p alone; a missing source object logs a
            // warning and returns without touching offsetFlag.
            if(wapper != null && (!dataFromPrivateP2p) && tsFile != null) {
                stream = new BufferedInputStream(HttpNetTool.getInputStream(wapper), BUFFER_CACHE_SIZE);
            }else{
                if(ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "readStreamToBuffer enter faild");
                }
                return;
            }
        }

		byte[] buffer = new byte[BUFFER_CACHE_SIZE];
		int contentLength = tsFile.mFileSize;
		int curBufferOffset = 0;
		// This local shadows the field used by read(). The same formula as in the constructor
		// makes cache writes begin at the offset the reader starts from.
		int totalReadCount = (tsFile.mDownloadedSize > 0 && supportHeaderRange ? hasReadCount : 0);
		int timeoutCount = 0;

        offsetFlag = totalReadCount;

		int status = 0;
		while (true) {
			// Status 0 means the thread manager stopped this segment or the stream was closed.
			if (!tsThread.shouldContinue(tsFile.mTsIndex) || isClosed) {
				status = 0;
				break;
			}
			//return directly if current ts is download finished
			if (isClosed || downloadFinish) {
				status = 1;
				if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()){
					PLg.i(TAG, "readStreamToBuffer tsIndex=" + tsFile.mTsIndex + ", downloadfinish "+downloadFinish);
				}
				break;
			}

			int readCount = 0;
			try {
				//copy stream to byte array inner memory
				readCount = stream.read(buffer, curBufferOffset,
						BUFFER_CACHE_SIZE - curBufferOffset);
                if (readCount >= 0) {
                    // Counted per raw read, so supply tasks see progress before a whole block is
                    // stored.
                    offsetFlag += readCount;
                    if (offsetFlag > curOffset) {
                        synchronized (offsetObj) {
                            offsetObj.notify();
                        }
                    }

                    curBufferOffset = curBufferOffset + readCount;
					// Keeps filling until the block is full. A read of 0 bytes or end of stream
					// drops through and flushes whatever is buffered.
					if (curBufferOffset < BUFFER_CACHE_SIZE
							&& readCount > 0) {
						if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
							PLg.i(TAG, "readStreamToBuffer tsIndex=" + tsFile.mTsIndex + ", buffer offset=" + curBufferOffset);
						continue;

					}
					readCount = curBufferOffset;
					curBufferOffset = 0;
				}else if(curBufferOffset > 0){
					readCount = curBufferOffset;
					curBufferOffset = 0;
				}
				if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
					PLg.i(TAG, "readStreamToBuffer tsIndex=" + tsFile.mTsIndex + ", read count=" + readCount+"; total read="+totalReadCount);
				timeoutCount = 0;
				if (readCount > 0) {
                    // A short block that does not reach the file size is not stored, and the loop
                    // ends with status 9.
                    if(readCount < BUFFER_CACHE_SIZE
                            && totalReadCount+readCount < tsFile.mFileSize) {
                        status = 9;
                        break;
                    }
                    // Marks completion before the last block is stored; the status-5 branch below
                    // sets it again after the store.
                    if (totalReadCount + readCount == tsFile.mFileSize) {
						downloadFinish = true;
						if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
							PLg.i(TAG, "readStreamToBuffer tsIndex=" + tsFile.mTsIndex + " finish download");
					}
					status = TsCacheBufferMgr.getInstance().addByteBuffer(tsFile,
							ByteBuffer.wrap(buffer, 0, readCount),
							totalReadCount, readCount);
					if(status > 2) {
						//return directly if get fatal error
						break;
					}
					// Advanced only after a successful store, so the next block's offset follows
					// the stored bytes.
					totalReadCount += readCount;
					if (totalReadCount == tsFile.mFileSize) {
						//return directly if readStreamToBuffer current ts finish
						downloadFinish = true;
						status = 5;
						if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
							PLg.i(TAG, "readStreamToBuffer tsIndex=" + tsFile.mTsIndex + " finish download");
						break;
					} else if(tsFile.mDownloadedSize == tsFile.mFileSize){
						downloadFinish = true;
						status = 6;
						if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
							PLg.i(TAG, "readStreamToBuffer tsIndex=" + tsFile.mTsIndex + " readStreamToBuffer finish");
						break;
					}
				}
			} catch (Exception timeout) {//SocketTimeoutException ,IOException
				//return directly if SocketTimeoutException/IOException occurs
				status = 8;
				// Any exception ends the loop with status 8. The counter is reset after each good
				// read, so the log shows 1.
				timeoutCount++;
				if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
					PLg.i(TAG, "readStreamToBuffer: tsIndex=" + tsFile.mTsIndex
							+ ", read count="+totalReadCount+"; timeout count=" + timeoutCount);
				break;
			}
			// Reached only when end of stream arrives with nothing buffered, ending with status 7.
			if (readCount < 0) {
				status = 7;
				break;
			}
		}

		if(stream != null) {
			try {
				ProxyUtils.safeClose(stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Releases the HTTP connection; when the data came from P2P, any exception from this call
		// is swallowed.
		try {
			HttpNetTool.cancel(wapper);
		} catch (Exception e) {
		}
		if(ShuttleLog.isPrintD())
			PLg.i(TAG, "readStreamToBuffer: tsIndex=" + tsFile.mTsIndex
					+", isRange="+supportHeaderRange
					+ ", offset="+hasReadCount+", readCount="+totalReadCount
					+"; contentLength=" + contentLength + ", exitAction=" + status+", finish:"+(totalReadCount == contentLength));
	}

	/**
	 * Same block loop as readStreamToBuffer, fed by a ranged HTTP stream that starts at
	 * hasReadCount. Unlike the main loop it never updates offsetFlag. It shares downloadFinish, so
	 * finishing either loop stops the other.
	 */
	private void readStreamToBufferSupply(BufferedInputStream supplyInputStream, int hasReadCount, int triggerSupplyCount) throws IOException {
		String tag = TAG + " "+triggerSupplyCount;
		BufferedInputStream stream = supplyInputStream;
		byte[] buffer = new byte[BUFFER_CACHE_SIZE];
		int contentLength = tsFile.mFileSize;
		int curBufferOffset = 0;
		// A negative start offset is treated as 0.
		int totalReadCount = hasReadCount > 0 ? hasReadCount : 0;
		int timeoutCount = 0;

		int status = 0;
		while (true) {
			if (!tsThread.shouldContinue(tsFile.mTsIndex) || isClosed) {
				status = 0;
				break;
			}
			//return directly if current ts is download finished
			if (isClosed || downloadFinish) {
				status = 1;
				if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
					PLg.i(tag, "readStreamToBufferSupply tsIndex=" + tsFile.mTsIndex+", downloadfinish="+downloadFinish);
				break;
			}

			try {
				int readCount = 0;
				//copy stream to byte array inner memory
				readCount = stream.read(buffer, curBufferOffset,
						BUFFER_CACHE_SIZE - curBufferOffset);
				if(readCount >=0) {
					curBufferOffset = curBufferOffset + readCount;
					if (curBufferOffset < BUFFER_CACHE_SIZE
							&& readCount > 0) {
						if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
							PLg.i(tag, "readStreamToBufferSupply tsIndex=" + tsFile.mTsIndex + ", buffer offset=" + curBufferOffset);
						continue;
					}
					readCount = curBufferOffset;
					curBufferOffset = 0;
				}else if(curBufferOffset > 0){
					readCount = curBufferOffset;
					curBufferOffset = 0;
				}
				if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
					PLg.i(tag, "readStreamToBufferSupply tsIndex="+tsFile.mTsIndex + ", read count=" + readCount+"; total read="+totalReadCount);
				timeoutCount = 0;
				if (readCount > 0) {
                    if (readCount < BUFFER_CACHE_SIZE
                            && totalReadCount + readCount < tsFile.mFileSize) {
                        status = 9;
                        break;
                    }
                    if (totalReadCount + readCount == tsFile.mFileSize) {
						downloadFinish = true;
						if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
							PLg.i(tag, "readStreamToBufferSupply tsIndex=" + tsFile.mTsIndex + " "+" finish download");
					}
					status = TsCacheBufferMgr.getInstance().addByteBuffer(tsFile,
							ByteBuffer.wrap(buffer, 0, readCount),
							totalReadCount, readCount);
					if(status > 2) {
						//return directly if get fatal error
						break;
					}
					totalReadCount += readCount;
					if (totalReadCount == tsFile.mFileSize) {
						//return directly if readStreamToBufferSupply current ts finish
						downloadFinish = true;
						status = 5;
						if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
							PLg.i(tag, "readStreamToBufferSupply tsIndex=" + tsFile.mTsIndex+" "+" finish download");
						break;
					} else if(tsFile.mDownloadedSize == tsFile.mFileSize){
						downloadFinish = true;
                        status = 6;
						if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
							PLg.i(tag, "readStreamToBufferSupply tsIndex=" + tsFile.mTsIndex +" "+" finish");
						break;
					}
				} else if (readCount < 0) {
                    status = 7;
                    break;
				}
			}catch (SocketTimeoutException timeout) {
				//return directly if SocketTimeoutException occurs
				status = 8;
				timeoutCount++;
				if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
					PLg.i(tag, "readStreamToBufferSupply: tsIndex=" + tsFile.mTsIndex
						+", read count="+totalReadCount+"; timeout count=" + timeoutCount);
				break;
			}
		}

		if(supplyInputStream != null) {
			try {
				ProxyUtils.safeClose(supplyInputStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(ShuttleLog.isPrintD())
			PLg.i(tag, "readStreamToBufferSupply: tsIndex=" + tsFile.mTsIndex
					+", isRange="+supportHeaderRange
					+ ", offset="+hasReadCount+", readCount="+totalReadCount
					+"; contentLength=" + contentLength + ", exitAction=" + status+
					", finish:"+(totalReadCount == contentLength));
	}

	@Override
	public void close() throws IOException {
		// Sets a flag only; both loops and both read methods check it.
		isClosed = true;
	}

	public void forceClose() {
		isClosed = true;
		// The cache manager is a shared singleton, so this exit reaches beyond this stream's
		// segment.
		TsCacheBufferMgr.getInstance().forceExit();
		if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
			PLg.i(TAG, "forceClose tsIndex=" + tsFile.mTsIndex);
	}

	/**
	 * Returns 2 when the file reports itself downloaded, 1 when the main loop received the whole
	 * file, and 0 otherwise.
	 */
	public int isDownFinish(){
		int finish = 0;

		if(tsFile.isDownloaded()){
			finish = 2;
		}else if(offsetFlag == tsFile.mFileSize){
			finish = 1;
		}
		return finish;
	}

	/**
	 * One-byte scratch array for read(); being static, every instance shares it.
	 */
	private static byte mByteArray[] = new byte[1];
	/**
	 * Reader position in the file. Field initializers run before the constructor body, so the
	 * constructor's starting value replaces this 0.
	 */
	int totalReadCount = 0;

	@Override
	public int read() {
		int readCount = 0;
		byte readByte = 0;
		if(!isClosed) {
			// Waits on the cache with the timeout argument 1000. If nothing arrives, the position
			// is unchanged and -1 is returned, as after close().
			readCount = TsCacheBufferMgr.getInstance().getStreamData(tsFile, mByteArray, 0, 1, totalReadCount,
					1000);
			if (readCount > 0) {
				totalReadCount += readCount;
				readByte = mByteArray[0];
			}
		}
		// Masking with 0xFF keeps byte values 0x80..0xFF positive, so they cannot be mistaken for
		// -1.
		return readCount > 0 ? readByte & 0xFF : -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int readCount = 0;
		if(!isClosed) {
			readCount = TsCacheBufferMgr.getInstance().getStreamData(tsFile, buffer, offset, length, totalReadCount,
					1000);
			if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV())
				PLg.i(TAG, "tsIndex="+tsFile.mTsIndex + ", off:" + offset + ", len:" + length + ", readLen:" + readCount);
			if (readCount > 0) {
				totalReadCount += readCount;
			}
		}
		// Returns the cache's count unchanged; the position advances only when that count is
		// positive.
		return readCount;
	}

    /**
     * Opens a ranged HTTP request from the file's downloaded size and feeds it through
     * readStreamToBufferSupply. It runs on a supply task thread and returns early if the file or
     * URL is null.
     */
    private void downloadTsSupply(final String downUrl, final boolean isLive, final String videoId,
								  final String videoQua, final boolean useHttpDsn,
                                  final int triggerSupplyCount){
        if(tsFile == null || downUrl == null) return;
        String tag = TAG + " "+triggerSupplyCount;
        HttpNetTool.HttpWrapper mWrapper = null;

        int offset = tsFile.mDownloadedSize;
        // Example with a 65536-byte block: mDownloadedSize 200000 gives start 196608, so the
        // request asks for bytes=196608- and re-fetches the part of a block before that size.
        int start = offset - offset % BUFFER_CACHE_SIZE;
        start = start < 0 ? 0 : start;

        // Marked true before the request. It is set back to false only on the path where the
        // connection succeeded and the stream was read.
        ProxyPreload.httpNetworking(true);
        Map<String, String> header = new HashMap<>();
        header.put("Range", "bytes=" + start + "-");
        // The listener records CDN, 302 and HTTP-DNS addresses on the shared file object, never
        // reports cancellation, and passes mSwitchCdn as the request index.
        mWrapper = HttpNetTool.sendRequestHttp(downUrl, getRequestHeader(header), new HttpNetTool.netToolListener() {
        	@Override
        	public void onIpObtain(String obtainIp) {
        		if(ShuttleLog.isPrintI())
        			PLg.i(TAG+" "+triggerSupplyCount, "downloadTsSupply: index("+tsFile.mTsIndex+") onIpObtain="+obtainIp);
				tsFile.cdnIp = obtainIp;
			}
			
			@Override
			public void on302IpObtain(String obtainIp) {
        		if(ShuttleLog.isPrintI())
        			PLg.i(TAG+" "+triggerSupplyCount, "downloadTsSupply: index("+tsFile.mTsIndex+") on302IpObtain="+obtainIp);
				tsFile.cdn302Ip = obtainIp;
			}
			
			@Override
			public void onHttpDnsIp(String obtainIp) {
				tsFile.httpDnsIp = obtainIp;
			}
			
			@Override
			public String getValueByKey(String key) {
				return "true";
			}
			
			@Override
			public boolean isCancel() {
				return false;
			}

			@Override
			public int getRequestIndex() {
				return tsFile.mSwitchCdn;
			}
		}, useHttpDsn, isYkSource);

        if (mWrapper == null){
            if(ShuttleLog.isPrintI())
                PLg.i(tag, "downloadTsSupply: tsIndex" + tsFile.mTsIndex + ", mWrapper is return null");
            return;
        }
        if(HttpNetTool.connIsSuccessful(mWrapper)) {
            BufferedInputStream stream = new BufferedInputStream(HttpNetTool.getInputStream(mWrapper), BUFFER_CACHE_SIZE);
            // The connection is checked again after it opens, since the segment may have been
            // dropped while connecting.
            if(!tsThread.shouldContinue(tsFile.mTsIndex)) {
                try {
                    HttpNetTool.cancel(mWrapper);
                } catch (Exception e) {
                }
                return;
            }

            try {
				// The start offset is passed as the loop's first cache offset, so blocks are
				// stored at multiples of the block size.
				readStreamToBufferSupply(stream, start, triggerSupplyCount);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (mWrapper != null) {
                try {
                    HttpNetTool.cancel(mWrapper);
                } catch (Exception e) {
                }
                ProxyPreload.httpNetworking(false);
            }
        } else {
            //return directly if current connect error
            try {
                HttpNetTool.cancel(mWrapper);
            } catch (Exception e) {
            }
            if(ShuttleLog.isPrintD())
                PLg.i(tag, "downloadTsSupply: index:" + tsFile.mTsIndex + " http code is not 200ok");
        }
    }

    /**
     * Adds no-cache headers and Connection: close to the given map, changing it in place, and
     * returns the same map.
     */
    private Map<String, String> getRequestHeader(Map<String, String> header) {
        header.put("Cache-Control", "no-cache,no-store");
        header.put("Pragma", "no-cache");
        header.put("Connection", "close");
        return header;
    }
}
