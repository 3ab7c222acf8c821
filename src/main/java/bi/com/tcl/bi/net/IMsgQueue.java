/*
 * Contract for a string message queue that a reporter fills, sizes by bytes and count, reads whole
 * and then clears.
 */
package bi.com.tcl.bi.net;

import java.util.concurrent.CopyOnWriteArrayList;

public interface IMsgQueue {
    /**
     * 判断队列是否为空
     *
     * @return
     */
    boolean isQueueEmpty();

    int getQueueByteSize();         //获得队列的字节大小

    void removeQueueData();            //删除队列数据

    void addQueue(String dataJson);          //向队列添加数据

    CopyOnWriteArrayList<String> getQueueList();       //返回队列
}
