/*
 * Pairs an id with its date-event template in a single pagination entry.
 */
package ru.dalvetix.model;

public class MarketingPaginationItem {
    public String id;
    public Object[] templates;
    public MarketingTemplate date_event;

    public MarketingPaginationItem() {}
}
