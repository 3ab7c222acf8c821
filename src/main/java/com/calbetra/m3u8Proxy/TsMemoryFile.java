/*
 * Holds one media segment's bytes in memory as a list of fixed-size blocks borrowed from
 * TsMemoryPool. Beside it runs a parallel list of MemoryCheck snapshots that copy the first bytes
 * of each block as they are written. Producers call write to append at the downloaded-size
 * frontier, and a rewrite that starts inside stored data is first compared with what is already
 * there. Consumers call read, which streams from a private cursor and re-verifies each chunk
 * against the snapshots; forceSaveAfterMidPoint uses the same snapshots before dumping blocks to a
 * cache file. Every release path (saveToExtend, forceSaveAfterMidPoint, clear, recycle,
 * delayRecycle) moves blocks out of mSmall under this object's lock and hands them to the pool
 * after the lock is dropped.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyException.ProxyTsReadException;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Blocks, snapshots and the frontier are guarded by this object's monitor, which write also uses
 * for its 50 ms waits when there is no owning thread; the threaded wait uses the owning thread's
 * monitor instead.
 */
public final class TsMemoryFile {
    private final static String TAG = "TsMemoryFile";

    /**
     * Static registry shared by all instances, keyed by segment index, of recycled files whose
     * block release is deferred; recycle and delayRecycle take the file lock first and this map's
     * lock second, always in that order.
     */
    private static SparseArray<TsMemoryFile> DELAYED = new SparseArray<TsMemoryFile>();

    /**
     * Pooled blocks holding the segment in order: file position p lives in block p / blockSize at
     * offset p % blockSize. write appends one entry here and one to mCheck in the same locked
     * step, so entry i of mCheck describes block i.
     */
    public ArrayList<TsMemoryBlock> mSmall = new ArrayList<TsMemoryBlock>();
    public ArrayList<MemoryCheck> mCheck = new ArrayList<MemoryCheck>();
    /**
     * Generation token: write stores data and raises mDownloadedSize only while the caller's
     * tsTimeoutIndex equals this value, so once it changes, writers still carrying the old value
     * stop at their next loop check.
     */
    public int mTimeoutIndex = 0;
    public boolean mP2pOff = false;
    public boolean mPcdnOff = false;
    public int mSwitchCdn = 0;
    public int mTsIndex = -1;
    /**
     * Expected total byte count; isDownloaded treats the segment as complete only when this is
     * positive and equals mDownloadedSize.
     */
    public int mFileSize = -1;
    public int mDurationMS = -1;
    public int mDownloadTime = 0;
    /**
     * Count of contiguous bytes stored from offset 0; write only ever raises it, clear,
     * delayRecycle and an immediate recycle reset it to 0, and read never returns bytes at or
     * beyond it.
     */
    public int mDownloadedSize = 0;
    public int mSizeFromPp2p = 0;
    public int mSizeFromPcdn = 0;
    public int mRetryCount = 0;
    public int mTryPcdnCount = 0;
    public int mTryPp2pCount = 0;
    public long mGreedyPp2pBufferTime = 0l;
    public long mGreedyPp2pMaxRetryTime = -1l;
    public String mFromDeviceId = "";
    public int mDataFrom = 0;
    public boolean mBackup = false;
    public boolean mRecycled = false;
    public boolean mDelayRecycle = false;

    public long startReadTime;

    /**
     * Milliseconds write has spent waiting for a free pool block; write adds to it without
     * resetting it, so the 3000 ms limit of the thread-less path counts waits from earlier write
     * calls too.
     */
    public long mWaitTimeForWrite = 0l;

    public long mPp2pFirstTime = 0l;//第一次从pp2p成功下载该分片的时间.
    public long mPp2pTotalTryTime = 0l;//从pp2p总共尝试下载的耗时.

    /**
     * Bitmask of the E_ flags below; checkContent and forceSaveAfterMidPoint set E_SAVE when
     * stored bytes disagree with the snapshots, and saveToExtend consumes that bit. E_WRITE is the
     * union of the three write bits, 32 + 64 + 128 = 224.
     */
    public int mHasTsError = 0;
    public static final int E_DOWN_N_47 = 1;
    public static final int E_DOWN_CHUNK = 2;
    public static final int E_DOWN_LENGTH = 4;
    public static final int E_SEND_N_47 = 8;
    public static final int E_SEND_ERR = 16;
    public static final int E_WRITE_1 = 32;
    public static final int E_WRITE_2 = 64;
    public static final int E_WRITE_3 = 128;
    public static final int E_SAVE = 256;
    public static final int E_WRITE = 32 + 64 + 128;


    public String mErrorCode = null;
    public Map<String, String> info = new ConcurrentHashMap<String, String>();
    public Map<String, List<String>> headerFields = null;   //cdn连接的返回头


    /**
     * Snapshot of the first bytes of one block, taken as data is written and compared later to
     * detect that the block's contents changed.
     */
    public static class MemoryCheck {
        /**
         * Number of valid snapshot bytes, from 0 up to CHECK_LENGTH; it grows as writes reach
         * further into the block.
         */
        public int length = 0;
        public static final int CHECK_LENGTH = 512;
        /**
         * Position inside the block where the snapshot starts; with 0 the snapshot mirrors block
         * bytes [0, length).
         */
        public static final int BLOCK_OFFSET = 0;
        public byte[] check = new byte[CHECK_LENGTH];
    }

    private final int mVideoIndex;
    private final TsMemoryThread mTsMemoryThread;

    /**
     * Constructor bound to an owning thread, which supplies the video index and decides through
     * shouldContinue whether a write waiting for memory keeps going; mRealTsIndex starts equal to
     * the segment index.
     */
    public TsMemoryFile(TsMemoryThread thread, int tsIndex) {
        mTsMemoryThread = thread;
        mVideoIndex = mTsMemoryThread.getVideoIndex();
        mTsIndex = tsIndex;
        mRealTsIndex = tsIndex;
    }

    /**
     * Thread-less constructor: shouldContinue then only compares the timeout token, and write
     * stops waiting for memory once mWaitTimeForWrite reaches 3000 ms.
     */
    public TsMemoryFile(int videoIndex, int tsIndex) {
        mTsMemoryThread = null;
        mVideoIndex = videoIndex;
        mTsIndex = tsIndex;
        mRealTsIndex = tsIndex;
    }

    @Override
    public String toString() {
        // "disk" reports whether tsFilePath has been set by saveToExtend.
        return "[ts index=" + mTsIndex + ", size=" + mFileSize +
                ", down=" + mDownloadedSize + " ,realIndex=" + mRealTsIndex + ", disk=" + (tsFilePath != null) +
                ", r=" + mRecycled + " ,Content-MD5=" + tsContentMD5Value + " ,ETagMD5=" + tsETagMD5Value + "]";
    }

    public boolean isDownloaded() {
        return (mFileSize > 0 && (mFileSize == mDownloadedSize));
    }

    /**
     * Decides whether a write waiting for memory should keep trying: delegates to the owning
     * thread when there is one, otherwise continues only while the token passed in is still
     * current.
     */
    private boolean shouldContinue(int tsTimeoutIndex) {
        if (mTsMemoryThread != null) {
            return mTsMemoryThread.shouldContinue(this, tsTimeoutIndex);
        }

        return mTimeoutIndex == tsTimeoutIndex;
    }

    //外部切换cdn，重新写入不同的数据时，offset = mDownloadedSize
    public int write(int videoIndex, byte[] buf, int offset, int len, int tsTimeoutIndex, int dstBufOffset) {
        // Stores len bytes of buf at file position dstBufOffset and returns how many were taken:
        // -1 for bad arguments, -2 when dstBufOffset lies past mDownloadedSize, -3 when
        // overlapping bytes differ from what is stored, len when the whole range is already stored
        // identically, otherwise the count copied before the loop stopped, which is below len if
        // the file was recycled, the token changed, or no block could be obtained.
        if (buf == null || offset < 0 || len < 0 || offset + len > buf.length)
            return -1;

        int copyLen = 0;

        // Block size from the pool; all offset-to-block arithmetic in this class divides by it.
        int blockSize = TsMemoryPool.fileSize();
        //重新下了，需要去和之前的段比对
        if (dstBufOffset != mDownloadedSize && !mRecycled && tsTimeoutIndex == mTimeoutIndex) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "index=" + mTsIndex + ", already down=" + mDownloadedSize + ", restart down=" + dstBufOffset +
                        ", buffer=" + offset + "/" + len);
            }

            // Start inside stored data: compare the overlap, min(len, mDownloadedSize -
            // dstBufOffset) bytes, block by block. Example with 1024-byte blocks, mDownloadedSize
            // 3000, dstBufOffset 1500, len 2000: needCopy 1500, block 1 from offset 476 gives 548
            // bytes, then block 2 from offset 0 gives the remaining 952.
            if (dstBufOffset <= mDownloadedSize) {
                int writedSize = mDownloadedSize - dstBufOffset;
                int needCopy = writedSize > len ? len : writedSize;
                int blockIdx = dstBufOffset / blockSize;
                int blockOffset = dstBufOffset % blockSize;
                int srcPos = offset;
                int readFromLen = 0;
                //比较数据
                boolean isEqual = true;
                int byteDiff = 0;
                byte byteSrc = 0;
                byte byteDst = 0;

                while (true) {
                    //更新拷贝数据
                    if (blockOffset + needCopy > blockSize) {
                        readFromLen = blockSize - blockOffset;
                    } else {
                        readFromLen = needCopy;
                    }

                    byte[] localTemp = new byte[readFromLen];
                    TsMemoryBlock block = mSmall.get(blockIdx);
                    block.read(localTemp, 0, readFromLen, blockOffset);
                    for (int i = 0; i < readFromLen; i++) {
                        if (localTemp[i] != buf[srcPos + i]) {
                            isEqual = false;
                            byteDiff = i;
                            byteSrc = localTemp[i];
                            byteDst = buf[srcPos + i];
                            break;
                        }
                    }
                    if (!isEqual) {
                        break;
                    }

                    blockIdx += 1;
                    srcPos += readFromLen;
                    needCopy -= readFromLen;
                    // Stop when the next block starts at or past the frontier or the overlap is
                    // used up; later slices begin at block offset 0.
                    if (blockIdx * blockSize >= mDownloadedSize || needCopy <= 0) {
                        break;
                    }
                    blockOffset = 0;
                }

                // A mismatch sets mForceCDNAgain and rejects the write with -3 without storing
                // anything; when isDebug is true the process exits with status 101 before
                // returning.
                if (!isEqual) {
                    mForceCDNAgain = true;
                    if (ShuttleLog.isPrintW()) {
                        PLg.w(TAG, "invalid data from different source, download from cdn again. diff start=" + dstBufOffset +
                                "; blockIndex=" + (blockIdx) + "; byteIndex=" + byteDiff + "; old=" + Integer.toHexString(byteSrc) + "; new=" + Integer.toHexString(byteDst));
                    }
                    if (ConstantWrapper.OTTPlayer.isDebug()) {
                        System.exit(101);
                    }
                    return -3;
                }

                //比较完之后，都完全一致，已经重复下载过了
                if (dstBufOffset + len <= mDownloadedSize) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "data already saved");
                    }
                    return len;
                }
            } else {
                // Starting past mDownloadedSize would leave a hole, so the write is rejected with
                // -2, after a process exit with status 100 when isDebug is true.
                if (ConstantWrapper.OTTPlayer.isDebug()) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "exit due to invalid args", new Exception());
                    }
                    System.exit(100);
                }
                return -2;
            }
        }

        // Copy loop: each pass fills at most the rest of one block and stops as soon as the file
        // is recycled or the token changes.
        while (len > 0 && !mRecycled && tsTimeoutIndex == mTimeoutIndex) {
            TsMemoryBlock block = null;
            MemoryCheck check = null;
            //已分配的block，是否可以放下需要写的数据
            int availBufferSize = mSmall.size() * blockSize - dstBufOffset;
            int blockIdx = dstBufOffset / blockSize;
            int blockOffset = dstBufOffset % blockSize;
            if (availBufferSize > blockSize - blockOffset) {
                availBufferSize = blockSize - blockOffset;
            }

            if (availBufferSize == 0) {
                // Allocation wait; each round's elapsed time is added to mWaitTimeForWrite.
                long startWaitTime = System.currentTimeMillis();
                while (shouldContinue(tsTimeoutIndex) && !mRecycled) {
                    block = TsMemoryPool.allocOne(videoIndex, mTsIndex);
                    if (block == null) {
                        // With an owning thread, a failed allocation asks the thread to free
                        // memory and retries once, then waits up to 1 s on the thread's monitor
                        // and tries again, with no time limit while shouldContinue holds and the
                        // file is not recycled.
                        if (mTsMemoryThread != null) {
                            //检查当前线程是否占用过多，无用内存没有及时释放
                            if (mTsMemoryThread.findMoreAvailableMemory()) {
                                block = TsMemoryPool.allocOne(videoIndex, mTsIndex);

                                if (block != null) {
                                    //拿到内存，继续
                                    break;
                                }
                            }

                            synchronized (mTsMemoryThread) {
                                try {
                                    mTsMemoryThread.wait(1000l);
                                } catch (Throwable ex) {
                                    //wait方法抛出的异常
                                }
                            }
                            long curTime = System.currentTimeMillis();
                            mWaitTimeForWrite += (curTime - startWaitTime);
                            startWaitTime = curTime;
                            continue;
                        } else {
                            //等一下，看内存是否及时回收
                            //只等待3秒
                            if (mWaitTimeForWrite >= 3000l) {
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG, "ERROR!!! No available memory for prealod first TS");
                                }
                                // Giving up leaves block null, so write returns the bytes copied
                                // so far.
                                break;
                            }
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "ERROR!!! No memory for prealod first TS");
                            }
                            synchronized (TsMemoryFile.this) {
                                try {
                                    // Short 50 ms pause on this file's monitor before the next
                                    // allocation attempt.
                                    TsMemoryFile.this.wait(50l);
                                } catch (Throwable ex) {
                                    //wait方法抛出的异常
                                }
                            }
                            long curTime = System.currentTimeMillis();
                            mWaitTimeForWrite += (curTime - startWaitTime);
                            startWaitTime = curTime;
                        }
                    } else {
                        //拿到内存，继续
                        break;
                    }
                }

                //不可能在synchronized内部，所以等待内存时recycle可能修改了mSmall和mCheck，这里再检测一次
                if (block == null) {
                    return copyLen;
                } else {
                    // The file may have been recycled or the token changed during the wait, so
                    // recheck before attaching the block; otherwise the block goes straight back
                    // to the pool instead of staying attached to a dead file.
                    if (!mRecycled && shouldContinue(tsTimeoutIndex)) {
                        synchronized (TsMemoryFile.this) {
                            // A fresh snapshot and the block are appended together under the lock
                            // so both lists grow in step; the new block is empty, so all of it is
                            // available.
                            check = new MemoryCheck();
                            mCheck.add(check);
                            mSmall.add(block);
                            availBufferSize = blockSize;
                        }
                    } else {
                        TsMemoryPool.markFree(block, videoIndex, mTsIndex);
                        return copyLen;
                    }
                }
            } else {
                synchronized (TsMemoryFile.this) {
                    // Recycle or clear may have emptied the lists since the offsets were computed,
                    // so bounds are rechecked under the lock before picking the existing block.
                    if (mRecycled || blockIdx >= mSmall.size() || blockIdx >= mCheck.size()) {
                        return copyLen;
                    }
                    block = mSmall.get(blockIdx);
                    check = mCheck.get(blockIdx);
                }
            }

            //本次还需拷贝的长度
            int needCopy = len;
            // Copy only what fits in this block; the rest goes in the next pass.
            if (needCopy > availBufferSize) {
                needCopy = availBufferSize;
            }
            block.write(buf, offset, needCopy, blockOffset);

            //校验数据
            if (check.length < MemoryCheck.CHECK_LENGTH && blockOffset + needCopy > MemoryCheck.BLOCK_OFFSET) {
                block.read(check.check, check.length, MemoryCheck.CHECK_LENGTH - check.length, MemoryCheck.BLOCK_OFFSET + check.length);
                if (blockOffset + needCopy + MemoryCheck.BLOCK_OFFSET >= MemoryCheck.CHECK_LENGTH) {
                    check.length = MemoryCheck.CHECK_LENGTH;
                } else {
                    check.length = blockOffset + needCopy + MemoryCheck.BLOCK_OFFSET;
                }
            }

            dstBufOffset += needCopy;
            copyLen += needCopy;
            offset += needCopy;
            len -= needCopy;
            // The frontier only moves forward, and only while the file is live and the token
            // current, so a stale writer's bytes never extend what readers see.
            synchronized (TsMemoryFile.this) {
                if (!mRecycled && mDownloadedSize < dstBufOffset && tsTimeoutIndex == mTimeoutIndex) {
                    mDownloadedSize = dstBufOffset;
                }
            }
        }

        return copyLen;
    }

    /**
     * Fills firstCdnIp while it is empty, preferring the redirect address cdn302Ip and falling
     * back to cdnIp; once it holds a non-empty value later calls leave it unchanged.
     */
    public void updateFirstCdnIp() {
        if (TextUtils.isEmpty(firstCdnIp)) {
            if (!TextUtils.isEmpty(cdn302Ip)) {
                firstCdnIp = cdn302Ip;
            } else {
                firstCdnIp = cdnIp;
            }
        }
    }

    public String cdnIp = null;
    public String tsUrl = null;
    public String cdn302Ip = null;
    public String tsUrl302 = null;
    public String httpDnsIp = null;
    public String firstCdnIp = null;
    public int firstCdnNode = -1;
    public String backUrl = null;


    public int mRealTsIndex = -1;
    /**
     * Name returned by ExtendedBuffer.save; once set, saveToExtend refuses another save and mSmall
     * has been emptied.
     */
    public String tsFilePath = null;
    /**
     * Absolute path of the cache file written by forceSaveAfterMidPoint, set only when every
     * compared block matched its snapshot.
     */
    public String forceSavePath = null;
    public boolean canSaveToExbLater = false;
    public boolean saveToP2pCacheLater = false;
    public boolean mKeepForMidPoints = false;
    public boolean mForceCDNAgain = false;
    public int triggerSupplyCount = 0;
    public long lastSupplyTime = 0l;
    public long lastCheckTime = 0l;
    public long conUseTime = 0l;
    public boolean waitForHttp = false;

    public boolean isPp2pUpload = false;//p2p是否上传了该分片。
    public boolean isPp2pUploading = false;//p2p服务器上传中

    public boolean saveToExtend(int m3u8key) {
        return saveToExtend(m3u8key, false);
    }

    /**
     * Hands the segment to ExtendedBuffer.save and, if a name comes back, records it in tsFilePath
     * and releases all blocks; returns whether a name came back. tsFilePath is checked under the
     * lock both before and after the save because the save runs unlocked, so a concurrent caller
     * that saved first makes this one return false without touching mSmall.
     */
    public boolean saveToExtend(int m3u8key, boolean forcePre) {
        boolean result = false;
        synchronized (TsMemoryFile.this) {
            if (tsFilePath != null) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "already saved to exb, name=" + tsFilePath);
                }
                return result;
            }
        }
        String newName = ExtendedBuffer.save(m3u8key, this, forcePre);
        if (newName != null) {
            ArrayList<TsMemoryBlock> smallblock = new ArrayList<TsMemoryBlock>();
            synchronized (TsMemoryFile.this) {
                if (tsFilePath != null) {
                    if (ShuttleLog.isPrintW()) {
                        PLg.w(TAG, "already saved to exb, name=" + tsFilePath + ", new name=" + newName);
                    }
                    return result;
                }
                tsFilePath = newName;
                smallblock.addAll(mSmall);
                mSmall.clear();
            }

            int len = smallblock.size();
            for (int i = 0; i < len; i++) {
                TsMemoryPool.markFree(smallblock.get(i), mVideoIndex, mTsIndex);
            }
        }
        // If E_SAVE is set when this point is reached, the owning thread is told to force a CDN
        // download, both save-later flags are dropped, blocks and snapshots are cleared, and the
        // bit is reset; both early returns above skip this step.
        if ((mHasTsError & TsMemoryFile.E_SAVE) != 0) {
            if (mTsMemoryThread != null) {
                mTsMemoryThread.forceCDNForErrorByte(mTsIndex, false);
            }
            canSaveToExbLater = false;
            saveToP2pCacheLater = false;
            clear();
            mHasTsError &= ~TsMemoryFile.E_SAVE;
        }

        result = newName != null;
        return result;
    }

    /**
     * Writes a fully downloaded segment to a temporary file in the app cache directory and, on
     * success, stores its path in forceSavePath and releases the blocks. It acts only when
     * mKeepForMidPoints is set, nothing has been saved yet, isDownloaded holds and the block count
     * matches mFileSize; a snapshot mismatch sets E_SAVE, logs a hex dump, deletes the file and
     * keeps the blocks.
     */
    public void forceSaveAfterMidPoint(int m3u8key) {
        if (mKeepForMidPoints && tsFilePath == null && forceSavePath == null && isDownloaded()) {
            int perSize = TsMemoryPool.fileSize();
            int fullSize = mFileSize / perSize;
            int remainSize = mFileSize % perSize;
            // Expected block count is mFileSize / perSize rounded up. Example with 1024-byte
            // blocks and mFileSize 2500: fullSize 2, remainSize 452, lastBlockIndex 3, so mSmall
            // must hold exactly 3 blocks.
            int lastBlockIndex = fullSize + (remainSize > 0 ? 1 : 0);
            int blockSize = mSmall.size();
            if (lastBlockIndex != blockSize) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "invalid save, key=" + m3u8key + "; ts=" + this);
                }
            } else {
                File name = null;
                boolean isSuccess = true;
                int eBlockIndex = -1;
                int eByteIndex = -1;
                byte eFileByte = 0;
                byte eMemByte = 0;
                StringBuilder eFileData = null;
                FileOutputStream fout = null;
                // One snapshot-length read of a block, compared with that block's stored snapshot.
                byte[] temp = new byte[MemoryCheck.CHECK_LENGTH];
                byte[] check = null;
                try {
                    // The name combines the key, segment index and current time; any throwable
                    // while building the path leaves name null, so nothing is written.
                    String tempName = "tmp_" + m3u8key + "_" + mTsIndex + "_" + System.currentTimeMillis();
                    name = new File(ProxyConfig.sContext.getCacheDir(), tempName);
                } catch (Throwable ex) {
                    ProxyUtils.safeClose(fout);
                    if (name != null && name.exists()) {
                        name.delete();
                    }
                    name = null;
                }
                if (name != null) {
                    try {
                        fout = new FileOutputStream(name);
                        // Full blocks: the first CHECK_LENGTH bytes are compared with the snapshot
                        // unless RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS is set, then the whole
                        // block is appended with saveTo; the first mismatch ends the loop.
                        for (int i = 0; i < fullSize; i++) {
                            TsMemoryBlock srcBlock = mSmall.get(i);
                            MemoryCheck ck = mCheck.get(i);
                            srcBlock.read(temp, 0, temp.length, 0);
                            int j = 0;
                            while (!RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS && j < temp.length) {
                                if (temp[j] != ck.check[j]) {
                                    isSuccess = false;
                                    eFileByte = temp[j];
                                    eMemByte = ck.check[j];
                                    eBlockIndex = i;
                                    eByteIndex = j;
                                    eFileData = new StringBuilder();
                                    // The hex dump starts at the mismatched byte and runs to the
                                    // end of the compared range, adding 256 to negative bytes to
                                    // print them unsigned and breaking the line where the in-block
                                    // index is a multiple of 16.
                                    int unsignedByte = temp[j] < 0 ? (temp[j] + 256) : temp[j];
                                    eFileData.append(Integer.toHexString(unsignedByte));
                                    for (int l = j + 1; l < temp.length; l++) {
                                        if (l % 16 == 0) {
                                            eFileData.append('\n');
                                        }
                                        unsignedByte = temp[l];
                                        unsignedByte = unsignedByte < 0 ? (unsignedByte + 256) : unsignedByte;
                                        eFileData.append(' ').append(Integer.toHexString(unsignedByte));
                                    }
                                    break;
                                } else {
                                    j++;
                                }
                            }
                            if (!isSuccess) {
                                mHasTsError |= E_SAVE;
                                break;
                            }
                            srcBlock.saveTo(fout);
                        }
                        // Last partial block: only min(CHECK_LENGTH, remainSize) bytes are
                        // compared and only remainSize bytes are written; with remainSize 452, 452
                        // bytes are compared.
                        if (isSuccess && remainSize > 0) {
                            TsMemoryBlock srcBlock = mSmall.get(fullSize);
                            MemoryCheck ck = mCheck.get(fullSize);

                            srcBlock.read(temp, 0, temp.length, 0);

                            check = temp;
                            int length = MemoryCheck.CHECK_LENGTH;
                            if (length > remainSize + MemoryCheck.BLOCK_OFFSET) {
                                length = remainSize + MemoryCheck.BLOCK_OFFSET;
                            }
                            int i = 0;
                            while (!RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS && i < length) {
                                if (temp[i] != ck.check[i]) {
                                    isSuccess = false;
                                    eBlockIndex = fullSize;
                                    eByteIndex = i;
                                    eFileByte = check[i];
                                    eMemByte = ck.check[i];
                                    eFileData = new StringBuilder();
                                    int unsignedByte = check[i] < 0 ? (check[i] + 256) : check[i];
                                    eFileData.append(Integer.toHexString(unsignedByte));
                                    for (int l = i + 1; l < length; l++) {
                                        if (l % 16 == 0) {
                                            eFileData.append('\n');
                                        }
                                        unsignedByte = check[l];
                                        unsignedByte = unsignedByte < 0 ? (unsignedByte + 256) : unsignedByte;
                                        eFileData.append(' ').append(Integer.toHexString(unsignedByte));
                                    }
                                    break;
                                } else {
                                    i++;
                                }
                            }

                            if (isSuccess) {
                                srcBlock.saveTo(fout, MemoryCheck.BLOCK_OFFSET, remainSize);
                            } else {
                                mHasTsError |= E_SAVE;
                            }
                        }
                        // The stream is closed before the path is published; on a mismatch the
                        // partial file is deleted and forceSavePath stays null.
                        fout.close();
                        if (isSuccess) {
                            forceSavePath = name.getAbsolutePath();
                        } else {
                            if (ShuttleLog.isPrintW()) {
                                PLg.w(TAG, "Data block error when save midpoint, tsIndex=" + mTsIndex + "errorBlockIndex=" + eBlockIndex + "; errorByteIndex=" + eByteIndex + "; error byte1=" +
                                        Integer.toHexString(eFileByte) + "; error byte2=" + Integer.toHexString(eMemByte) + "; error data=" + eFileData);
                            }
                            name.delete();
                        }
                    } catch (Throwable ex) {
                        // Any failure while writing closes the stream and deletes the partial
                        // file.
                        ProxyUtils.safeClose(fout);
                        if (name != null && name.exists()) {
                            name.delete();
                        }
                        name = null;
                    }
                }
                // Blocks are released only when the file was written and verified.
                if (forceSavePath != null) {
                    ArrayList<TsMemoryBlock> smallblock = new ArrayList<TsMemoryBlock>();
                    synchronized (TsMemoryFile.this) {
                        smallblock.addAll(mSmall);
                        mSmall.clear();
                    }
                    int len = smallblock.size();
                    for (int i = 0; i < len; i++) {
                        TsMemoryPool.markFree(smallblock.get(i), mVideoIndex, mTsIndex);
                    }
                }
            }
        }
    }

    public void recycle() {
        recycle(false);
    }

    /**
     * Marks the file recycled, so a second call returns at once, and notifies the owning thread
     * before and after. It then either frees the blocks now or, while mDelayRecycle is set, parks
     * the file in DELAYED and schedules delayRecycle(false) for 10 s later.
     */
    public void recycle(boolean preload) {
        if (ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintD()) {
            PLg.i(TsMemoryThread.TAG, "before save: recycled=" + mRecycled +
                    "; file=" + this);
        }
        synchronized (TsMemoryFile.this) {
            if (mRecycled) {
                return;
            }
            mRecycled = true;
        }
        if (mTsMemoryThread != null) {
            mTsMemoryThread.onBeforeTsFileRecycled(this);
        }
        ArrayList<TsMemoryBlock> smallblock = null;
        TsMemoryFile old = null;
        synchronized (TsMemoryFile.this) {
            // With preload, DELAYED is drained in ascending key order until an entry with a lower
            // segment index than this one is found, and every entry examined is removed. A found
            // entry is released at the end and this file may be parked in its place; if none is
            // found, mDelayRecycle is cleared so this file is released now.
            if (preload) {
                synchronized (DELAYED) {
                    while (DELAYED.size() > 0) {
                        old = DELAYED.valueAt(0);
                        DELAYED.removeAt(0);
                        if (old != null && old.mTsIndex < mTsIndex) {
                            break;
                        }
                        old = null;
                    }
                }
                if (old == null) {
                    mDelayRecycle = false;
                }
            }
            if (!mDelayRecycle) {
                // Immediate release: blocks are moved out under the lock, the frontier and both
                // MD5 strings reset, and the pool gets the blocks after the lock is dropped.
                smallblock = new ArrayList<TsMemoryBlock>();
                smallblock.addAll(mSmall);
                mSmall.clear();
                mDownloadedSize = 0;
                this.tsETagMD5Value = "";
                this.tsContentMD5Value = "";
            } else {
                // Deferred release: the file stays in DELAYED until the scheduled task or a later
                // preload recycle calls delayRecycle(false) on it.
                synchronized (DELAYED) {
                    DELAYED.put(mTsIndex, this);
                }
                Callable<Void> task = new Callable<Void>() {
                    @Override
                    public Void call() {
                        TsMemoryFile.this.delayRecycle(false);
                        return null;
                    }
                };
                ThreadPool.schedule(task, 10, TimeUnit.SECONDS);
            }
        }

        if (smallblock != null) {
            int len = smallblock.size();
            for (int i = 0; i < len; i++) {
                TsMemoryPool.markFree(smallblock.get(i), mVideoIndex, mTsIndex);
            }
            smallblock.clear();
        }

        if (mTsMemoryThread != null) {
            mTsMemoryThread.onAfterTsFileRecycled(this);
        }

        // The older parked file is released after this file's lock is dropped, so two file locks
        // are never held together here.
        if (old != null) {
            old.delayRecycle(false);
        }
    }

    /**
     * Sets mDelayRecycle to act, and does nothing when it already has that value. Clearing it on a
     * recycled file frees its blocks and resets the frontier, and each effective call removes this
     * index from DELAYED, so a scheduled task that runs after an earlier release finds the flag
     * already false and returns.
     */
    public void delayRecycle(boolean act) {
        ArrayList<TsMemoryBlock> smallblock = null;
        synchronized (TsMemoryFile.this) {
            if (mDelayRecycle == act) {
                return;
            }
            mDelayRecycle = act;
            if (!act && mRecycled) {
                smallblock = new ArrayList<TsMemoryBlock>();
                smallblock.addAll(mSmall);
                mSmall.clear();
                mDownloadedSize = 0;
            }
            synchronized (DELAYED) {
                DELAYED.remove(mTsIndex);
            }
        }

        if (smallblock != null) {
            int len = smallblock.size();
            for (int i = 0; i < len; i++) {
                TsMemoryPool.markFree(smallblock.get(i), mVideoIndex, mTsIndex);
            }
            smallblock.clear();
        }
    }

    /**
     * Read cursor: the next file position read returns; resetByteOffset rewinds it to 0.
     */
    private int mByteOffset = 0;

    public void resetByteOffset() {
        mByteOffset = 0;
    }

    public String tsContentMD5Value = "";
    public String tsETagMD5Value = "";
    public boolean haveCheck = false;//是否校验过了数据的MD5值

    /**
     * Copies up to length bytes from the cursor into dst, never past mDownloadedSize, advances the
     * cursor and verifies the bytes with checkContent, all under this file's lock. Returns 0 when
     * length is 0, dst is null or the cursor has reached the frontier; throws ProxyTsReadException
     * if the cursor's block is absent or a block read fails.
     */
    public int read(byte[] dst, int offset, int length) throws IOException {
        int readLen = 0;
        if (length != 0 && dst != null) {
            synchronized (TsMemoryFile.this) {
                if (mByteOffset < mDownloadedSize) {
                    int blockSize = TsMemoryPool.fileSize();
                    // Clamp to what is stored. Example: frontier 3000, cursor 2900, request 500
                    // gives 100.
                    length = (mDownloadedSize - mByteOffset) > length ? length : (mDownloadedSize - mByteOffset);
                    int blockIdx = mByteOffset / blockSize;
                    int blockOffset = mByteOffset % blockSize;

                    if (blockIdx < mSmall.size()) {
                        TsMemoryBlock block = mSmall.get(blockIdx);
                        if (block != null) {
                            if (blockOffset + length > blockSize) {
                                //执行到此处,说明从[mByteOffset,mByteOffset+length]这段数据是跨block的,需要分段读取;
                                readLen = blockSize - blockOffset;//分段读取,首先读当前block的剩余部分,然后在去读下一个block。
                                int tmpByteOffset = mByteOffset;
                                try {
                                    block.read(dst, offset, readLen, blockOffset);
                                } catch (Throwable ex) {
                                    throw new ProxyTsReadException(ex, "99783", info);
                                }

                                // The rest comes from following blocks starting at offset 0; all
                                // but possibly the last are read whole. Example with 1024-byte
                                // blocks, cursor 1000, length 2100: 24 bytes from block 0, then
                                // dstLen 2076 gives numBlocks 3 and rLenLastBlock 28, so reads of
                                // 1024, 1024 and 28 bytes.
                                tmpByteOffset += readLen;
                                int dstOffset = offset + readLen;
                                int dstLen = length - readLen;
                                int rLenLastBlock = dstLen % blockSize;
                                int numBlocks = (dstLen + blockSize - 1) / blockSize;
                                for (int k = 1; k <= numBlocks; ++k) {
                                    // A later block that is absent or null is skipped; only bytes
                                    // actually copied move readLen and the cursor.
                                    if (blockIdx + k < mSmall.size()) {
                                        TsMemoryBlock tmpBlock = mSmall.get(blockIdx + k);
                                        if (tmpBlock != null) {
                                            int tmpLen = (k == numBlocks && rLenLastBlock != 0) ? rLenLastBlock : blockSize;
                                            try {
                                                tmpBlock.read(dst, dstOffset, tmpLen, 0);
                                                tmpByteOffset += tmpLen;
                                                dstOffset += tmpLen;
                                                readLen += tmpLen;
                                            } catch (Throwable ex) {
                                                throw new ProxyTsReadException(ex, "99783", info);
                                            }
                                        }
                                    }
                                }
                                // The cursor is written back only after every block read
                                // succeeded, so a thrown read leaves it where it was.
                                mByteOffset = tmpByteOffset;
                                //校验读到的数据是否无误
                                checkContent(TsMemoryFile.this, dst, offset, length, mByteOffset);
                                return readLen;
                            } else {
                                // The whole range lies inside one block.
                                try {
                                    block.read(dst, offset, length, blockOffset);
                                } catch (Throwable ex) {
                                    throw new ProxyTsReadException(ex, "99783", info);
                                }
                                mByteOffset += length;
                                checkContent(TsMemoryFile.this, dst, offset, length, mByteOffset);
                                return length;
                            }
                        }
                    }

                    // The cursor is below the frontier but its block is absent, which is reported
                    // as an exception rather than a short read.
                    throw new ProxyTsReadException("Memory stream exception2: offset" + mByteOffset + ", download size=" + mDownloadedSize, "99778", info);
                }
            }
        }

        return readLen;
    }

    /**
     * Drops all blocks and snapshots and resets the frontier without marking the file recycled, so
     * a later write at offset 0 can fill it again.
     */
    public void clear() {
        ArrayList<TsMemoryBlock> smallblock = null;
        synchronized (TsMemoryFile.this) {
            smallblock = new ArrayList<TsMemoryBlock>();
            smallblock.addAll(mSmall);
            mSmall.clear();
            mCheck.clear();
            mDownloadedSize = 0;
        }

        if (smallblock != null) {
            int len = smallblock.size();
            for (int i = 0; i < len; i++) {
                TsMemoryPool.markFree(smallblock.get(i), mVideoIndex, mTsIndex);
            }
            smallblock.clear();
        }
    }

    /**
     * Verifies bytes just read into src against the block snapshots; byteOffset is the cursor
     * after the read, so the range is file positions [byteOffset - length, byteOffset). Only
     * positions a snapshot covers are compared. A mismatch sets E_SAVE, tells the owning thread to
     * force a CDN download, logs a hex dump, exits when isDebug is true and otherwise throws;
     * RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS turns the check off.
     */
    private static void checkContent(TsMemoryFile tfile, byte[] src, int srcOffset, int length, int byteOffset) throws IOException {
        if (RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS) {
            return;
        }

        int blockSize = TsMemoryPool.fileSize();
        int eBlockIndex = -1;
        int eByteIndex = 0;
        byte eFileByte = 0;
        byte eMemByte = 0;
        StringBuilder eFileData = null;


        int srcPos = srcOffset;
        int idex = byteOffset - length;
        while (idex < byteOffset && eBlockIndex < 0 && length > 0) {
            // posBlock is the range start's offset inside its block and rLen the bytes left in
            // that block; each pass moves ahead by rLen to the next block boundary.
            int posBlock = idex % blockSize;
            int rLen = blockSize - posBlock;
            int blockIdx = idex / blockSize;

            //查看当前读取的数据大小
            if (posBlock + length <= 0) {
                break;
            }
            MemoryCheck check = tfile.mCheck.get(blockIdx);
            int length2 = check.length;

            // The range starts beyond this block's snapshot, so nothing in this block can be
            // compared.
            if (posBlock >= length2 + MemoryCheck.BLOCK_OFFSET) {
                //校验数量不到所需的，跳到下一个block
                srcPos += rLen;
                length -= rLen;
                idex += rLen;
                continue;
            }
            // Stop at the range end when it falls inside the snapshot. Example: 300 bytes read at
            // block offset 100 with a 512-byte snapshot compare in-block positions 100 to 399
            // against src[srcOffset] through src[srcOffset + 299].
            if (posBlock + length < length2 + MemoryCheck.BLOCK_OFFSET) {
                length2 = posBlock + length + MemoryCheck.BLOCK_OFFSET;
            }
            for (int i = posBlock < 0 ? 0 : posBlock; i < length2 + MemoryCheck.BLOCK_OFFSET; i++) {
                if (src[srcPos + i - posBlock] == check.check[i + MemoryCheck.BLOCK_OFFSET]) {
                    continue;
                } else {
                    eBlockIndex = blockIdx;
                    eByteIndex = i;
                    eFileByte = src[srcPos + i - posBlock];
                    eMemByte = check.check[i + MemoryCheck.BLOCK_OFFSET];
                    eFileData = new StringBuilder();
                    int unsignedByte = src[srcPos + i - posBlock] < 0 ? (src[srcPos + i - posBlock] + 256) : src[srcPos + i - posBlock];
                    eFileData.append(Integer.toHexString(unsignedByte));
                    for (int l = i + 1; l < length2 + MemoryCheck.BLOCK_OFFSET; l++) {
                        if (l % 16 == 0) {
                            eFileData.append('\n');
                        }
                        unsignedByte = src[srcPos + l - posBlock];
                        unsignedByte = unsignedByte < 0 ? (unsignedByte + 256) : unsignedByte;
                        eFileData.append(' ').append(Integer.toHexString(unsignedByte));
                    }
                    break;
                }
            }
            if (eBlockIndex >= 0) {
                break;
            }
            srcPos += rLen;
            length -= rLen;
            idex += rLen;
        }
        if (eBlockIndex >= 0) {
            tfile.mHasTsError |= E_SAVE;
            if (tfile.mTsMemoryThread != null) {
                tfile.mTsMemoryThread.forceCDNForErrorByte(tfile.mTsIndex, false);
            }
            // filePos is the position where the failing pass began, not the mismatched byte
            // itself; byteIndex gives the position inside the block.
            String errMsg = "Data error when saving TS! tsFile=" + tfile + "; bufferOffset=" + srcOffset + "; blockIndex=" + eBlockIndex + "; filePos=" + idex + "; byteIndex=" + eByteIndex + "; wrong=" + Integer.toHexString(eFileByte) + "; right=" + Integer.toHexString(eMemByte);
            if (ShuttleLog.isPrintW() && eFileData != null) {
                PLg.w(TsMemoryThread.TAG, "invalid Ts data=" + eFileData.toString());
            }

            if (ConstantWrapper.OTTPlayer.isDebug()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TsMemoryThread.TAG, errMsg);
                }
                System.exit(105);
            }
            throw new ProxyTsReadException(errMsg, "100010", tfile.info);
        }
    }
}
