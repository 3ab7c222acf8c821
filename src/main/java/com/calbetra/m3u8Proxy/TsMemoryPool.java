/*
 * Keeps a process-wide pool of equally sized TsMemoryBlock buffers, each held in either a free map
 * or an in-use map, both keyed by block index. init fixes the block size and a byte budget
 * (mRequestSize), then preallocates about a third of the budget, or all of it when forced.
 * allocOne hands out the lowest-indexed free block, tags it with a video and segment index, and
 * grows the pool one block at a time while capacity is below budget. markFree, resetUsed and
 * resetUsedExclude move blocks back to free, while clear and clearLargeMemory give memory up.
 * Every method that reads or changes the maps synchronizes on the class object.
 */
package com.calbetra.m3u8Proxy;

import android.util.SparseArray;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

public class TsMemoryPool {
    // 利用初始化标志来判断是否已经初始化
    private static boolean INIT = false;

    private static final int KB = 1024;
    private static final int MB = KB * KB;
    /**
     * Byte size of every block; defaults to 128 KB and is replaced only by the first init after
     * startup or after clear.
     */
    private static int FILE_SIZE = MB / 8;
    /**
     * Blocks ready to hand out; SparseArray keeps keys sorted, so valueAt(0) is the lowest index
     * and the last entry the highest.
     */
    private static SparseArray<TsMemoryBlock> mFree = new SparseArray<TsMemoryBlock>();
    /**
     * Blocks handed out by allocOne and not yet returned, keyed the same way as mFree.
     */
    private static SparseArray<TsMemoryBlock> mUsed = new SparseArray<TsMemoryBlock>();
    // 当前已分配内存
    private static int mSize = 0;
    // 初始化总量：采用多大的内存进行初始化
    private static int mRequestSize = 0;
    //初始化内存片
    public static void init(int size, int fileSize) {
        // Non-forced: preallocates roughly a third of the budget and leaves the rest to allocOne.
        init(size, fileSize, false);
    }
    /**
     * init with the required free memory
     * @param size
     */
    public static void init(int size, int fileSize, boolean force) {
        // 强制加载，一次性到位
        synchronized (TsMemoryPool.class) {
            //已经分配，除非超过已分配的才会重新初始化
            if (mSize > 0 && size < mSize) {
                // The raw size is compared before clamping, so a request below current capacity
                // changes nothing, not even the budget.
                return;
            }
            // Unclamped request, kept only for the log lines.
            int requestSize = size;
            //小于4M采用4M
            if (size < 4 * MB) {
                size = 4 * MB;
            } else {
                //大于100M采用100M
                size = (size > 100 * MB) ? 100 * MB : size;
            }

            if (fileSize < 64 * KB) {
                //小于64K采用64K
                fileSize = 64 * KB;
            } else {
                //大于1M采用1M
                fileSize = (fileSize > 1 * MB) ? 1 * MB : fileSize;
            }
            // Only the first init after startup or clear may change the block size, since existing
            // blocks all have the old size; later calls count blocks with the old FILE_SIZE.
            if (!INIT) {
                FILE_SIZE = fileSize;
            }
            //多分配1块
            int counts = size / FILE_SIZE + 1;
            // Example, first call with 10 MB and 128 KB: counts = 10 MB / 128 KB + 1 = 81, budget
            // = 81 × 128 KB, and a non-forced call preallocates (81 + 2) / 3 = 27 blocks, leaving
            // the rest to allocOne.
            mRequestSize = FILE_SIZE * counts;
            //非强制时仅分配约1/3
            int allocCount;
            if (!force) {
                allocCount = (counts + 2) / 3;
            } else {
                allocCount = counts;
            }
            int n = 0;
            int oom=0;
            if (!INIT) {
                // Set before allocating, so later calls take the top-up branch even if every
                // allocation here fails.
                INIT = true;
                while (n < allocCount) {
                    try {
                        TsMemoryBlock block = new TsMemoryBlock(FILE_SIZE);
                        if (block != null) {
                            mFree.put(block.getIndex(), block);
                        }
                        oom=0;
                    } catch (OutOfMemoryError e) {
                        // Three OutOfMemoryErrors in a row stop preallocation; a success resets
                        // the count, and any other Throwable is ignored but still uses up one
                        // attempt.
                        oom++;
                        if(oom>=3) {
                            break;
                        }
                    } catch(Throwable t) {
                        //统一捕获
                    }
                    n++;
                }
                // Capacity counts only blocks actually created, so after failures it can end below
                // allocCount × FILE_SIZE.
                mSize = mFree.size() * FILE_SIZE;
                if(ShuttleLog.isPrintD())
                {
                    PLg.i(TsMemoryThread.TAG,"request size="+requestSize+"; allocated size="+mSize+"; oom="+oom+"; force="+force);
                }
            } else {
                // Starts from the blocks already held, free or in use, so only the shortfall up to
                // allocCount is created; if the pool already holds that many, nothing is
                // allocated.
                n = n + (mFree.size()+mUsed.size());
                int alreadySize=FILE_SIZE*n;
                while (n < allocCount) {
                    try {
                        TsMemoryBlock block = new TsMemoryBlock(FILE_SIZE);
                        if (block != null) {
                            mFree.put(block.getIndex(), block);
                        }
                        oom=0;
                    } catch (OutOfMemoryError e) {
                        oom++;
                        if(oom>=3) {
                            break;
                        }
                    } catch(Throwable t)
                    {
                        //统一捕获
                    }
                    n++;
                }
                mSize = (mFree.size()+mUsed.size()) * FILE_SIZE;
                if(ShuttleLog.isPrintI())
                {
                    PLg.i(TsMemoryThread.TAG,"request size="+requestSize+"; already allocated size="+alreadySize+"; final size="+mSize+"; oom="+oom+"; force="+force);
                }
            }
            if (force) {
                // A forced call sets the budget to what was actually allocated, so allocOne will
                // not try to grow the pool afterwards.
                mRequestSize = mSize;
            }
        }
    }

    public static boolean available() {
        synchronized (TsMemoryPool.class) {
            // True when a block can be handed out now or the pool may still grow by one block.
            return mFree.size() > 0 || mRequestSize > mSize;
        }
    }

    public static int availableSize() {
        synchronized (TsMemoryPool.class) {
            // Once fully grown, only free blocks count; otherwise the result is budget minus
            // in-use bytes, e.g. an 81-block budget with 10 blocks in use gives 71 × FILE_SIZE
            // even if fewer free blocks exist yet.
            if (mRequestSize == mSize) {
                return mFree.size() * FILE_SIZE;
            }
            return mRequestSize-mUsed.size()*FILE_SIZE;
        }
    }

    public static int capability() {
        return mSize;
    }

    public static int finalCapability() {
        // Ceiling the pool may grow to; it is lowered by a forced init, by an allocation failure
        // in allocOne and by clearLargeMemory.
        return mRequestSize;
    }

    public static int fileSize() {
        return FILE_SIZE;
    }

    /**
     * Returns null when nothing is free and the pool cannot grow, or when growing fails.
     */
    public static TsMemoryBlock allocOne(int videoIndex, int tsIndex) {
        synchronized (TsMemoryPool.class) {
            TsMemoryBlock block = null;
            if (mFree.size() > 0) {
                //获取第一位
                block = mFree.valueAt(0);
                //从释放中删除
                mFree.remove(block.getIndex());
                //加入到占领中
                mUsed.put(block.getIndex(), block);
                //设置videoIndex和tsIndex
                block.setVideoIndex(videoIndex);
                block.setTsIndex(tsIndex);
            } else {
                if (mSize < mRequestSize) {
                    try {
                        //分配一个新的块，扩大块
                        block = new TsMemoryBlock(FILE_SIZE);
                        if (block != null) {
                            mFree.put(block.getIndex(), block);
                        }
                        // Capacity grows by one block per call, so the pool reaches its budget
                        // lazily.
                        mSize += FILE_SIZE;
                        if(ShuttleLog.isPrintV())
                        {
                            PLg.i(TsMemoryThread.TAG,"new capability="+mSize);
                        }
                    } catch (OutOfMemoryError e) {
                        if(ShuttleLog.isPrintE())
                        {
                            PLg.e(TsMemoryThread.TAG,"No available memory for ts");
                        }
                        // After an OutOfMemoryError the budget is capped at current capacity, so
                        // later calls stop trying to grow.
                        mRequestSize = mSize;
                    } catch(Throwable t) {
                        //统一捕获
                    }
                }
                // Covers both a failed growth attempt and a pool already at budget.
                if (mFree.size() == 0) {
                    block = null;
                } else {
                    //获取第一位
                    block = mFree.valueAt(0);
                    //从释放中删除
                    mFree.remove(block.getIndex());
                    //加入到占领中
                    mUsed.put(block.getIndex(), block);
                    //设置videoIndex和tsIndex
                    block.setVideoIndex(videoIndex);
                    block.setTsIndex(tsIndex);
                }
            }
            return block;
        }
    }

    /**
     * Returns a block to the free map only if it is in the in-use map. A block whose tags are set
     * (videoIndex above zero, tsIndex zero or more) must match the caller's indexes, otherwise it
     * stays in use. Null or not-in-use blocks are ignored, and the tags are left for the next
     * allocOne to overwrite.
     */
    public static void markFree(TsMemoryBlock block, int videoIndex, int tsIndex) {
        synchronized (TsMemoryPool.class) {
            if (block != null && mUsed.get(block.getIndex()) != null) {
                int curVideoIndex = block.getVideoIndex();
                int curTsIndex = block.getTsIndex();
                if(curVideoIndex > 0 && curTsIndex >= 0 )
                {
                    if((curVideoIndex != videoIndex) || (curTsIndex != tsIndex))
                    {
                        if(ShuttleLog.isPrintW())
                        {
                            PLg.w(TsMemoryThread.TAG, "try to free invalid block, new="+curVideoIndex+"/"+curTsIndex+", old="+videoIndex+"/"+tsIndex);
                        }
                        if(ProxyInnerConfig.DEBUG_BLOCK)
                        {
                            //测试环境发现这个异常，则直接退出进程
                            System.exit(102);
                        }
                        return;
                    }

                }
                //移出占领
                mUsed.remove(block.getIndex());
                //放回释放
                mFree.put(block.getIndex(), block);
            }
        }
    }

    /**
     * Moves every in-use block tagged with videoIndex back to free; index only appears in the log.
     */
    public static void resetUsed(int videoIndex, int index)
    {
        synchronized (TsMemoryPool.class) {
            int size =mUsed.size();
            int i = mUsed.size()-1;
            // Walks backwards because removeAt shifts later entries down; going from the end keeps
            // the unvisited positions valid.
            while(i >= 0)
            {
                TsMemoryBlock block = mUsed.valueAt(i);
                if(block.getVideoIndex() == videoIndex)
                {
                    mFree.put(block.getIndex(), block);
                    mUsed.removeAt(i);
                }
                i--;
            }
             int size2 = size-mUsed.size();
            int total = mUsed.size()+mFree.size();
            // Any block reclaimed here was not returned through markFree, so the count and pool
            // total are logged as an error.
            if(size2 > 0) {
                //找到有未释放的
                if(ShuttleLog.isPrintE())
                {
                    PLg.e(TsMemoryThread.TAG,"ERROR!!!!! memory block is not released, m3u8="+index+", videoIndex="+videoIndex+", size="+size2+", total="+total);
                }

            }
        }
    }
    //释放占应内存：排除当前currentIndex的视频
    public static void resetUsedExclude(int currentIndex, int index)
    {
        // The same reclaim as resetUsed, inverted: every in-use block not tagged with currentIndex
        // goes back to free; index is only logged.
        synchronized (TsMemoryPool.class) {
            int size =mUsed.size();
            int i = mUsed.size()-1;
            while(i >= 0)
            {
                TsMemoryBlock block = mUsed.valueAt(i);
                if(block.getVideoIndex() != currentIndex)
                {
                    mFree.put(block.getIndex(), block);
                    mUsed.removeAt(i);
                }
                i--;
            }
            int size2 = size-mUsed.size();
            int total = mUsed.size()+mFree.size();
            if(size2 > 0) {
                //找到有未释放的
                if(ShuttleLog.isPrintE())
                {
                    PLg.e(TsMemoryThread.TAG,"ERROR!!!!! memory block is not released, using="+index+", videoIndex="+currentIndex+", size2="+size2+", total="+total);
                }

            }
        }
    }

    public static void clear() {
        synchronized (TsMemoryPool.class) {
            // Does nothing before init; otherwise calls clear on each block, empties both maps and
            // resets INIT so the next init can choose a new block size.
            if (INIT) {
                for (int i = 0; i < mFree.size(); i++) {
                    TsMemoryBlock block = mFree.valueAt(i);
                    block.clear();
                }
                mFree.clear();
                for (int i = 0; i < mUsed.size(); i++) {
                    TsMemoryBlock block = mUsed.valueAt(i);
                    block.clear();
                }
                mUsed.clear();
                mSize = 0;
                INIT = false;
            }
        }
    }

    /**
     * Shrinks the pool toward size bytes, rounded up to whole blocks, by dropping free blocks
     * only; in-use blocks are never released here.
     */
    public static void clearLargeMemory(int size) {
        boolean clear=false;
        synchronized (TsMemoryPool.class) {
            // Ceiling division: with 128 KB blocks, 300 KB gives (299 KB / 128 KB + 1) × 128 KB =
            // 384 KB; size 0 gives -1 / FILE_SIZE = 0 in Java, so one block.
            int alloc = ((size - 1) / FILE_SIZE + 1) * FILE_SIZE;
            if(mRequestSize<=alloc) {
                return;
            }
            // Capacity already within the target: only the budget is lowered, so the pool never
            // grows past it.
            if(mSize<=alloc) {
                //没有分配就释放也没必要，设置一个最小的
                mRequestSize=alloc;
                return;
            }
            // Drops free blocks from the highest index down until capacity reaches the target or
            // no free block remains, so in-use blocks can keep capacity above the target.
            while (alloc < mSize) {
                int size1 = mFree.size();
                if (size1 > 0) {
                    TsMemoryBlock block = mFree.valueAt(size1 - 1);
                    block.clear();
                    mFree.removeAt(size1 - 1);
                    mSize -= FILE_SIZE;
                    clear=true;
                } else {
                    break;
                }
            }
            if (clear) {
                // The budget is set to what remains, so allocOne does not grow the pool back.
                mRequestSize = mSize;
            }
        }
        if(clear) {
            // Runs the collector after leaving the lock, so other pool calls are not blocked while
            // it works.
            System.gc();
        }

    }
}
