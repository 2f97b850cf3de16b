/*
 * Public fields: the ints start at 0, sbt starts at "0", and sst stays null until set.
 */
package com.oblatix.statistics;

/**
 * One preview session: via is the connection way, sbt and sst the times of the first and the last
 * stream data ("0" until data comes), decd the last error code, r 15 after a timeout with no data.
 */
public class BasePreviewStatistics {
	public int via;
	public String sbt = "0";
	public String sst;
	public int decd;
	public int r;
	public int seq;
}
