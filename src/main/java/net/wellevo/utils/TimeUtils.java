/*
 * Returns the seconds left of a countdown started at from, e.g. 70 when started 30 seconds ago
 * with 100, going negative once expired.
 */
package net.wellevo.utils;

import java.time.Duration;
import java.time.Instant;

public class TimeUtils {
    public static long get_time_passed(Instant from, int seconds) {
        if(from == null) return 0;
        if(seconds <= 0) return 0;
        Instant now = Instant.now();
        long difference = Duration.between(from, now).toSeconds();
        return seconds - difference;
    }
}
