/*
 * Wraps a native audio encoder and decoder. Each instance takes a port from the native engine when
 * it is constructed, and every public method forwards to a native call with that port. The engine
 * library loads once when the class initializes, and a load failure there is not caught.
 */
package com.hikvision.audio;

public class AudioCodec {
	private static final String TAG = "AudioCodec";
	/**
	 * Stays -1 only until the constructor stores the port from GetPort. Release frees that port
	 * without clearing this field, so the instance must not be used afterwards.
	 */
	private int mPort = -1;	
	/**
	 * Paired sizes for each codec, encoded against decoded. For G711 the pair is 160 and 320, a
	 * 1:2 ratio, while for G722 it is 80 and 1280.
	 */
	public static final int G711_ENC_SIZE = 160;
	public static final int G711_DEC_SIZE = 320;

	public static final int G722_ENC_SIZE = 80;
	public static final int G722_DEC_SIZE = 1280;

	public static final int G723_ENC_SIZE = 40;
	public static final int G723_DEC_SIZE = 2400;

	public static final int AAC_ENC_SIZE = 640;
	public static final int AAC_DEC_SIZE = 320;

	public static final int G726_ENC_SIZE = 80;
	public static final int G726_DEC_SIZE = 640;

	public static final int MPEG2_ENC_SIZE = 144;
	public static final int MPEG2_DEC_SIZE = 4608;

	public static final int G729_ENC_SIZE = 10;
	public static final int G729_DEC_SIZE = 160;

	static {
		System.loadLibrary("AudioEngine");
	}

	public static class AudioParamDown {
		public int nSampleRate; // 数据库采样率
		public int nBitWidth; // 量化位宽: 16bit = 2, 8bit = 3 
		public int nChannel; // 单双声道通道 1,2
		public int nVolume; //  音量百分比
		public int nCodecType; // 编码格式
		public int nBitRate; // AAC码率
	}	

	public AudioCodec() {
		mPort = GetPort();
	}

	public int release() {
		return FreePort(mPort);
	}

	public int openAudioDecoder(int nType) {
		return OpenAudioDecoder(mPort, nType);
	}

	/**
	 * No output length is passed, so decOutBuffer must already be large enough to hold all the
	 * decoded data.
	 */
	public int decodeAudioData(byte[] decInBuffer, int nDecInBufferSize, byte[] decOutBuffer) {
		return DecodeAudioData(mPort, decInBuffer, nDecInBufferSize,
                decOutBuffer);
	}

	public int openAudioEncoder(int nType) {
		return OpenAudioEncoder(mPort, nType);
	}

	/**
	 * The same rule as for decoding applies: the size of encOutBuffer is not passed, so it must be
	 * large enough for the encoded output.
	 */
	public int encodeAudioData(byte[] audioBuffer, int readBytes, byte[] encOutBuffer) {
		return EncodeAudioData(mPort, audioBuffer, readBytes, encOutBuffer);
	}

	public int setAudioParam(AudioCodecParam audioParam) {
		return SetAudioParam(mPort, audioParam);
	}

	public int setAecRefIndex(int nTimeInterval) {
		return SetAecBufRefIndex(mPort, nTimeInterval);
	}

	public int setWriteFile(boolean bIsWrite) {
		return SetWriteFile(mPort, bIsWrite);
	}
	
	public int setVolume(int nVolume) {
		return SetVolume(mPort, nVolume);
	}
	
	private native int GetPort();

	private native int FreePort(int port);

	private native int OpenAudioDecoder(int port, int nDecodeType);

	private native int DecodeAudioData(int port, byte[] decInBuffer,
			int nDecInBufferSize, byte[] decOutBuffer);

	private native int CloseAudioDecoder(int port);

	private native int OpenAudioEncoder(int port, int nEncodeType);

	private native int EncodeAudioData(int port, byte[] audioBuffer, int readBytes, byte[] encOutBuffer);

	private native int CloseAudioEncoder(int port);

	private native int SetAecBufRefIndex(int port, int nTimeInterval);

	private native int SetWriteFile(int port, boolean bIsWrite);

	private native int SetAudioParam(int port, AudioCodecParam audioParam);
	
	private native int SetVolume(int port, int nVolume);
}
