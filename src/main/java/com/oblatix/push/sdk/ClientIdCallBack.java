package com.oblatix.push.sdk;

/**
 * app获得clientId需要异步调用，sdk会返回一个回调函数需要用户重新实现该接口
 *
 */

public interface ClientIdCallBack {

	//回调返回clientid

	public void clientId(String clientId);

}
