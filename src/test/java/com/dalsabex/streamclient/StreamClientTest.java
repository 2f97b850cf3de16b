/*
 * Drives one record stream through the StreamClient singleton. The client handle's callback
 * collects the type of every received buffer and every signal result. A request without serial,
 * address and port is refused, and the filled request opens a session. The test then polls until a
 * buffer of type 100 arrives and checks the order of buffer types, the single signal, the
 * server-info and count-time queries, and cleanup.
 */
package com.dalsabex.streamclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** StreamClient, the wrapper of the stream path, through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StreamClientTest {

    @Test
    public void recordStreamSendsPidHeaderFramesAndEnd() throws Exception {
        // Callbacks may run on another thread, so both lists are copy-on-write and can be read
        // safely while being appended to.
        final List<Integer> types = new CopyOnWriteArrayList<Integer>();
        final List<Integer> signals = new CopyOnWriteArrayList<Integer>();
        StreamClient client = StreamClient.getInstance();
        long handle = client.creatStreamClient(new StreamClientCallback() {
            public void onFnPopRecvData(long pUser, int h, int type, byte[] buf, int len) {
                types.add(type);
            }

            public void onFnGetSignalProccessResult(long pUser, int h, int signal) {
                signals.add(signal);
            }
        });
        assertTrue(handle != StreamClient.STREAM_CLN_INVALID_HANDLE);
        CLNSTARTRECORDREQ_INFO_S req = new CLNSTARTRECORDREQ_INFO_S();
        // A fresh request has no serial, address or port, and startRecordStream returns -1 for it.
        assertEquals(-1, client.startRecordStream(handle, true, req));
        req.serial = "D100";
        req.streamSvrAddr = "127.0.0.1";
        req.streamSrvPort = 6000;
        int session = client.startRecordStream(handle, true, req);
        assertTrue(session >= 0);
        // Polls every 20 ms for at most 5 s. If type 100 never comes, the asserts below fail
        // instead of the test hanging.
        long end = System.currentTimeMillis() + 5000;
        while (!types.contains(100) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(4, (int) types.get(0));
        assertEquals(StreamClient.CLN_STREAM_TYPE_HEADER, (int) types.get(1));
        assertEquals(StreamClient.CLN_STREAM_TYPE_DATA, (int) types.get(2));
        assertEquals(100, (int) types.get(types.size() - 1));
        assertEquals(1, signals.size());
        assertEquals(0, (int) signals.get(0));
        assertEquals("127.0.0.1:6000", client.queryRealStreamSrvInfo(handle, StreamClient.CLN_BUSINESS_TYPE_PREVIEW));
        // The array is sized by CLN_TIME_LEN and indexed by the CLN_TIME_* constants. Here the
        // host entry must show at least 20 after the stream has run.
        long[] times = new long[StreamClient.CLN_TIME_LEN];
        assertEquals(0, client.queryStreamClnCountTime(handle, 0, times));
        assertTrue(times[StreamClient.CLN_TIME_VTDU_HOST] >= 20);
        // stopRealStream on this record session is expected to return -1; the handle is still
        // deleted afterwards.
        assertEquals(-1, client.stopRealStream(handle, session));
        client.deleteStreamClient(handle);
    }
}
