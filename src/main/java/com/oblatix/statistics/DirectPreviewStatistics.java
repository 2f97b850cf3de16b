/*
 * Adds no fields. Its type alone keeps direct preview reports apart in RootStatistics.
 */
package com.oblatix.statistics;

public class DirectPreviewStatistics extends BasePreviewStatistics {
}
