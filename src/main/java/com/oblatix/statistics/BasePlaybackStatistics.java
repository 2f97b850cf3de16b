/*
 * Public int fields that start at 0. The subclasses add nothing; only their types tell the session
 * kinds apart.
 */
package com.oblatix.statistics;

/**
 * One playback session, in milliseconds: b the stream request, c from the request to the header,
 * d from the first data to the first frame shown, t from the request to the first frame shown; via,
 * decd and r as in BasePreviewStatistics.
 */
public class BasePlaybackStatistics {
	public int b;
	public int c;
	public int d;
	public int t;
	public int via;
	public int decd;
	public int r;
}
