/*
 * Presents P2P TS data as an InputStream, keeping its own byte offset so each getData call
 * continues where the previous read stopped.
 */
package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.IOException;
import java.io.InputStream;

public class TsMemoryP2pStream extends InputStream {
    private IP2p.ITsData mTsData;
    /**
     * Offset of the next byte to fetch; it advances only by positive getData results.
     */
    private int mReadCount;

    private static byte[] OneByteArray = new byte[1];

    /**
     * A positive use resumes from that byte offset; otherwise reading starts at 0.
     */
    public TsMemoryP2pStream(IP2p.ITsData tsData, int use){
        mReadCount = 0;
        mTsData = tsData;
        if (use > 0){
            //从上次读取位置继续读取
            mReadCount = use;
            if (ShuttleLog.isPrintD()) PLg.i(TsMemoryThread.TAG, "downloadTs: ts index(" + tsData.getTsIndex() + ") use private p2p. start download=" + use);
        }
    }

    public void close() throws IOException {
        mTsData = null;
    }

    public int read() throws IOException {
        // Reads one byte with a 1000 timeout into a static buffer that all instances share.
        int ret = mTsData.getData(OneByteArray, 0, 1, mReadCount, 1000);
        int val;
        if (ret > 0){
            mReadCount += ret;
            // Masking gives 0 to 255, so byte 0xFF is not read as -1.
            val = OneByteArray[0] & 0xFF;
        } else {
            //end of file
            val = -1;
        }
        return val;
    }

    public int read(byte[] b, int off, int len){
        // Returns getData's result unchanged, including zero or negative values, using the short
        // private-P2P timeout.
        int ret = mTsData.getData(b, off, len, mReadCount, RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P);
        if (ret > 0){
            mReadCount += ret;
        }
        return ret;
    }
}
