package com.oblatix.statistics;

/**
 * EZMediaPlayer keeps this one as its current preview statistics, so it is a preview kind.
 */
public class PrivateStreamPlaybackStatistics extends BasePreviewStatistics {
}
