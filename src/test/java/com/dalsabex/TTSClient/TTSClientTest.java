/*
 * Checks one talk session on the TTSClient singleton. The library is initialised and a talk is
 * created with a callback that logs every data and message event into one list. Audio is then fed
 * before start, after start and after stop, and the list is checked at the end. Audio comes back
 * through the callback only between a successful startTalkEx and stopTalk.
 */
package com.dalsabex.TTSClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** TTSClient, the talk wrapper, through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TTSClientTest {

    @Test
    public void talkEchoesAudioWhileStarted() {
        // Data arrays and message ints go into the same list, so the final checks also fix the
        // order: the start message comes before the echoed audio.
        final List<Object> got = new ArrayList<Object>();
        TTSClient tts = TTSClient.getInstance();
        assertTrue(TTSClient.initLib());
        int talk = tts.createTalk(new TTSClientCallback() {
            public void onDataCallBack(byte[] data, int len) {
                got.add(data);
            }

            public void onMessageCallBack(int msgType) {
                got.add(msgType);
            }
        });
        assertTrue(talk >= 0);
        byte[] voice = {1, 2, 3};
        assertFalse(tts.inputAudioData(talk, voice, 3));
        // An empty serial makes startTalk fail with -1, so the talk stays unstarted until
        // startTalkEx with a serial and channel string returns 0.
        assertEquals(-1, tts.startTalk(talk, ""));
        assertEquals(0, tts.startTalkEx(talk, "D200:1"));
        assertTrue(tts.inputAudioDataEx(talk, voice, 3, TTSClient.AUDIO_CODE_TYPE_G711_A));
        assertTrue(tts.stopTalk(talk));
        assertFalse(tts.inputAudioData(talk, voice, 3));
        assertTrue(tts.destroyTalk(talk));
        assertTrue(TTSClient.finiLib());
        // Exactly two events are expected: the start-base message and one echo of the three bytes
        // sent while started. The refused inputs before start and after stop add nothing.
        assertEquals(TTSClient.TTS_START_BASE_CODE, got.get(0));
        assertArrayEquals(voice, (byte[]) got.get(1));
        assertEquals(2, got.size());
    }
}
