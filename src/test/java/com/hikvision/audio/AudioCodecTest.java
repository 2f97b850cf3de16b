package com.hikvision.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioCodecTest {

    private static byte[] pcm(int... samples) {
        byte[] b = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            b[2 * i] = (byte) samples[i];
            b[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return b;
    }

    private static int sample(byte[] b, int i) {
        return (short) ((b[2 * i] & 0xFF) | (b[2 * i + 1] << 8));
    }

    @Test
    public void g711RoundTripsWithinItsStep() {
        int[] samples = {0, 100, -100, 1000, -1000, 12000, -12000, 32000, -32000};
        for (int type : new int[] {AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A,
                AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711U}) {
            AudioCodec codec = new AudioCodec();
            assertEquals(0, codec.openAudioEncoder(type));
            assertEquals(0, codec.openAudioDecoder(type));
            byte[] in = pcm(samples);
            byte[] enc = new byte[AudioCodec.G711_ENC_SIZE];
            assertEquals(samples.length, codec.encodeAudioData(in, in.length, enc));
            byte[] out = new byte[AudioCodec.G711_DEC_SIZE];
            assertEquals(in.length, codec.decodeAudioData(enc, samples.length, out));
            for (int i = 0; i < samples.length; i++) {
                int error = Math.abs(sample(out, i) - samples[i]);
                assertTrue(type + ": " + samples[i] + " -> " + sample(out, i), error <= Math.abs(samples[i]) / 16 + 8);
            }
            assertEquals(0, codec.release());
        }
    }

    @Test
    public void volumeScalesDecodedPcm() {
        AudioCodec codec = new AudioCodec();
        AudioCodecParam param = new AudioCodecParam();
        param.nVolume = 50;
        assertEquals(0, codec.setAudioParam(param));
        codec.openAudioDecoder(AudioCodecParam.AudioEncodeType.AUDIO_TYPE_PCM);
        byte[] out = new byte[4];
        assertEquals(4, codec.decodeAudioData(pcm(1000, -2000), 4, out));
        assertEquals(500, sample(out, 0));
        assertEquals(-1000, sample(out, 1));
        codec.setVolume(100);
        codec.decodeAudioData(pcm(1000, -2000), 4, out);
        assertEquals(1000, sample(out, 0));
        codec.release();
    }
}
