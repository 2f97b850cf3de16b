/*
 * Public-field holder of storage index, type and status strings with capacity and formatting-rate
 * ints.
 */
package com.dalsabex.CASClient;

public class ST_STORAGE_STATUS {
	public String szStorageIndex;
	public String szStorageType;
	public int nCapacity;
	public int nFormatingRate;
	public String szStatus;
}
