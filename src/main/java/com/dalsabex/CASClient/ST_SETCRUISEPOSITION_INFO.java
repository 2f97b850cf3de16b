/*
 * Public-field holder of an int command code, a channel number and a preset string.
 */
package com.dalsabex.CASClient;

public class ST_SETCRUISEPOSITION_INFO {
	public int iCommond;
	public int iChannel;
	public String szPreset;
}
