/*
 * Mutable integer X/Y coordinate pair, both zero until assigned.
 */
package com.dalsabex.CASClient;

public class ST_POINT {

	public int iPoint_X;
	public int iPoint_Y;
}
