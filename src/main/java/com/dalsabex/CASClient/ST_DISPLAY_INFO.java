/*
 * Public-field holder of a channel number with a command string and one more string.
 */
package com.dalsabex.CASClient;

public class ST_DISPLAY_INFO {

	public int iChannel;
	public String szCommand;
	public String szRes;
}
