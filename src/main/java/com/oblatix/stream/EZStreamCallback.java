/*
 * Everything a stream client reports passes through these three methods, each tagged with an int
 * type. EZStreamClient calls the data and message methods only for its current session, and the
 * statistics method once per successful start.
 */
package com.oblatix.stream;

/**
 * What an EZStreamClient reports. Data types: 1 header, 2 stream data, 3 remote voice, 4 stream
 * server pid, 100 end of stream. Message types: 1 error (code), 2 stream reset (code), 3 tokens
 * needed, 4 connected via (0 private stream, 1 P2P, 2 direct inner, 3 direct outer). Statistics
 * types: 0 direct preview, 1 private stream preview, 2 P2P preview, 3 direct playback, 4 cloud
 * playback, 5 private stream playback, each as JSON.
 */
public interface EZStreamCallback {
	void onDataCallBack(int dataType, byte[] data, int dataLen);

	/**
	 * For type 4 this second argument carries the connection way, not an error code.
	 */
	void onMessageCallBack(int msgType, int error);

	void onStatisticsCallBack(int statisticsType, String statistics);
}
