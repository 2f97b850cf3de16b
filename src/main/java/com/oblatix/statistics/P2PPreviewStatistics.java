/*
 * Adds no fields. Its type alone keeps P2P preview reports apart in RootStatistics.
 */
package com.oblatix.statistics;

public class P2PPreviewStatistics extends BasePreviewStatistics {
}
