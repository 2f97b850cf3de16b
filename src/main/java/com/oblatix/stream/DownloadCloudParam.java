/*
 * Adds only iStreamTimeOut; startDownloadFromCloud copies the inherited fields into its request
 * but not this timeout.
 */
package com.oblatix.stream;

import com.dalsabex.CASClient.ST_CLOUDREPLAY_INFO;

/**
 * A cloud recording to download: the fields of ST_CLOUDREPLAY_INFO, and the stream timeout in ms
 * (0 keeps the player's default).
 */
public class DownloadCloudParam extends ST_CLOUDREPLAY_INFO {
	public int iStreamTimeOut;
}
