/*
 * Public-field data holder; unset ints stay 0 and Strings stay null.
 */
package com.dalsabex.CASClient;

public class ST_CHAN_GLINTLIGHT_INFO {
	public int iChannelIndex;
	public int iLightValue;
	public String szRes;
}
