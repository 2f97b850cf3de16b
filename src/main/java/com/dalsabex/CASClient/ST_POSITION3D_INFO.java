/*
 * Channel number with start and end points; both point references stay null until set.
 */
package com.dalsabex.CASClient;

public class ST_POSITION3D_INFO {
	public int iChannel;
	public ST_POINT stStartPoint;
	public ST_POINT stEndPoint;
}
