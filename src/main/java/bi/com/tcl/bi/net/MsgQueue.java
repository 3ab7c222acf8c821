/*
 * Holds queued JSON strings in memory in a CopyOnWriteArrayList, so the list from getQueueList can
 * be iterated while another thread adds.
 */
package bi.com.tcl.bi.net;

import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class MsgQueue implements IMsgQueue {

    private CopyOnWriteArrayList<String> mQueue;

    public MsgQueue() {
        mQueue = new CopyOnWriteArrayList<>();
    }

    /**
     * 判断队列是否为空
     *
     * @return
     */
    @Override
    public boolean isQueueEmpty() {
        return mQueue.isEmpty();
    }

    /**
     * 获得队列的字节大小
     *
     * @return
     */
    @Override
    public int getQueueByteSize() {
        // Measures the list's toString form in the default charset, so brackets and ", "
        // separators count: entries "ab" and "c" give "[ab, c]", 7 bytes.
        return mQueue!=null?mQueue.toString().getBytes().length:0;
    }

    /**
     * 删除队列数据
     */
    @Override
    public void removeQueueData() {
        mQueue.clear();
    }

    /**
     * 向队列添加数据
     *
     * @param dataJson
     */
    @Override
    public void addQueue(String dataJson) {
        // Null and empty strings are dropped and add neither count nor bytes.
        if (!TextUtils.isEmpty(dataJson)) {
            mQueue.add(dataJson);
        }
    }

    /**
     * 返回队列
     *
     * @return
     */
    @Override
    public CopyOnWriteArrayList<String> getQueueList() {
        return mQueue;
    }
}
