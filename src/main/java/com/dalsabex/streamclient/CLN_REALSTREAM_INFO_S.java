package com.dalsabex.streamclient;

/**
 * Ints default to 0 and strings to null; streamSrvPort has no range check.
 */
public class CLN_REALSTREAM_INFO_S {
  //客户端类型
  public int clnType;
  //设备序列号
  public String serial;
  //客户端上线通道号
  public int channelNumber;
  //码流类型
  public int streamType;
  //客户端上线token
  public String token;
  //流服务器地址
  public String streamSvrAddr;
  //流服务器地址端口
  public int streamSrvPort;
  //客户端业务类型
  public int businessType;
  //运营商类型 
  public int clnIspType;
}
