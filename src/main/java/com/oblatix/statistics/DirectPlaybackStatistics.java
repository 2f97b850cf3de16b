/*
 * Adds no fields. Its type alone keeps direct playback reports apart in RootStatistics.
 */
package com.oblatix.statistics;

public class DirectPlaybackStatistics extends BasePlaybackStatistics {
}
