/*
 * Public-field holder of a stored key string and an int algorithm code.
 */
package com.dalsabex.CASClient;

public class ST_DEV_PERMANENT_KEY {
    
	public String storeKey;
	public int iAlgorithm;
}
