/*
 * Public-field holder of a sound type, an int enable flag and one string.
 */
package com.dalsabex.CASClient;

public class ST_DEV_ALARM_SOUND_INFO {
	public int iSoundType;
	public int iEnable;
	public String szRes;
}
