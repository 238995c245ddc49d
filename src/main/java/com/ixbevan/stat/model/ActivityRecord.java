package com.ixbevan.stat.model;

/**
 * An activity of a session and the seconds it was in front.
 */
public class ActivityRecord {
    public String name;
    /**
     * Seconds, summed over every time it was in front.
     */
    public long duration = 0L;
    /** When it came to the front (seconds), 0 while it is not in front. */
    public long start = 0L;
}
