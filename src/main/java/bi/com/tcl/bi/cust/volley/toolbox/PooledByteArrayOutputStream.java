package bi.com.tcl.bi.cust.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 池化的字节 流    不然内存 比较的危险
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    private final ByteArrayPool mPool;

    /**
     * 构造器 来当前的字节流 底层来做字节池的 优化工作
     *
     * @param bp      池化工具类
     * @param blockOn
     */
    public PooledByteArrayOutputStream(ByteArrayPool bp, int blockOn) {
        this.mPool = bp;
        // The initial buffer comes from the pool and is at least 256 bytes.
        buf = this.mPool.getBuf(Math.max(blockOn, 256));
    }

    @Override
    public void close() throws IOException {
        // The buffer goes back to the pool and buf is cleared, so the stream must not be written
        // after close.
        mPool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        // If the stream is collected, the buffer still goes back to the pool.
        mPool.returnBuf(buf);
    }

    /**
     * 实现字节池化的 操作
     * @param oneByte
     */
    private void ensureCapacity(int oneByte) {
        if (count + oneByte > buf.length) {
            // The buffer grows to twice the needed size. For example, count 510 plus a 10-byte
            // write asks for 1040. Existing bytes are copied and the old buffer is pooled.
            byte[] newbuf = mPool.getBuf((count + oneByte) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            mPool.returnBuf(buf);
            buf = newbuf;
        }
    }

    /**
     * 进行池化的写操作。
     * @param buffer 字节数组
     * @param offset 偏移量
     * @param len 长度
     */
    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Capacity is ensured first, so the base class never allocates its own array.
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
