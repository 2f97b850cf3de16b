/*
 * Public-field holder of channel, speed and preset index ints with action and command strings.
 */
package com.dalsabex.CASClient;

public class ST_PTZ_INFO {
	public int iChannel;
	public int iSpeed;
	public String szAction;
	public String szCommand;
	public int iPresetIndex;
}
