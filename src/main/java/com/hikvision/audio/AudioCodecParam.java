/*
 * Holds the settings handed to AudioCodec.setAudioParam, with nested groups of constants that give
 * the codes for each setting. All fields start at 0 until they are set.
 */
package com.hikvision.audio;

public class AudioCodecParam {
	// 音频数据采样率
	public static class AudioSampleRate {
		public static final int AUDIO_SAMPLERATE_8K = 8000;
		public static final int AUDIO_SAMPLERATE_16K = 16000;
		public static final int AUDIO_SAMPLERATE_32K = 32000;
		/**
		 * The 44K rate is 44100 Hz, not 44000.
		 */
		public static final int AUDIO_SAMPLERATE_44K = 44100;
		public static final int AUDIO_SAMPLERATE_48K = 48000;		
	}
	
	// 音频数据量化位宽
	public static class AudioBitWidth {		
		/**
		 * These are codes, not byte counts: 16-bit is 2 and 8-bit is 3, so storing 1 for 8-bit
		 * matches neither.
		 */
		public static final int AUDIO_WIDTH_16BIT = 2;
		public static final int AUDIO_WIDTH_8BIT = 3;
	}
	
	// 单双声道定义
	public static class AudioChannel {		
		public static final int AUDIO_CHANNEL_MONO = 1;
		public static final int AUDIO_CHANNEL_STEREO = 2;		
	}
	
	// 音频数据编码格式
	public static class AudioEncodeType {		
		/**
		 * Codec codes for nCodecType; a field left at 0 selects PCM.
		 */
		public static final int AUDIO_TYPE_PCM = 0;
		public static final int AUDIO_TYPE_G711A = 1;
		public static final int AUDIO_TYPE_G711U = 2;
		public static final int AUDIO_TYPE_G722 = 3;
		public static final int AUDIO_TYPE_G726 = 4;	
		public static final int AUDIO_TYPE_MPEG2 = 5;
		public static final int AUDIO_TYPE_AAC = 6;
		public static final int AUDIO_TYPE_G723 = 7;
		public static final int AUDIO_TYPE_G729 = 8;				
	}
	
	public static class AudioMicType {		
		public static final int DEFAULT = 0;
		public static final int AUDIO_MIC = 1;
		public static final int AUDIO_CAMCORDER = 2;			
	}
	
	public static class AudioBitRate {
		/**
		 * Values are in bits per second. The 53 and 63 names stand for 5300 and 6300, so the name
		 * drops the decimal point.
		 */
		public static final int AUDIO_BITRATE_53 = 5300;        	///< 速率53
		public static final int AUDIO_BITRATE_63 = 6300;         	///< 速率63
		public static final int AUDIO_BITRATE_8K = 8000;         	///< 速率8K
		public static final int AUDIO_BITRATE_16K = 16000;    	    ///< 速率16K
		public static final int AUDIO_BITRATE_24K = 24000;    	    ///< 速率24K
		public static final int AUDIO_BITRATE_32K = 32000;    	    ///< 速率32K
		public static final int AUDIO_BITRATE_40K = 40000;   	    ///< 速率40K
		public static final int AUDIO_BITRATE_48K = 48000;   	    ///< 速率48K
		public static final int AUDIO_BITRATE_56K = 56000;  	    ///< 速率56K
		public static final int AUDIO_BITRATE_64K = 64000;  	    ///< 速率64K
		public static final int AUDIO_BITRATE_80K = 80000;          ///< 速率80K
		public static final int AUDIO_BITRATE_96K = 96000;  	    ///< 速率96K
		public static final int AUDIO_BITRATE_112K = 112000; 	    ///< 速率112K
		public static final int AUDIO_BITRATE_128K = 128000;  	    ///< 速率128K
		public static final int AUDIO_BITRATE_144K = 144000;  	    ///< 速率144K
		public static final int AUDIO_BITRATE_160K = 160000;  	    ///< 速率160K
		public static final int AUDIO_BITRATE_192K = 192000;  	    ///< 速率192K
	}	
	
	/**
	 * Given in Hz, as with the AudioSampleRate values.
	 */
	public int nSampleRate; // 数据库采样率
	public int nBitWidth; // 量化位宽: 16bit = 2, 8bit = 3
	public int nChannel; // 单双声道通道 1,2
	public int nVolume; //  音量百分比
	public int nCodecType; // 编码格式
	/**
	 * Takes an AudioBitRate value in bits per second, for example 64000 for 64 kbit/s.
	 */
	public int nBitRate; // AAC码率	
}
