package com.dalsabex.streamclient;

/**
 * Inherits all live-stream request fields and adds the start/stop times and codes for playback.
 */
public class CLNSTARTRECORDREQ_INFO_S extends CLN_REALSTREAM_INFO_S {
  // begin time
  public String startTime;
  // end time
  public String stopTime;
  public String permanentCode;
  //通道序列号
  public String chnlSerial;


}
