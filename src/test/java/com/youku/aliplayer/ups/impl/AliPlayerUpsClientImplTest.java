/*
 * Builds an ups client through AliPlayerFactory with a user id and asks it for one video's
 * metadata against StubServer. Each test checks how a canned reply folder ends, in onUpsOk or in
 * onUpsFailed. request() resets both result fields, swaps the stub folder, clears recorded
 * requests and waits until a callback sets its field, so each test reads only its own request's
 * outcome.
 */
package com.youku.aliplayer.ups.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.fun.orange.TestWaits.waitFor;

import org.robolectric.RuntimeEnvironment;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.aliplayer.ups.params.RequestError;
import com.youku.aliplayer.ups.params.RequestParams2;
import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.model.UpsParams;
import com.youku.ups.response.StreamInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubs.server.StubServer;

/** The ups request of the player: built, sent to the server stand-in, and its answer parsed. */
@RunWith(RobolectricTestRunner.class)
public class AliPlayerUpsClientImplTest {
    /**
     * Set by onUpsOk; null while no answer arrived or when the request failed.
     */
    private UpsInfoHelper ok;
    /**
     * Set by onUpsFailed; carries the error type, code, info and source that the tests inspect.
     */
    private RequestError failed;

    /**
     * Resets both fields first, so a result left from an earlier call in the same test cannot end
     * the wait at once.
     */
    private void request(String folder) throws Exception {
        ok = null;
        failed = null;
        // The folder is appended to the player stub path; each suffix picks a different canned
        // answer.
        StubServer.serve(new File("src/test/resources/stubdata/player" + folder));
        StubServer.clearRequests();
        RequestParams2 params = new RequestParams2();
        params.setUserId("u1");
        AliPlayerUpsClient client = AliPlayerFactory.createAliPlayerUps(
                RuntimeEnvironment.getApplication(), params);
        UpsParams ups = new UpsParams();
        ups.vid = "XV1";
        ups.appKey = "XV1";
        client.getVideoMetaByUpsParams(ups, new AliPlayerUpsClient.Callback() {
            @Override
            public void onUpsOk(UpsInfoHelper videoMeta) {
                ok = videoMeta;
            }

            @Override
            public void onUpsFailed(RequestError error) {
                failed = error;
            }
        });
        // Returns once either callback has fired, or after TestWaits' timeout, in which case the
        // asserts that follow fail.
        waitFor(0, () -> ok != null || failed != null);
    }

    @Test
    public void parsesTheStreamsOfTheAnswer() throws Exception {
        request("");
        // The message shows the failure's code and info if the request failed when it should have
        // succeeded.
        assertNull(failed == null ? null : failed.errorCode + " " + failed.errorInfo, failed);
        assertNotNull(ok);
        List<StreamInfo> streams = ok.getUpsInfoDelegate().getStreamInfo();
        // The answer offers two streams; the second one's type and m3u8 URL are checked.
        assertEquals(2, streams.size());
        assertEquals("mp4hd2", streams.get(1).streamType);
        assertEquals("http://vod.example.com/v/b.m3u8", streams.get(1).m3u8Url);
        // the ups request among what was asked (an earlier class's report may arrive in between)
        String url = StubServer.requests().stream().map(r -> r[1])
                .filter(u -> u.startsWith("http://video-api.example/ups/get.json?")).findFirst().orElse(null);
        assertNotNull("no ups request", url);
        // The URL carries the vid set on UpsParams and the user id given to RequestParams2 as
        // utid.
        assertTrue(url, url.contains("&vid=XV1") && url.contains("utid=u1"));
    }

    @Test
    public void anErrorInTheAnswerFailsAsUpsError() throws Exception {
        request("/upserror");
        assertNull(ok);
        assertNotNull(failed);
        // A reply the server marks as an error surfaces as UPS_ERROR with the server's message and
        // a non-null source.
        assertEquals(ErrorCodeType.UPS_ERROR, failed.errorCodeType);
        assertEquals("video is private", failed.errorInfo);
        assertNotNull(failed.source);
    }

    @Test
    public void anUnreadableAnswerFailsLocallyUnlessItIsTheFlowLimitPage() throws Exception {
        // This reply cannot be parsed, so the client reports a local error with ErrorHelper's
        // local code.
        request("/upsbroken");
        assertNull(ok);
        assertEquals(ErrorCodeType.LOCAL_ERROR, failed.errorCodeType);
        assertEquals(com.youku.ups.request.data.ErrorHelper.getLocalErrorCode(), failed.errorCode);
        assertTrue(String.valueOf(failed.errorInfo), String.valueOf(failed.errorInfo).startsWith("local error:"));

        // This reply is also not a valid answer, but the client reports it as UPS_ERROR with the
        // fixed code asserted below instead of a local error.
        request("/upslimit");
        assertNull(ok);
        assertEquals(ErrorCodeType.UPS_ERROR, failed.errorCodeType);
        assertEquals(28109, failed.errorCode);
    }

    @Test
    public void anAnswerWithAnHttpErrorFailsWithItsStatus() throws Exception {
        // The stub has no such folder and answers 404, which reaches the callback as HTTP_ERROR
        // with the status as the code.
        request("/nosuchfolder");
        assertNull(ok);
        assertEquals(ErrorCodeType.HTTP_ERROR, failed.errorCodeType);
        assertEquals(404, failed.errorCode);
    }
}
