/*
 * Keeps the downloaded chunks of one TS segment in memory, keyed by their byte offset in the
 * segment, so a reader can pull bytes as soon as they arrive. A downloader pushes chunks with
 * addByteBuffer, and a reader calls getStreamData, which finds the chunk covering its offset,
 * copies from it, and otherwise blocks on tsStreamObj until a chunk covering waitOffset is added
 * or the timeout passes. resetTsCache must run before the other methods, since they all read
 * tsFile, and a change of segment index or size moves the cached chunks to the free list. Chunks
 * the reader has moved past are recycled through mFreeTsBufList and reused for later chunks.
 */
package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class TsCacheBufferMgr {

    private static TsCacheBufferMgr instance = null;
    private static byte[] mByteArray = new byte[1];
    private String TAG = "TsCacheStream";
    LinkedList<TsStreamBuf> mCacheTsBufList = new LinkedList<TsStreamBuf>();
    LinkedList<TsStreamBuf> mFreeTsBufList = new LinkedList<TsStreamBuf>();
    private TsMemoryFile tsFile = null;
    /**
     * Offset the reader last waited for; a new chunk only wakes the reader when it covers this
     * offset.
     */
    private int waitOffset = 0;
    private Object tsStreamObj = new Object();
    int totalReadCount = 0;
    /**
     * Set once a chunk ending exactly at the segment size is stored; after that addByteBuffer
     * refuses chunks until resetTsCache switches segments.
     */
    private boolean lastDataRecv = false;
    /**
     * Standard chunk array size in bytes, the configured value times 1024; only arrays of exactly
     * this length are reused.
     */
    private int CACHE_BUFFER_LEN = RuntimeConfig.CDN_SUPPLY_FLOW_PP2P*1024;
    private int maxByteBufferLen = 0;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static TsCacheBufferMgr getInstance() {
        if (instance == null) {
            instance = new TsCacheBufferMgr();
        }
        return instance;
    }

    public TsCacheBufferMgr() {
        lastDataRecv = false;
        mFreeTsBufList.addAll(mCacheTsBufList);
        mCacheTsBufList.clear();
    }

    public void resetTsCache(TsMemoryFile mTsFile) {
        // Only a different index or size counts as a new segment, so calling this again for the
        // same segment keeps the chunks already cached.
        if (tsFile == null || tsFile.mTsIndex != mTsFile.mTsIndex || tsFile.mFileSize != mTsFile.mFileSize) {
            tsFile = mTsFile;
            lastDataRecv = false;
            mFreeTsBufList.addAll(mCacheTsBufList);
            mCacheTsBufList.clear();
        }
    }

    /**
     * Wakes every reader blocked in waitData, so that it looks up its chunk once more and returns
     * what it finds, possibly nothing.
     */
    public void forceExit() {
        try {
            synchronized (tsStreamObj) {
                tsStreamObj.notifyAll();
            }
        } catch (Exception ex) {
        }
        if (ShuttleLog.isPrintD())
            PLg.i(TAG, "forceExit tsIndex=" + tsFile.mTsIndex);
    }

    /**
     * Records the offset under the lock so notifyTsStream can tell whether a new chunk matters;
     * wait releases the lock while sleeping, and any exception, interruption included, just ends
     * the wait early.
     */
    private void waitData(int timeout, int begin) {
        try {
            synchronized (tsStreamObj) {
                waitOffset = begin;
                if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
                    PLg.i(TAG, "waitData: tsIndex(" + tsFile.mTsIndex + ") waitData000 contentLength=" + tsFile.mFileSize + "; waitOffset=" + waitOffset);
                }
                tsStreamObj.wait(timeout);
                if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
                    PLg.i(TAG, "waitData: tsIndex(" + tsFile.mTsIndex + ") waitData111 contentLength=" + tsFile.mFileSize + "; waitOffset=" + waitOffset);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Wakes waiters only when waitOffset lies in [begin, begin + remain): with begin 1000 and
     * remain 500, a reader waiting at 1200 is woken and one waiting at 1500 is not.
     */
    private void notifyTsStream(int begin, int remain) {
        try {
            synchronized (tsStreamObj) {
                if ((waitOffset >= begin && waitOffset < (begin + remain))) {
                    if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
                        PLg.i(TAG, "notifyTsStream: tsIndex(" + tsFile.mTsIndex + ") notifyTsStream000 contentLength=" + tsFile.mFileSize + "; waitOffset=" + waitOffset + ", begin=" + begin + ", size=" + (begin + remain));
                    }
                    tsStreamObj.notifyAll();
                    if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
                        PLg.i(TAG, "notifyTsStream: tsIndex(" + tsFile.mTsIndex + ") notifyTsStream111 contentLength=" + tsFile.mFileSize + "; waitOffset=" + waitOffset + ", begin=" + begin + ", size=" + (begin + remain));
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The checks run in order, so a later one overrides an earlier one: a chunk ending exactly at
     * mFileSize gives 2 even when the index differs or the last data was already seen. Returns 1
     * when the chunk is stored. Otherwise it returns addAction: 0 when a cached chunk already
     * covers mbegin, 2, 3 or 4. For example, with mFileSize 10000, a chunk at 9000 of size 1000 is
     * stored and returns 1, and lastDataRecv becomes true.
     */
    public synchronized int addByteBuffer(TsMemoryFile mTsFile, ByteBuffer buf, int mbegin, int size) {
        int addAction = 0;
        if (tsFile.mTsIndex != mTsFile.mTsIndex) {
            addAction = 4;
        }
        if (lastDataRecv) {
            addAction = 3;
        }
        if ((mbegin + size) == tsFile.mFileSize) {
            addAction = 2;
            lastDataRecv = true;
        }
        int existCode = isExistTsBuffer(mTsFile, mbegin);
        if (existCode == 0 && addAction < 3) {
            TsStreamBuf tsBuf = getFreeTsBuffer(buf, mbegin, size);
            mCacheTsBufList.add(tsBuf);
            // Only a reader waiting on an offset inside this chunk is woken.
            if (waitOffset >= mbegin && waitOffset < (mbegin + size)) {
                notifyTsStream(mbegin, size);
            }
            if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
                PLg.i(TAG, "addByteBuffer: tsIndex(" + tsFile.mTsIndex + ")  contentLength=" + tsFile.mFileSize + "; mbegin=" + mbegin + ", size=" + size + ", tsBuf.mRemainSize=" + tsBuf.mRemainSize);
            }
            return 1;
        } else {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "addByteBuffer: tsIndex=" + tsFile.mTsIndex + ", addIndex=" + mTsFile.mTsIndex + ", contentLength=" + tsFile.mFileSize + "; mbegin=" + mbegin + ", size=" + size + ", addAction=" + addAction + ", existCode=" + existCode + ", is exist");
            }
            return addAction;
        }
    }

    public synchronized void addFreeTsBufList(TsStreamBuf tsStreamBuf) {
        // The contains check keeps one buffer from sitting in the free list twice, which would
        // hand the same array to two chunks.
        if (tsStreamBuf != null && !mFreeTsBufList.contains(tsStreamBuf)) {
            mFreeTsBufList.add(tsStreamBuf);
        }
    }

    private synchronized TsStreamBuf getFreeTsBuffer(ByteBuffer buf, int begin, int size) {
        TsStreamBuf ret = null;
        int tempSize = 0;
        if (mFreeTsBufList != null && mFreeTsBufList.size() > 0) {
            // Takes buffers from the head of the list and discards any whose array is not exactly
            // CACHE_BUFFER_LEN long, such as arrays enlarged for an oversized chunk.
            while (mFreeTsBufList.size() > 0) {
                TsStreamBuf tsBuf = mFreeTsBufList.get(0);
                if (tsBuf.mBytes.length == CACHE_BUFFER_LEN) {
                    ret = tsBuf;
                    mFreeTsBufList.remove(tsBuf);
                    break;
                } else {
                    mFreeTsBufList.remove(tsBuf);
                }
            }
            // Caps the free list at 120 buffers by dropping from the tail.
            while (mFreeTsBufList.size() > 120) {
                mFreeTsBufList.removeLast();
            }
            tempSize = mFreeTsBufList.size();
        }

        if (ret == null) {
            ret = new TsStreamBuf(buf, begin, size);
        } else {
            // A reused buffer refuses a chunk larger than CACHE_BUFFER_LEN by returning 0, and a
            // fresh buffer is built instead. The TsStreamBuf constructor allocates at least
            // CACHE_BUFFER_LEN bytes, more when the chunk is larger.
            if (0 == ret.resetTsStreamBuffer(buf, begin, size)) {
                ret = new TsStreamBuf(buf, begin, size);
            }
        }

        // tempSize only feeds the logged high-water mark of the free list; it does not change
        // which buffer is returned.
        if (tempSize > 2) {
            if (tempSize > maxByteBufferLen) {
                maxByteBufferLen = tempSize;
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "TsCacheBufferMgr maxByteBufferLen:" + maxByteBufferLen);
                }
            }
        }
        return ret;
    }

    /**
     * Walks the chunks in insertion order and stops at the first one covering begin. A chunk
     * starting at or before begin that ends at or before begin has been read past, so it goes to
     * the free list. Chunks starting after begin are kept. The walk returns null as soon as the
     * segment index differs from the current one.
     */
    public synchronized TsStreamBuf findTsStreambuf(TsMemoryFile mTsFile, int begin) {
        TsStreamBuf resTsBuf = null;
        TsStreamBuf tmpTs = null;
        Iterator<TsStreamBuf> it = mCacheTsBufList.iterator();
        while (true) {
            if (!it.hasNext() || tsFile.mTsIndex != mTsFile.mTsIndex) {
                break;
            }
            tmpTs = it.next();
            if (tmpTs.mBegin <= begin) {
                if (begin < (tmpTs.mBegin + tmpTs.mRemainSize)) {
                    resTsBuf = tmpTs;
                    break;
                }
                addFreeTsBufList(tmpTs);
                it.remove();
                if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()){
                    PLg.i(TAG, "findTsStreambuf  it.remove(), tsIndex=" + tsFile.mTsIndex + ", tmpTs.mBegin = " + tmpTs.mBegin + ", begin = " + begin + ", tmpTs.mRemainSize = " + tmpTs.mRemainSize);
                }
            }
        }
        if (resTsBuf != null) {
            // Skips the bytes before the requested offset: a chunk at mBegin 1000 with 500
            // remaining, asked for 1200, becomes mBegin 1200 with 300 remaining, and byteOffset
            // moves forward by 200.
            int moveIndex = begin - resTsBuf.mBegin;
            if (moveIndex > 0) {
                resTsBuf.mRemainSize -= moveIndex;
                resTsBuf.mBegin += moveIndex;
                resTsBuf.byteOffset += moveIndex;
            }
            if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()){
                PLg.i(TAG, "findTsStreambuf resTsBuf.mBegin = " + resTsBuf.mBegin + ", moveIndex = " + moveIndex + ", begin = " + begin + ", resTsBuf.mRemainSize = " + resTsBuf.mRemainSize);
            }
        }
        return resTsBuf;
    }

    /**
     * Returns 1 when a cached chunk covers mbegin and 0 otherwise; 4 comes back for a different
     * segment index, but only while the list is not empty.
     */
    private synchronized int isExistTsBuffer(TsMemoryFile mFile, int mbegin) {
        int exitCode = 0;
        TsStreamBuf tsBuf = null;
        Iterator<TsStreamBuf> it = mCacheTsBufList.iterator();
        while (it.hasNext()) {
            if (tsFile.mTsIndex != mFile.mTsIndex) {
                exitCode = 4;
                break;
            }
            tsBuf = it.next();
            if (tsBuf.mBegin <= mbegin && mbegin < (tsBuf.mBegin + tsBuf.mRemainSize)) {
                exitCode = 1;
                if(ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()){
                    PLg.i(TAG, "isExitTsBuffer tsBuf.mBegin = " + tsBuf.mBegin + ", mbegin = " + mbegin + ", size = " + (tsBuf.mBegin + tsBuf.mRemainSize));
                }
                break;
            }
        }
        return exitCode;
    }

    /**
     * Returns the number of bytes copied, 0 when no chunk covers begin, and -1 when the chunk
     * found has nothing left or an exception occurs. A timeout of 0 skips the wait, so the lookup
     * runs only once.
     */
    private int waitForData(TsMemoryFile mTsFile, byte[] buffer, int byteOffset, int byteCount, int begin, int timeout) {
        int remainSize = 0;
        boolean find = false;
        try {
            TsStreamBuf resTsbuf = findTsStreambuf(mTsFile, begin);
            if (resTsbuf == null && timeout > 0) {
                waitData(timeout, begin);
                resTsbuf = findTsStreambuf(mTsFile, begin);
            }

            if (resTsbuf != null) {
                find = true;
                remainSize = resTsbuf.mRemainSize;
                if (remainSize > 0) {
                    // A partial read advances the chunk by byteCount. A read that takes the rest
                    // moves only byteOffset, so the next request at mBegin + mRemainSize finds the
                    // chunk ended and recycles it. For example, with 300 left and 1000 asked, 300
                    // are copied and 300 is returned.
                    if (byteCount < remainSize) {
                        System.arraycopy(resTsbuf.mBytes, resTsbuf.byteOffset, buffer, byteOffset, byteCount);
                        resTsbuf.byteOffset += byteCount;
                        resTsbuf.mRemainSize -= byteCount;
                        resTsbuf.mBegin += byteCount;
                        remainSize = byteCount;
                    } else {
                        System.arraycopy(resTsbuf.mBytes, resTsbuf.byteOffset, buffer, byteOffset, resTsbuf.mRemainSize);
                        resTsbuf.byteOffset += resTsbuf.mRemainSize;
                    }
                } else {
                    remainSize = -1;
                }
            }
            if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
                PLg.i(TAG, "waitForData tsIndex=" + tsFile.mTsIndex + ", waitForData:" + begin + ", byteCount:" + byteCount + ", find:" + find + ", remainSize:" + remainSize);
            }
            return remainSize;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Tries once without blocking and waits up to timeout only when nothing was copied; a request
     * for a segment other than the current one gets -1.
     */
    public int getStreamData(TsMemoryFile mTsFile, byte[] buffer, int byteOffset, int byteCount, int streamOffset, int timeout) {
        int dataSize = -1;
        if (tsFile.mTsIndex != mTsFile.mTsIndex) {
            dataSize = -1;
        } else {
            dataSize = waitForData(mTsFile, buffer, byteOffset, byteCount, streamOffset, 0);
            if (dataSize <= 0) {
                dataSize = waitForData(mTsFile, buffer, byteOffset, byteCount, streamOffset, timeout);
            }
        }
        return dataSize;
    }

    /**
     * One cached chunk: mBegin is the segment offset of the next unread byte, byteOffset is that
     * byte's position in mBytes, mRemainSize counts the unread bytes, and mTsSize is the chunk's
     * original length.
     */
    class TsStreamBuf {

        public int mBegin;
        public int byteOffset;
        public int mTsSize;
        public int mRemainSize;
        public byte[] mBytes;

        public TsStreamBuf(ByteBuffer buf, int begin, int size) {
            mBegin = begin;
            mTsSize = size;
            // Reads size bytes from buf, advancing its position, into an array of at least
            // CACHE_BUFFER_LEN bytes so the array can later hold any standard chunk.
            mBytes = new byte[Math.max(CACHE_BUFFER_LEN, size)];
            byteOffset = 0;
            buf.get(mBytes, 0, mTsSize);
            mRemainSize = mTsSize;
            if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
                PLg.i(TAG, "TsStreamBuf: tsIndex(" + tsFile.mTsIndex + ") mBegin=" + mBegin + "; mTsSize=" + mTsSize + ", mRemainSize=" + mRemainSize);
            }
        }

        public int resetTsStreamBuffer(ByteBuffer buf, int begin, int size) {
            mBegin = begin;
            mTsSize = size;
            int result = 0;
            // The array is zero-filled before the refill. mBegin and mTsSize are already
            // overwritten even when the chunk is refused.
            if (mTsSize <= CACHE_BUFFER_LEN) {
                Arrays.fill(mBytes, (byte) 0); // clear

                byteOffset = 0;
                buf.get(mBytes, 0, mTsSize);
                mRemainSize = mTsSize;
                result = 1;
            }

            return result;
        }

        private void release() {
            if (mBytes != null && mBytes.length > 0) {
                Arrays.fill(mBytes, (byte) 0); // clear
                mBytes = null;
            }
        }

    }

}
