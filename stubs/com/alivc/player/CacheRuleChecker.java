// Stand-in for the native player core's CacheRuleChecker: a stream may be cached when its
// duration (ms) and size fit the limits (0 = no limit) and the cache directory can be made.
package com.alivc.player;

import java.io.File;

public class CacheRuleChecker {
    private final String dir;
    private final int maxDuration;
    private final long maxSize;

    public CacheRuleChecker(String dir, int maxDuration, long maxSize) {
        this.dir = dir;
        this.maxDuration = maxDuration;
        this.maxSize = maxSize;
    }

    public boolean canCache(int duration, long size) {
        if (dir == null || (!new File(dir).isDirectory() && !new File(dir).mkdirs())) {
            return false;
        }
        return (maxDuration <= 0 || duration <= maxDuration) && (maxSize <= 0 || size <= maxSize);
    }
}
