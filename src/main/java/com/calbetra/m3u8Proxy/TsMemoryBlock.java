/*
 * Holds one fixed-size block of TS segment bytes, either in native memory through the "memblock"
 * library or in a Java byte array. The static initializer decides once whether native memory is
 * available, and each block gets a sequential index from gIndex. Reads, writes and saves take the
 * native path while the stored address is non-zero and use the heap array otherwise. clear sets
 * the index to 0 and frees the native memory, using mNativeInUse to wait briefly for a native call
 * that is still running.
 */
package com.calbetra.m3u8Proxy;

import android.os.SystemClock;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

public class TsMemoryBlock {
    private static final String TAG = "TsMemoryBlock";

    private static boolean HAS_NATIVE = false;

    static {
        // The library is loaded only when the runtime config enables native memory; any Throwable
        // during loading leaves HAS_NATIVE false, so blocks fall back to heap arrays.
        try {
            RuntimeConfig.useNativeMemory();
            if (RuntimeConfig.PROXY_USE_NATIVE_MEMORY) {
                System.loadLibrary("memblock");
                HAS_NATIVE = true;
                if (ShuttleLog.isPrintI())
                    PLg.i(TAG, "load library done");
            } else {
                HAS_NATIVE = false;
                if (ShuttleLog.isPrintI())
                    PLg.i(TAG, "do not use native memory");
            }
        } catch (Throwable th) {
            HAS_NATIVE = false;
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "error load library", th);
        }
    }
    private static int gIndex = 0;

    private byte[] mData;
    private volatile int mIndex;
    private AtomicLong mNativeData = new AtomicLong(0);
    private volatile boolean mNativeInUse = false;
    private int mVideoIndex = 0;
    private int mTsIndex = -1;

    public TsMemoryBlock(int blockSize) {
        // Locking on the class gives each block a distinct index starting at 1; 0 is left for
        // cleared blocks, and the native calls check for it.
        synchronized (TsMemoryFile.class) {
            mIndex = ++gIndex;
        }
        // This can only turn HAS_NATIVE off, when the config has disabled native memory since the
        // library loaded.
        if(RuntimeConfig.PROXY_USE_NATIVE_MEMORY && TsMemoryBlock.HAS_NATIVE){
        	TsMemoryBlock.HAS_NATIVE = true;
        }else{
        	TsMemoryBlock.HAS_NATIVE = false;
        }
        if (HAS_NATIVE) {
            long addr = create(blockSize);
            if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD())
                PLg.i(TAG, "create native=" + addr);
            mNativeData.set(addr);
        }
        // The heap array is used when native memory is off or create returned address 0.
        if (!HAS_NATIVE || mNativeData.get() == 0L) {
            mData = new byte[blockSize];
        }
        if (ShuttleLog.isPrintD())
            PLg.i(TAG, "index=" + mIndex + " native=" + mNativeData.get() + " java=" + System.identityHashCode(mData));
    }

    /**
     * Equality compares indices only, so all cleared blocks, whose index is 0, compare equal.
     */
    public boolean equals(Object obj) {
        return obj != null && obj instanceof TsMemoryBlock && mIndex == ((TsMemoryBlock)obj).mIndex;
    }
    
    public String toString() {
        return String.valueOf(mIndex);
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isValid() {
        return (mNativeData.get() > 0 || mData != null);
    }

    public void write(byte[] data) {
        write(data, 0, data.length, 0);
    }

    public void write(byte[] data, int dataPos, int size, int blockPos) {
        long addr = 0;
        // getAndAdd(0) reads the current address atomically; once clear has swapped it to 0, this
        // call falls through to the heap branch.
        if (HAS_NATIVE || mNativeData.get() != 0L)
            addr = mNativeData.getAndAdd(0);
        if (addr != 0) {
            mNativeInUse = true;
            if (mIndex > 0) {
                write2(addr, data, dataPos, size, blockPos);
            }
            mNativeInUse = false;
        } else if (mData != null) {
            System.arraycopy(data, dataPos, mData, blockPos, size);
        }
    }

    public void read(byte[] data) {
        read(data, 0, data.length, 0);
    }

    public void read(byte[] data, int dataPos, int size, int blockPos) {
        long addr = 0;
        if (HAS_NATIVE || mNativeData.get() != 0L)
            addr = mNativeData.getAndAdd(0);
        if (addr != 0) {
            mNativeInUse = true;
            if (mIndex > 0) {
                read2(addr, data, dataPos, size, blockPos);
            }
            mNativeInUse = false;
        } else if (mData != null) {
            System.arraycopy(mData, blockPos, data, dataPos, size);
        }
    }

    public void saveTo(FileOutputStream fos) throws IOException {
        // Saves the whole block, TsMemoryPool.fileSize() bytes from position 0.
        saveTo(fos, 0, TsMemoryPool.fileSize());
    }

    public void saveTo(FileOutputStream fos, int blockPos, int size) throws IOException {
        long addr = 0;
        if (HAS_NATIVE || mNativeData.get() != 0L)
            addr = mNativeData.getAndAdd(0);
        if (addr != 0) {
            mNativeInUse = true;
            if (mIndex > 0) {
                int fd = getFD(fos);
                // A descriptor of 0 or less means the reflective lookup failed, and nothing is
                // written, with no exception raised.
                if (fd > 0) {
                    saveTo2(addr, fd, blockPos, size);
                }
            }
            mNativeInUse = false;
        } else if (mData != null) {
            fos.write(mData, blockPos, size);
        }
    }

    private static Method getFD = null;
    /**
     * Reads the integer descriptor through FileDescriptor's hidden method "getInt$", found by
     * reflection and cached in a static field; any failure gives -1.
     */
    private static int getFD(FileOutputStream fos) throws IOException {
        FileDescriptor fd = fos.getFD();
        int ide = -1;
        try {
            if (getFD == null) {
                getFD = FileDescriptor.class.getDeclaredMethod("getInt$", (Class[]) null);
                getFD.setAccessible(true);
            }
            ide = (Integer)getFD.invoke(fd, (Object[]) null);
        } catch (Throwable ex) {
        }
        return ide;
    }

    public void clear() {
        mIndex = 0;
        mVideoIndex = 0;
        if (HAS_NATIVE || mNativeData.get() != 0L) {
            // The address is swapped to 0 first, so new read or write calls fall through to the
            // heap path. A call already in progress is waited on for up to about 100 ms; if it is
            // still running then, the memory is not freed.
            long addr = mNativeData.getAndSet(0L);
            long waitTime = 0;
            while (mNativeInUse) {
                if (waitTime == 0L) {
                    waitTime = SystemClock.elapsedRealtime();
                } else {
                    try {
                        this.wait(1L);
                    } catch (Throwable th) {
                    }
                    if (SystemClock.elapsedRealtime() - waitTime > 100L) {
                        break;
                    }
                }
                if (ShuttleLog.isPrintD())
                    PLg.i(TAG, "delay to release native data");
            }
            if (!mNativeInUse)
                release(addr);
        }
        mData = null;
    }

    public int getVideoIndex() {
        return mVideoIndex;
    }

    public void setVideoIndex(int index) {
        mVideoIndex = index;
    }

    public int getTsIndex() {
        return mTsIndex;
    }

    public void setTsIndex(int index) {
        mTsIndex = index;
    }

    /**
     * Calls clear when the block is garbage collected, so native memory is released even if the
     * owner never calls clear.
     */
    protected void finalize() throws Throwable {
        clear();
    }

    /**
     * create returns the native address, which the constructor treats as failed when it is 0.
     */
    private native long create(int bufferSize);
    private native long release(long addr);

    private native void saveTo2(long addr, int fd, int off, int size);
    private native void write2(long addr, byte[] buffer, int off, int size, int offset);
    private native void read2(long addr, byte[] buffer, int off, int size, int offset);
}
