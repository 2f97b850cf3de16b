/*
 * Adds iStreamTimeOut to ST_STREAM_INFO; EZStreamClient copies the other fields into its requests
 * but never reads this one.
 */
package com.oblatix.stream;

import com.dalsabex.CASClient.ST_STREAM_INFO;

/**
 * A device stream source: the device and stream server fields of ST_STREAM_INFO, and the time in
 * ms without a shown frame after which the player retries (0 keeps the player's default).
 */
public class InitParam extends ST_STREAM_INFO {
	public int iStreamTimeOut;
}
