/*
 * Public state with no logic of its own. Each map holds one kind of report keyed by an Integer
 * sequence number, so a second report with the same number replaces the first. The maps are plain
 * HashMaps with no locking.
 */
package com.oblatix.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * All statistics of one player: the time of its first stream data, the connection way of the first
 * session that got data, and every parsed statistics report by kind, keyed by sequence number.
 */
public class RootStatistics {
	/**
	 * Stays "0" until the first stream data is recorded, the same convention as sbt.
	 */
	public String mFirstStreamTime = "0";
	/**
	 * -1 means no session has received data yet, since every connection way is 0 or greater.
	 */
	public int mFirstVIA_OK = -1;
	public Map<Integer, DirectPreviewStatistics> mDirectPreviewStatisticsMaps = new HashMap<Integer, DirectPreviewStatistics>();
	public Map<Integer, PrivateStreamPreviewStatistics> mPrivateStreamPreviewStatisticsMaps = new HashMap<Integer, PrivateStreamPreviewStatistics>();
	public Map<Integer, P2PPreviewStatistics> mP2PPreviewStatisticsMaps = new HashMap<Integer, P2PPreviewStatistics>();
	public Map<Integer, DirectPlaybackStatistics> mDirectPlaybackStatisticsMaps = new HashMap<Integer, DirectPlaybackStatistics>();
	public Map<Integer, CloudPlaybackStatistics> mCloudPlaybackStatisticsMaps = new HashMap<Integer, CloudPlaybackStatistics>();
	public Map<Integer, PrivateStreamPlaybackStatistics> mPrivateStreamPlaybackStatisticsMaps = new HashMap<Integer, PrivateStreamPlaybackStatistics>();
}
