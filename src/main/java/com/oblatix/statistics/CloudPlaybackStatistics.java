/*
 * Adds no fields. Its type alone keeps cloud playback reports apart in RootStatistics.
 */
package com.oblatix.statistics;

public class CloudPlaybackStatistics extends BasePlaybackStatistics {
}
