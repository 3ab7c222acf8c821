/*
 * Serves one TS segment as an InputStream, taking bytes either from a file on disk (tsFilePath,
 * else forceSavePath) or from the fixed-size memory blocks of a TsMemoryFile that may still be
 * downloading. A caller first uses available() to wait until the segment size is known, then reads
 * until it gets -2, which marks the whole segment as sent or recycled; 0 or -1 only mean that no
 * further downloaded byte exists yet. The owning TsMemoryThread can throttle reads through
 * willDelaySending, and it drives the stream through initFile, switchPreload, markError and
 * markExitAndContinueCDN, which notify threads waiting on this object's monitor. Each delivered
 * chunk can be compared with the file's stored check bytes and added to an MD5 digest, and a
 * static timestamp set by markSendingStart is shared by every instance.
 */
package com.calbetra.m3u8Proxy;

import android.os.SystemClock;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.IOUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyException.ProxyTsReadException;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * mByteOffset is both the next read position in the segment and the count of bytes handed out;
 * mFileSize stays -1 until the size is known.
 */
public class TsMemoryStream extends InputStream {
    /**
     * Null until a file is attached by the constructor or initFile; switchPreload replaces it and
     * close sets it back to null.
     */
    private TsMemoryFile mFile = null;
    private int mByteOffset = 0;
    /**
     * Opened lazily by checkIsOnExb when the file has a disk path, and positioned by skipping the
     * current mByteOffset.
     */
    private FileInputStream mTsOnExb = null;
    private boolean mClosed = false; //close的object不能复用
    private TsMemoryThread mThread = null;
    private int mTsIndex = -1;
    private int mFileSize = -1;
    /**
     * Set to true only by a read call that went through the throttled path; each read call first
     * resets it.
     */
    private boolean mSlowly = false;
    private boolean mError = false;
    private String mErrorMsg;
    private boolean mClearOnClose = false;
    /**
     * Attached to every ProxyTsReadException this stream throws; markError replaces it.
     */
    private Map<String, String> info = new ConcurrentHashMap<>();
    /**
     * When set, available() stops waiting and reports -1, and isContinueCDN exposes it to the
     * caller.
     */
    private boolean mExitAndContinueCDN = false;

    /**
     * Both statics are shared by all instances and are updated without locking.
     */
    public static int LAST_SENT_INDEX = -1;
    private static long LAST_START_TIME = -1;
    /**
     * The time is reset only when the index changes, so repeated calls for the same segment keep
     * the time of the first call.
     */
    public static void markSendingStart(int index) {
        if(index != LAST_SENT_INDEX) {
            LAST_START_TIME = SystemClock.elapsedRealtime();
            LAST_SENT_INDEX = index;
        }
    }

    /**
     * Starting point of the pacing clock used by the speed limit; -1 means the first read(byte[])
     * call sets it.
     */
    private long mFirstSendTime = -1;

    /**
     * When a file is given, its own mFileSize overrides the fileSize argument.
     */
    public TsMemoryStream(TsMemoryThread thread, int tsIndex, int fileSize, TsMemoryFile file) {
        int offset = 0;
        mThread = thread;
        mTsIndex = tsIndex;
        mFileSize = fileSize;
        mFile = file;
        if(mFile != null) {
            mFileSize = mFile.mFileSize;
        }
        // Copies whatever the last markSendingStart call recorded, which may belong to an earlier
        // index; it stays -1 if that method was never called.
        mFirstSendTime = LAST_START_TIME;
        // The property is wrapped in commas so that only whole entries match, e.g. "3,12" becomes
        // ",3,12," and matches index 12 but not 1 or 2.
        if(ProxyInnerConfig.DEBUGSEND && mTsIndex > 0) {
            String testTs = "," + SysProp.get("debug.proxy.testts") + ",";
            if(testTs.contains("," + mTsIndex + ",")) {
                // Defaults to two segments ahead; if the length property cannot be parsed, that
                // default stays.
                offset = 2;
                try {
                    offset = Integer.parseInt(SysProp.get("debug.proxy.testts.length"));
                } catch (Throwable e) {
                }
                // a later ts is served in place of this one to simulate wrong data
                TsMemoryFile errorFile = mThread.findErrorTsForTest(mTsIndex + offset);
                if(errorFile != null) {
                    mTestBlock = new TestErrorStream(errorFile);
                    // When true, the substitute bytes cover the first 256 KiB and go through
                    // checkContent; otherwise they cover 256–512 KiB without the content check.
                    mTestDataError = "true".equals(SysProp.get("debug.proxy.testts.error"));
                }
            }
            if(ShuttleLog.isPrintD()) {
                PLg.i(TsMemoryThread.TAG, "send stream: test=" + testTs + "/" + mTestDataError + "; current=" + mTsIndex
                        + "; offset=" + offset + "; " + mTestBlock);
            }
        }
        // If the algorithm is not available, mDigest stays null, so updateMd5 does nothing and
        // getSendMd5 returns null.
        if(RuntimeConfig.COMPUTE_MD5_WHEN_SENDTS) {
            try {
                mDigest = MessageDigest.getInstance("MD5");
            } catch (Throwable e) {
            }
        }
    }

    public void setThread(TsMemoryThread thread) {
        mThread = thread;
    }

    @Override
    public String toString() {
        // mMd5Offset sits beside mByteOffset so that bytes sent can be compared with bytes
        // digested.
        return "{idx=" + mTsIndex + ", send=" + mByteOffset + "/" + mMd5Offset + ", file=" + mFile + "}";
    }

    public int getTsIndex() {
        return mTsIndex;
    }

    public boolean isSlowly() {
        return mSlowly;
    }

    public TsMemoryFile getFile() {
        return mFile;
    }

    public int getSentCount() {
        return mByteOffset;
    }

    /**
     * Returns false while no file is attached, since the stream is still waiting for one; it
     * returns true after close, after an error, once the position reaches a known size, or after
     * the file is recycled.
     */
    public boolean isEnd() {
        synchronized(this) {
            if(mClosed || mError) {
                return true;
            }
            if(mFile == null) {
                return false;
            }
            if(mFile.mFileSize >= 0) {
                if(mByteOffset >= mFile.mFileSize) {
                    return true;
                }
            }
            if(mFile.mRecycled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isEnd, this is true only when every byte of a file of known size has been passed on.
     */
    public boolean isSent() {
        synchronized (this) {
            if (mFile != null && mFile.mFileSize >= 0 && mByteOffset >= mFile.mFileSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the file's own map reference, or null while no file is attached.
     */
    public Map<String, List<String>> getHeader() {
        synchronized(this) {
            return (mFile != null) ? mFile.headerFields : null;
        }
    }

    public String getCdnIp() {
        synchronized(this) {
            return ((mFile != null) ? mFile.cdnIp : null);
        }
    }

    public Map<String, String> getInfo() {
        synchronized(this) {
            return ((mFile != null) ? mFile.info : null);
        }
    }

    /**
     * Only the first call attaches a file; later calls ignore the argument and only refresh a size
     * that is still unknown from the current file. notify wakes one thread waiting in available()
     * or in a throttle wait.
     */
    public void initFile(TsMemoryFile file) {
        synchronized(this) {
            if(mFile == null) {
                mFile = file;
                mFileSize = mFile.mFileSize;
                notify();
            } else if(mFileSize<0) {
                mFileSize = mFile.mFileSize;
                notify();
            }
        }
    }

    /**
     * Replaces the file without resetting mByteOffset, so reading goes on at the same position in
     * the new file; a bulk read that had already taken the old file returns 0 and leaves the new
     * file to the next call.
     */
    public void switchPreload(TsMemoryFile file) {
        synchronized(this) {
            mFile = file;
            mFileSize = mFile.mFileSize;
            notify();
        }
    }

    public boolean isDownloaded() {
        synchronized (this) {
            return (mFile != null) ? mFile.isDownloaded() : false;
        }
    }

    /**
     * Runs without the lock; later read calls throw with this message used as the error code. When
     * the file has a data source greater than zero, it is prefixed, e.g. mDataFrom 2 and "x" give
     * "2_x".
     */
    public void markError(String msg, Map<String, String> info) {
        mErrorMsg = msg;
        mError = true;

        TsMemoryFile file = mFile;
        if(!TextUtils.isEmpty(mErrorMsg) && file!=null) {
            if (file.mDataFrom > 0) {
                mErrorMsg = String.valueOf(file.mDataFrom) + "_" + mErrorMsg;
            }
        }

        this.info = info;
    }

    /**
     * Only the position counter is reset.
     */
    public void seekToStart() {
        mByteOffset = 0;
    }

    public void markClearOnClose() {
        mClearOnClose = true;
    }

    /**
     * The flag is set before notify so that the woken thread in available() sees it on its next
     * loop check.
     */
    public void markExitAndContinueCDN() {
        mExitAndContinueCDN = true;
        synchronized (this) {
            notify();
        }
    }

    public boolean isContinueCDN() {
        return mExitAndContinueCDN;
    }

    @Override
    public int available() throws IOException {
        // Polls in 50 ms waits until the file reports a size greater than zero. It stops on close,
        // error, thread exit, continue-CDN or HEADER_WAITING_TIMEOUT, and can still return -1.
        long iStartTime = System.currentTimeMillis();
        long iTimes = iStartTime;
        // Snapshot taken only to decide whether a wait happened and should be logged.
        int fileSize = mFileSize;
        while(mFileSize < 0 && !mClosed && !mError
                && (mThread == null || !mThread.isExit()) && !mExitAndContinueCDN) {
            synchronized(this) {
                if(mFile != null && mFile.mFileSize > 0) {
                    mFileSize = mFile.mFileSize;
                    break;
                } else {
                    try{
                        this.wait(50);
                    } catch(Throwable e){
                    }
                    if((System.currentTimeMillis() -iStartTime) >= RuntimeConfig.HEADER_WAITING_TIMEOUT) {
                        //ERROR
                        break;
                    }
                }
            }
        }
        long iTime = System.currentTimeMillis() - iTimes;
        if(fileSize < 0 && ShuttleLog.isPrintI()){
            PLg.i(TsMemoryThread.TAG, "available: waiting time=" + iTime + ", fileSize=" + mFileSize);
        }
        // Forces -1 even if a size was found, so the caller treats the size as unknown and goes on
        // with the CDN.
        if(mExitAndContinueCDN) {
            mFileSize = -1;
        }
        return mFileSize;
    }

    @Override
    public void close() throws IOException{
        // The file is detached under the lock first, so a concurrent read sees null and takes the
        // empty path, before the other fields are cleared and any waiting thread is woken.
        TsMemoryFile file = null;
        synchronized(this) {
            file = mClearOnClose ? mFile : null;
            mFile = null;
        }

        mClosed = true;
        mThread = null;
        mTsIndex = -1;
        mFileSize = -1;

        synchronized(this) {
            try{
                notify();
            } catch(Throwable e){
            }

            if(mTsOnExb != null) {
                mTsOnExb.close();
            }
            mTsOnExb = null;
        }
    }

    /**
     * Bit flag in mCloseReason; closeBySeek only records this reason and does not close the
     * stream.
     */
    public static final int R_SEEK = 1;

    public void closeBySeek() {
        mCloseReason |= R_SEEK;
    }

    public boolean isCloseBySeek() {
        return (mCloseReason & R_SEEK) != 0;
    }

    /**
     * Same gate as the start of each read: code 99775 when closed, the stored error message when
     * errored (99776 if it is empty), and 99777 when the download thread exited, checked in that
     * order.
     */
    public void checkException() throws IOException {
        if(mClosed || mError || (mThread != null && mThread.isExit())) {
            String errorMsg = (mClosed ? "Stream closed3"
                    : (mError ? "Stream error3" : "Download exit3"))
                + ", tsFile=" + mFile ;
            errorMsg += "object:" + this.toString();
            throw new ProxyTsReadException(errorMsg, (mClosed ? "99775"
                    : (mError ? (TextUtils.isEmpty(mErrorMsg) ?
                            "99776" : mErrorMsg)
                            : "99777")),
                info);
        }
    }

    @Override
    public int read() throws IOException {
        // Same gate and codes as checkException, with a different tag in the message.
        if(mClosed || mError || (mThread != null && mThread.isExit())) {
            String errorMsg = (mClosed ? "Stream closed1"
                    : (mError ? "Stream error1" : "Download exit1"))
                + ", tsFile=" + mFile ;
            errorMsg += "object:" + this.toString();

            throw new ProxyTsReadException(errorMsg, (mClosed ? "99775"
                    : (mError ? (TextUtils.isEmpty(mErrorMsg) ?
                            "99776" : mErrorMsg)
                            : "99777")),
                info);
        }

        TsMemoryFile file = null;
        synchronized(this) {
            file = mFile;
            // -2 is returned only once the size is known (>= 0) and every byte has been sent,
            // which callers can tell apart from -1, meaning no downloaded byte is available yet.
            if(mFile != null && mFile.mFileSize >= 0 && mByteOffset >= mFile.mFileSize) {
                //No data anymore
                if(ShuttleLog.isPrintD()) {
                    PLg.i(TsMemoryThread.TAG, "read stream finished1, tsFile=" + mFile);
                }
                return -2;
            }
            if(mFile != null && mFile.mRecycled) {
                if(ShuttleLog.isPrintI()) {
                    PLg.i(TsMemoryThread.TAG, "read stream finished1, file recycled, tsFile=" + mFile);
                }
                return -2;
            }
        }

        // Reset on each call, so isSlowly reports only the most recent read.
        mSlowly = false;
        // The single-byte path only waits; it does not limit how much is read. notify from
        // initFile, switchPreload, markExitAndContinueCDN or close can end the wait early.
        if(mThread != null && mThread.willDelaySending(mTsIndex, mByteOffset)) {
            try {
                long iTime = RuntimeConfig.MAX_WAITING_TIME_WHEN_LOADING;
                if(mThread.isFastDownloaded()) {
                    iTime = RuntimeConfig.MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD;
                }
                synchronized(this) {
                    this.wait(iTime);
                }
            } catch (Throwable e) {
                //ignore this
            }
            mSlowly = true;
        }

        if(file != null) {
            // Bytes are copied while holding the monitor of the file taken in the snapshot.
            synchronized(file) {
                // Follows a switchPreload that happened after the snapshot, so the byte comes from
                // the current file.
                if(file != mFile && mFile != null) {
                    file = mFile;
                }
                // Whenever the file has a disk path, the disk stream takes precedence over the
                // memory blocks.
                if(checkIsOnExb()) {
                    int ret = mTsOnExb.read();
                    if(ret < 0) {
                        return ret;
                    }
                    mByteOffset++;
                    if(mDigest != null) {
                        updateMd5(new byte[]{(byte) ret}, 0, 1);
                    }
                    return ret;
                } else {
                    if(mByteOffset < file.mDownloadedSize) {
                        // Blocks hold TsMemoryPool.fileSize() bytes each; with a block size of
                        // 65536, offset 70000 maps to block 1 at offset 4464.
                        int blockIndex = mByteOffset / TsMemoryPool.fileSize();
                        int blockOffset = mByteOffset % TsMemoryPool.fileSize();
                        if(blockIndex < file.mSmall.size()) {
                            TsMemoryBlock block = file.mSmall.get(blockIndex);
                            if(block != null) {
                                byte[] data = new byte[1];
                                block.read(data, 0, 1, blockOffset);
                                mByteOffset++;
                                updateMd5(data, 0, 1);
                                return data[0] & 0xFF;
                            }
                        }
                        // Error 99778: the byte counts as downloaded but no memory block holds it.
                        String errorMsg = "Memory stream exception1: offset"
                              + mByteOffset + ", download size=" + file.mDownloadedSize
                              + ", tsFile=" + file;
                        throw new ProxyTsReadException(errorMsg, "99778", info);
                    } else {
                        //No data anymore
                        return -1;
                    }
                }
            }
        }
        // Reached only when no file is attached yet.
        return -1;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        if(mClosed || mError || (mThread != null && mThread.isExit())) {
            String errorMsg = (mClosed ? "Stream closed2" : (mError ? "Stream error2" : "Download exit2"))
                + ", tsFile=" + mFile;
            errorMsg += "object:" + this.toString();

            throw new ProxyTsReadException(errorMsg,
                (mClosed ? "99775" :
                (mError ? (TextUtils.isEmpty(mErrorMsg) ? "99776" : mErrorMsg) :
                "99777")),
                info);
        }
        TsMemoryFile file = null;
        synchronized(this) {
            file = mFile;
            if(mFile != null && mFile.mFileSize >= 0 && mByteOffset >= mFile.mFileSize) {
                //No data anymore
                if(ShuttleLog.isPrintD()) {
                    PLg.i(TsMemoryThread.TAG, "read stream finished2, tsFile=" + mFile);
                }
                return -2;
            }
            if(mFile != null && mFile.mRecycled) {
                if(ShuttleLog.isPrintI()) {
                    PLg.i(TsMemoryThread.TAG, "read stream finished2, file recycled, tsFile=" + mFile);
                }
                return -2;
            }
        }

        // Starts the pacing clock here when no markSendingStart time was available at
        // construction.
        if(mFirstSendTime < 0) {
            mFirstSendTime = SystemClock.elapsedRealtime();
        }

        int readCount = -1;

        mSlowly = false;
        // While the thread delays sending, each call is capped at SEND_BYTE_COUNT_WHEN_LOADING
        // bytes unless the new speed limit below recomputes the count.
        if(mThread != null && mThread.willDelaySending(mTsIndex, mByteOffset)) {
            if(len >= RuntimeConfig.SEND_BYTE_COUNT_WHEN_LOADING) {
                //限制每次发送的最大数据量
                readCount = RuntimeConfig.SEND_BYTE_COUNT_WHEN_LOADING;
            } else {
                readCount = len;
            }

            try {
                long iTime = RuntimeConfig.MAX_WAITING_TIME_WHEN_LOADING;
                if(mThread.isFastDownloaded()) {
                    iTime = RuntimeConfig.MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD;
                    if(RuntimeConfig.LIMIT_SPEED_NEW && file != null) {
                        if(file.mDurationMS > 0 && file.mFileSize > 0) {
                            // Media time that the bytes sent so far represent: with a duration of
                            // 10000 ms, a size of 1,000,000, 500,000 bytes sent and
                            // SPEED_MULTIPLIER 1, it gives 5000 ms.
                            long iSendMS = (long)(file.mDurationMS * 1.0f * mByteOffset
                                    / file.mFileSize / RuntimeConfig.SPEED_MULTIPLIER);
                            long iRunTime = SystemClock.elapsedRealtime() - mFirstSendTime;
                            // How far wall time runs ahead of the sent media time; a run time of
                            // 6000 ms against 5000 ms with LIMIT_SPEED_MULTIPLIER 1 gives 1000 ms
                            // behind schedule, which shortens the wait.
                            long iWillSendTime = (long)(iRunTime - iSendMS / RuntimeConfig.LIMIT_SPEED_MULTIPLIER);
                            if(ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintV()) {
                                PLg.i(TsMemoryThread.TAG, "sent bytes=" + mByteOffset + "; sent ms=" + iSendMS + "; running=" + iRunTime + "; delta=" + iWillSendTime);
                            }
                            // Bytes equal to iTime of media at the combined rate, e.g. 1,000,000 ×
                            // 200 / 10000 = 20000 with both multipliers 1. If len is smaller, the
                            // count drops to len and the wait shrinks to len's media time, e.g.
                            // 8192 bytes give 81 ms.
                            int willSendBytes = (int) (file.mFileSize * iTime * RuntimeConfig.LIMIT_SPEED_MULTIPLIER * RuntimeConfig.SPEED_MULTIPLIER / file.mDurationMS);
                            if (willSendBytes > len) {
                                willSendBytes = len;
                                iTime = (long)(len * 1.0f * file.mDurationMS / file.mFileSize / RuntimeConfig.LIMIT_SPEED_MULTIPLIER / RuntimeConfig.SPEED_MULTIPLIER);
                            }
                            // Being behind by at least the whole wait skips the wait; being behind
                            // by part of it shortens the wait, e.g. 200 − 50 = 150 ms.
                            if (iWillSendTime >= iTime) {
                                iTime = 0;
                            } else if (iWillSendTime > 0) {
                                iTime -= iWillSendTime;
                            }
                            if(ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintV()) {
                                PLg.i(TsMemoryThread.TAG, "limit speed: request byteCount=" + len + "; will send="
                                        + willSendBytes + "; will wait=" + iTime);
                            }
                            // Replaces the SEND_BYTE_COUNT cap with the paced byte count, which is
                            // already at most len.
                            readCount = willSendBytes;
                        }
                    }
                }
                // In the CDN/P2P supply modes the counter persists across calls, and only a call
                // that finds it above 3 with a positive wait actually sleeps and resets it, so
                // about one throttled call in four waits.
                if (RuntimeConfig.CDN_P2P_SUPPLY_FLOW_SWITCH || RuntimeConfig.CDN_P2P_SUPPLY_LOW_MEMORY) {
                    waitPerDownTime++;
                    if (iTime > 0 && waitPerDownTime > 3) {
                        waitPerDownTime = 0;
                        synchronized (this) {
                            this.wait(iTime);
                        }
                    }
                } else {
                    if (iTime > 0) {
                        synchronized (this) {
                            this.wait(iTime);
                        }
                    }
                }
            } catch (Throwable e) {
                //ignore this
            }
            mSlowly = true;
        } else {
            readCount = len;
        }

        // A paced count can be truncated to 0 for a short wait; nothing is read and the caller
        // gets 0.
        if(readCount == 0) {
            return 0;
        }
        if(readCount > len) {
            readCount = len;
        }

        if(file != null) {
            synchronized(file) {
                //ERROR CHECK
                if(file != mFile && mFile != null) {
                    return 0;
                }

                // Debug only: bytes inside the chosen 256 KiB window come from another segment, to
                // test how wrong data is detected or handled.
                if(mTestBlock != null) {
                    if(mTestDataError) {
                        if(mByteOffset >= 0 && mByteOffset < 256 * 1024) {
                            readCount = mTestBlock.read(buffer, off, readCount, mByteOffset);
                            mByteOffset += readCount;
                            checkContent(file, buffer, off, readCount, mByteOffset);
                            updateMd5(buffer, off, readCount);
                            return readCount;
                        }
                    } else {
                        if(mByteOffset >= 256 * 1024 && mByteOffset < 512 * 1024) {
                            readCount = mTestBlock.read(buffer, off, readCount, mByteOffset);
                            mByteOffset += readCount;
                            updateMd5(buffer, off, readCount);
                            return readCount;
                        }
                    }
                }

                // Disk reads pass -1 through at end of file without moving the position.
                if(checkIsOnExb()) {
                    readCount = mTsOnExb.read(buffer, off, readCount);
                    if(readCount < 0) {
                        //No data anymore
                        return readCount;
                    }
                    mByteOffset += readCount;

                    checkContent(file, buffer, off, readCount, mByteOffset);
                    updateMd5(buffer, off, readCount);

                    return readCount;
                } else {
                    if(mByteOffset < file.mDownloadedSize) {
                        int blockSize = TsMemoryPool.fileSize();
                        int readLen = readCount;
                        // Clamps the read to the downloaded bytes, e.g. 100000 downloaded,
                        // position 98000 and 8192 requested give 2000.
                        if(readLen > file.mDownloadedSize - mByteOffset) {
                            readLen = file.mDownloadedSize - mByteOffset;
                        }

                        int blockIndex = mByteOffset / blockSize;
                        int blockOffset = mByteOffset % blockSize;

                        if(blockIndex < file.mSmall.size()) {
                            TsMemoryBlock block = file.mSmall.get(blockIndex);
                            if(block != null) {
                                // The whole range lies inside one block, so a single copy is
                                // enough.
                                if(blockOffset + readLen <= blockSize) {
                                    try {
                                        block.read(buffer, off, readLen, blockOffset);
                                    } catch (Throwable e2) {
                                        throw new ProxyTsReadException(e2, "99783", info);
                                    }

                                    mByteOffset += readLen;
                                    checkContent(file, buffer, off, readLen, mByteOffset);

                                    readCount = readLen;
                                    updateMd5(buffer, off, readCount);
                                    return readLen;
                                } else {
                                    //一个循环不能读取完所有数据
                                    int count = blockSize - blockOffset;
                                    // First copies the rest of the current block, blockSize −
                                    // blockOffset bytes, then the following blocks from their
                                    // start.
                                    int nextByteOffset;
                                    readCount = 0;
                                    try {
                                        block.read(buffer, off, count, blockOffset);
                                        nextByteOffset = mByteOffset + count;
                                        off += count;
                                        readLen -= count;
                                        readCount = count;
                                    } catch (Throwable e2) {
                                        throw new ProxyTsReadException(e2, "99783", info);
                                    }

                                    // The remaining bytes are split into full blocks plus a tail:
                                    // with block 65536, blockOffset 60000 and readLen 10000, 5536
                                    // bytes come first and then one block gives 4464. A remainder
                                    // of 131072 gives two full blocks with no tail.
                                    int iEndSize = readLen % blockSize;
                                    int iTotalBlockCount = (readLen + blockSize - 1)  / blockSize;
                                    for(int i=1; i <= iTotalBlockCount; i++) {
                                        // Blocks missing from the list, or null, are skipped;
                                        // readCount counts only the bytes actually copied.
                                        if(blockIndex + i < file.mSmall.size()) {
                                            block = file.mSmall.get(blockIndex + i);
                                            if(block != null) {
                                                count = (i == iTotalBlockCount && iEndSize != 0)
                                                    ? iEndSize : blockSize;
                                                try {
                                                    block.read(buffer, off, count, 0);
                                                    readCount += count;
                                                    nextByteOffset += count;
                                                    off += count;
                                                } catch (Throwable e2) {
                                                    throw new ProxyTsReadException(e2,
                                                        "99783",
                                                        info);
                                                }
                                            }
                                        }
                                    }

                                    // The position moves on by the bytes actually copied, not by
                                    // the requested length.
                                    mByteOffset = nextByteOffset;
                                    // off was advanced during the copies, so off − readCount is
                                    // where this chunk starts in the buffer.
                                    checkContent(file, buffer, off - readCount, readCount, mByteOffset);
                                    updateMd5(buffer, off - readCount, readCount);

                                    return readCount;
                                }
                            }
                        }
                        // Error 99778: the position is inside the downloaded range but its first
                        // block is missing or null.
                        String errorMsg = "Memory stream exception2: offset"
                            + mByteOffset + ", download size=" + file.mDownloadedSize
                            + ", tsFile=" + file;
                        throw new ProxyTsReadException(errorMsg, "99778", info);
                    } else {
                        //No data anymore
                        return 0;
                    }
                }
            }
        }

        // Reached only when no file is attached yet.
        return 0;
    }

    // for test
    private boolean mTestDataError = false;
    /**
     * Supplies bytes from another segment at the same offset. The disk path opens a new
     * FileInputStream on each call and returns 0 if that fails; the memory path stops at the end
     * of the current block.
     */
    private static class TestErrorStream {
        final TsMemoryFile mTsFile;
        TestErrorStream(TsMemoryFile file) {
            mTsFile = file;
        }

        int read(byte[] data, int off, int len, int offset) {
            if(mTsFile.tsFilePath != null || mTsFile.forceSavePath != null) {
                int ret = 0;
                FileInputStream stream = null;
                try {
                    if (mTsFile.tsFilePath != null) {
                        stream = new FileInputStream(mTsFile.tsFilePath);
                    } else {
                        stream = new FileInputStream(mTsFile.forceSavePath);
                    }
                    stream.skip(offset);
                    ret = stream.read(data, off, len);
                } catch (Throwable e) {
                    return 0;
                }
                try {
                    stream.close();
                } catch (Throwable e) {
                }
                return ret;
            } else {
                int blockSize = TsMemoryPool.fileSize();
                int blockIndex = offset / blockSize;
                int blockOffset = offset % blockSize;
                int readLen = 0;
                if(blockIndex < mTsFile.mSmall.size()) {
                    TsMemoryBlock block = mTsFile.mSmall.get(blockIndex);
                    // Limits the copy to the end of the block, e.g. offset 65000 in a 65536 block
                    // allows at most 536 bytes.
                    int count = blockSize - blockOffset;
                    if(len > count) {
                        len = count;
                    }
                    block.read(data, off, len, blockOffset);
                    readLen = len;
                }
                return readLen;
            }
        }
    }

    /**
     * Non-null only in debug builds, when a substitute segment was found for this index.
     */
    private TestErrorStream mTestBlock = null;

    /**
     * The chunk covers the positions [offset − len, offset). For each block it touches, the bytes
     * that fall within the first item.length bytes of that block are compared with item.check, and
     * later bytes are not checked.
     */
    private void checkContent(TsMemoryFile file, byte[] data, int off, int len, int offset)
            throws IOException {
        if(RuntimeConfig.DISABLE_CHECK_WHEN_SENDTS) return;

        int blockSize = TsMemoryPool.fileSize();
        StringBuilder errorData = null;
        byte intError = 0;
        byte intValidad = 0;
        int iTsIndex = -1;
        int iByteIndex = 0;
        int iBlockIndex = offset - len;
        int iOffset = off;
        // Stops at the first mismatch (iTsIndex >= 0) or when no unchecked length is left.
        while(iBlockIndex < offset && iTsIndex < 0 && len > 0) {
            int iBlockOffset = iBlockIndex % blockSize;
            int iCount = blockSize - iBlockOffset;
            int index = iBlockIndex / blockSize;
            if(iBlockOffset + len <= 0) break;

            TsMemoryFile.MemoryCheck item = file.mCheck.get(index);
            int start = 0;
            int readLen = item.length;
            // The chunk starts past this block's check region, so it skips to the next block
            // start.
            if(iBlockOffset >= start + readLen) {
                iOffset += iCount;
                len -= iCount;
                iBlockIndex += iCount;
                continue;
            } else if(iBlockOffset + len < start + readLen) {
                readLen = iBlockOffset + len + start;
            }

            int first = iBlockOffset < 0 ? 0 : iBlockOffset;
            for(int i = first; i < start + readLen; i++) {
                if(data[iOffset + i - iBlockOffset] != item.check[i+start]) {
                    iTsIndex = index;
                    iByteIndex = i;
                    intError = data[iOffset + iByteIndex - iBlockOffset];
                    intValidad = item.check[iByteIndex+start];

                    // Builds a hex dump of the rest of the checked region starting at the wrong
                    // byte, with a line break at each 16-byte boundary.
                    errorData = new StringBuilder();
                    errorData.append(Integer.toHexString(intError<0?256+intError:intError));
                    for(int j=i + 1; j < start + readLen; j++) {
                        if(j%16==0) {
                            errorData.append('\n');
                        }
                        int v = data[iOffset + j - iBlockOffset];
                        if(v < 0) {
                            v = 256 + v;
                        }
                        errorData.append(' ').append(Integer.toHexString(v));
                    }
                    break;
                }
            }

            if(iTsIndex >= 0) {
                break;
            }
            // Moves to the next block start; a chunk starting at 65500 in a 65536 block advances
            // by 36 bytes.
            iOffset += iCount;
            len -= iCount;
            iBlockIndex += iCount;
        }

        if(iTsIndex >= 0) {
            // Asks the thread to take this segment from the CDN after a data error.
            if(mThread != null) {
                mThread.forceCDNForErrorByte(file.mTsIndex, false);
            }
            String error = "Data error! tsFile=" + file + "; bufferOffset=" + off
                + "; blockIndex=" + iTsIndex + "; filePos=" + iBlockIndex
                + "; byteIndex="  + iByteIndex + "; wrong=" + Integer.toHexString(intError)
                + "; right=" + Integer.toHexString(intValidad);
            if (ShuttleLog.isPrintW() && errorData != null) {
                PLg.w(TsMemoryThread.TAG, "invalid Ts data=" + errorData.toString());
            }
            // In debug player builds a data error ends the process with status 103; otherwise
            // error 100010 is thrown.
            if (ConstantWrapper.OTTPlayer.isDebug()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TsMemoryThread.TAG, error);
                }
                System.exit(103);
            }
            throw new ProxyTsReadException(error, "100010", info);
        }
    }

    private MessageDigest mDigest = null;
    /**
     * MessageDigest.digest() finishes and resets the digest, so a second call covers only the
     * bytes added after the first; it returns null when the digest is off and "INVALID" on
     * failure.
     */
    public String getSendMd5() {
        try {
            return mDigest == null ? null : IOUtils.byteArray2HexString(mDigest.digest());
        } catch (Throwable e) {
            return "INVALID";
        }
    }

    /**
     * Counts the bytes fed to the digest; it stops growing once the digest is dropped or was never
     * created.
     */
    private int mMd5Offset = 0;

    /**
     * Any failure drops the digest for the rest of this stream's life, so getSendMd5 then returns
     * null.
     */
    private void updateMd5(byte[] b, int off, int length) {
        try {
            if (mDigest != null) {
                mMd5Offset += length;
                mDigest.update(b, off, length);
            }
        } catch (Throwable e) {
            mDigest = null;
            if (ShuttleLog.isPrintW()) {
                PLg.w(TsMemoryThread.TAG, "error update md5", e);
            }
        }
    }

    /**
     * Bit set of close reasons, tested with R_SEEK.
     */
    private int mCloseReason = 0;

    /**
     * Opens the disk file once, preferring tsFilePath, and skips to the current position so that
     * reading resumes where the memory path left off. If opening fails, the stream is marked as
     * errored, so the next read throws "Cannot find ts"; this call then returns false and falls
     * back to memory.
     */
    private boolean checkIsOnExb() {
        if(mTsOnExb == null) {
            if (mFile != null && (mFile.tsFilePath != null || mFile.forceSavePath != null)) {
                try {
                    if (mFile.tsFilePath != null) {
                        mTsOnExb = new FileInputStream(mFile.tsFilePath);
                    } else {
                        mTsOnExb = new FileInputStream(mFile.forceSavePath);
                    }
                    if (mByteOffset != 0) {
                        mTsOnExb.skip(mByteOffset);
                    }
                } catch (Throwable e) {
                    if (mFile.tsFilePath != null) {
                        markError("Cannot find ts=" + mFile + "; name=" + mFile.tsFilePath + " on exb", info);
                    } else {
                        markError("Cannot find ts=" + mFile + "; name=" + mFile.forceSavePath, info);
                    }
                    return false;
                }
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Counts throttled calls in the CDN/P2P supply modes; it is reset only when a wait actually
     * happens.
     */
    private int waitPerDownTime = 0;

}
