package com.dalsabex.streamconvert;

/**
 * Audio track description handed to SetAudioDecParam; every field is a plain int.
 */
public class HK_TRACK_AUDIO
{
	public int	dwCodeType;		//音频格式 0音频数据 1 mulaw(PT_AUDIO_ULAW += 0x80)  2 g722 
	public int	dwSamplesrate;	//采样率,单位Hz
	public int	dwDelayTime;	//音频延时
	public int	dwChannels;		//通道数
	public int	dwBitsPerSample;//单点采样位数
	public int	dwBitrate;		//音频码率
}
