package com.dalsabex.streamconvert;

/***音视频转换码流类回调
 *
 */
public class StreamConvertCB {
	
	/**@brief 视频转换库回调接口
	 * @param [in] pMatricBuf 的码流数据
	 * @param [in] Len 码流数据长度
	 * @param [in] dwDataType  数据类型 0－多媒体数据 1－音频数据
	 */
	public interface OutputDataCB
	{
		/**
		 * dwDataType is StreamConvert.MULTI_DATA (0) or StreamConvert.AUDIO_DATA (1).
		 */
		public void onOutputData(byte[] pMatricBuf, int Len, int dwDataType, byte[] oInfo);
	};

}
