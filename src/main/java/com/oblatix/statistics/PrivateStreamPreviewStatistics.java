/*
 * Preview statistics plus one pid string, which is null until set.
 */
package com.oblatix.statistics;

public class PrivateStreamPreviewStatistics extends BasePreviewStatistics {
	/** The stream server's process id, sent with the stream. */
	public String pid;
}
