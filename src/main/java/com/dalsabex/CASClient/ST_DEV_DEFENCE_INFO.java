/*
 * Public-field holder of an int status, a channel number and two descriptive strings.
 */
package com.dalsabex.CASClient;

public class ST_DEV_DEFENCE_INFO {
	public int iDefenceStatus;
	public String szDefenceType;
	public String szDefenceActor;
	public int iChannel;
}
