/*
 * One page of date events, returned together with its page number and page size.
 */
package ru.dalvetix.model;

import java.util.ArrayList;

public class DateEvents {

    public ArrayList<DateEvent> date_events;
    public DateEventsPagination pagination;

    public static class DateEventsPagination {

        public int current_page;
        public int per_page;
    }
}
