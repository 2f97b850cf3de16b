/*
 * Runs a two-way voice session with a stream client's device. start opens a talk handle on
 * TTSClient for "serial:channel", then sets up an A-law codec and an AudioTrack that is already
 * playing. openVoiceTalkMicrophone starts a thread that records, encodes and sends, while
 * onDataCallBack decodes incoming voice into the track. The volatile flags mIsMicOn and mIsPressed
 * are written by the caller and read by the mic thread and the callback. stop closes the
 * microphone first, joining its thread, then tears down the handle, codec and track.
 */
package com.oblatix.stream;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.dalsabex.TTSClient.TTSClient;
import com.dalsabex.TTSClient.TTSClientCallback;
import com.hikvision.audio.AudioCodec;
import com.hikvision.audio.AudioCodecParam;

/**
 * Voice talk with the device of a stream client, through a TTSClient talk session. Speech is
 * G.711 A-law at 8 kHz: the microphone's PCM is encoded with AudioCodec and sent; the device's voice
 * is decoded and played. In half duplex the microphone is sent, and the device not played, only
 * while the talk button is pressed.
 */
public class VoiceTalk implements TTSClientCallback {
	private static final String TAG = "VoiceTalk";
	private static final int SAMPLE_RATE = 8000;

	private final EZStreamClient mClient;
	private final boolean mIsFullDuplex;
	private final TTSClient mTTSClient = TTSClient.getInstance();
	/**
	 * -1 means no talk session; stop and openVoiceTalkMicrophone check this before using the
	 * handle.
	 */
	private int mTalkHandle = -1;
	private AudioCodec mCodec;
	private AudioTrack mAudioTrack;
	private Thread mMicThread;
	/**
	 * Loop condition of the mic thread; only closeVoiceTalkMicrophone clears it.
	 */
	private volatile boolean mIsMicOn = false;
	private volatile boolean mIsPressed = false;

	public VoiceTalk(EZStreamClient client, boolean isFullDuplex) {
		mClient = client;
		mIsFullDuplex = isFullDuplex;
	}

	/** Returns 0, 2 without a device source, 3 when no talk can be made, or the talk's error code. */
	public int start() {
		// The device serial and channel come from the client's init parameters, so without them no
		// talk target can be named.
		InitParam param = mClient == null ? null : mClient.getInitParam();
		if (param == null || param.szDevSerial == null) {
			return 2;
		}
		TTSClient.initLib();
		mTalkHandle = mTTSClient.createTalk(this);
		if (mTalkHandle < 0) {
			return 3;
		}
		int ret = mTTSClient.startTalk(mTalkHandle, param.szDevSerial + ":" + param.iChannel);
		// A failed start destroys the handle and resets it to -1, so a later stop does not act on
		// a half-open session.
		if (ret != 0) {
			mTTSClient.destroyTalk(mTalkHandle);
			mTalkHandle = -1;
			return ret;
		}
		mCodec = new AudioCodec();
		AudioCodecParam codecParam = new AudioCodecParam();
		codecParam.nSampleRate = SAMPLE_RATE;
		codecParam.nBitWidth = AudioCodecParam.AudioBitWidth.AUDIO_WIDTH_16BIT;
		codecParam.nChannel = AudioCodecParam.AudioChannel.AUDIO_CHANNEL_MONO;
		codecParam.nVolume = 100;
		codecParam.nCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A;
		mCodec.setAudioParam(codecParam);
		mCodec.openAudioEncoder(AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A);
		mCodec.openAudioDecoder(AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A);
		// The track's buffer holds at least ten decoded G.711 frames, or the platform minimum if
		// that is larger.
		int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(size, AudioCodec.G711_DEC_SIZE * 10), AudioTrack.MODE_STREAM);
		mAudioTrack.play();
		return 0;
	}

	public void stop() {
		// The mic thread is joined before the handle is destroyed, so it sends nothing on a handle
		// that is gone.
		closeVoiceTalkMicrophone();
		if (mTalkHandle >= 0) {
			mTTSClient.stopTalk(mTalkHandle);
			mTTSClient.destroyTalk(mTalkHandle);
			mTalkHandle = -1;
		}
		if (mCodec != null) {
			mCodec.release();
			mCodec = null;
		}
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}

	public void processRemoteVoiceData(byte[] data, int len) {
		// Each field is read once, so the null check and the use below see the same objects even
		// if stop runs meanwhile.
		AudioCodec codec = mCodec;
		AudioTrack track = mAudioTrack;
		// Also returns before start and after stop, when the codec or track is null.
		if (codec == null || track == null || (!mIsFullDuplex && mIsPressed)) {
			return;
		}
		// G.711 decodes one byte into one 16-bit sample, so len encoded bytes give at most len*2
		// PCM bytes, e.g. 160 bytes become 320.
		byte[] pcm = new byte[len * 2];
		int n = codec.decodeAudioData(data, len, pcm);
		if (n > 0) {
			track.write(pcm, 0, n);
		}
	}

	public void updateVoiceTalkButtonPressStatus(boolean isPressed) {
		mIsPressed = isPressed;
	}

	public void setVoiceVolume(int volume) {
		if (mCodec != null) {
			mCodec.setVolume(volume);
		}
	}

	public int setWriteFile(boolean isWrite) {
		// Returns 3 before start or after stop, the same code start uses when no talk can be made.
		return mCodec == null ? 3 : mCodec.setWriteFile(isWrite);
	}

	public void openVoiceTalkMicrophone() {
		// Does nothing without a session or while a thread is already running, so a second call
		// cannot start a second recorder.
		if (mTalkHandle < 0 || mMicThread != null) {
			return;
		}
		mIsMicOn = true;
		mMicThread = new Thread(new Runnable() {
			public void run() {
				int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, AudioCodec.G711_DEC_SIZE * 10));
				record.startRecording();
				byte[] pcm = new byte[AudioCodec.G711_DEC_SIZE];
				byte[] encoded = new byte[AudioCodec.G711_ENC_SIZE];
				while (mIsMicOn) {
					int n = record.read(pcm, 0, pcm.length);
					// Reading continues in half duplex while the button is up; those frames are
					// dropped rather than encoded.
					if (n > 0 && (mIsFullDuplex || mIsPressed)) {
						int m = mCodec.encodeAudioData(pcm, n, encoded);
						if (m > 0) {
							mTTSClient.inputAudioDataEx(mTalkHandle, encoded, m, TTSClient.AUDIO_CODE_TYPE_G711_A);
						}
					}
				}
				// The recorder is stopped and released on the same thread that read from it, once
				// the loop sees mIsMicOn cleared.
				record.stop();
				record.release();
			}
		}, "VoiceTalkMic");
		mMicThread.start();
	}

	public void closeVoiceTalkMicrophone() {
		mIsMicOn = false;
		if (mMicThread != null) {
			try {
				mMicThread.join();
			} catch (InterruptedException e) {
				// The interrupt status is restored for the caller, and mMicThread is cleared
				// either way.
				Thread.currentThread().interrupt();
			}
			mMicThread = null;
		}
	}

	/** The device's voice from the talk session. */
	@Override
	public void onDataCallBack(byte[] data, int len) {
		processRemoteVoiceData(data, len);
	}

	@Override
	public void onMessageCallBack(int msgType) {
		// Talk messages are only logged; they change no state here.
		Log.d(TAG, "talk message " + msgType);
	}
}
