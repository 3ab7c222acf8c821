/*
 * Checks that a running-status report given to the proxy listener is remembered and later
 * attached, as the extra, to a decoder error converted by TsProxyManager. The record is static, so
 * the private reset runs after each test.
 */
package com.yunos.tv.player.tsproxy;

import static org.junit.Assert.assertEquals;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error.MediaErrorFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** A decoder error that follows a stream failure of the local proxy carries the proxy's extra code. */
@RunWith(RobolectricTestRunner.class)
public class TsProxyManagerTest {

    @After
    public void clearTheProxyRecord() throws Exception {
        // reset is private and static, so it is found with getDeclaredMethod, opened with
        // setAccessible and invoked with a null target.
        java.lang.reflect.Method reset = TsProxyManager.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    @Test
    public void aDecoderErrorTakesTheExtraTheProxyRecorded() {
        // The status text "34908" is the number the converted error must carry as its extra; the
        // map passed is empty.
        new TsProxyManager.ProxyListener().onRunningStatus(ErrorCode.PROXY_M3U8_REQUEST_EXCEPTION, "34908",
                new HashMap<String, String>());
        IMediaError decoder = MediaErrorFactory.create(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, 100000001, 1);
        assertEquals(34908, TsProxyManager.convertErrorCode(decoder).getExtra());
    }
}
