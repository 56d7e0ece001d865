package ru.dalvetix.model;

import java.util.ArrayList;

/**
 * What a marketing template may be set to: the channels it may go through and the bounds of its
 * send time, as ISO-8601 durations.
 */
public class MarketingRestrictions {
    public ArrayList<String> channels = new ArrayList<>();
    /** The placeholders the template text may hold, e.g. "client_name". */
    public ArrayList<String> params = new ArrayList<>();
    public Duration duration;

    /**
     * interval holds the shortest and longest time before the date, at the earliest and latest
     * time of day to send.
     */
    public static class Duration {
        public ArrayList<String> interval = new ArrayList<>();
        public ArrayList<String> at = new ArrayList<>();
    }
}
