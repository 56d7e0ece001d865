/*
 * Accepts rows with a negative notice index whose template set is absent or has a non-predefined
 * event type.
 */
package ru.dalvetix.screens.marketing;

import predicates.Predicate;

import ru.dalvetix.screens.marketing.MarketingNotificationAddActivity.ListItem;

public final class HeaderFilter implements Predicate<ListItem> {
    @Override
    public final boolean apply(ListItem item) {
        return item.noticeIndex < 0 && (item.templateSet == null || !item.templateSet.date_event.isPredefinedType());
    }
}
