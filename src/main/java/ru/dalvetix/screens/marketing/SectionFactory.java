/*
 * Creates the SectionList nodes and decides which rows nest under which when the add screen builds
 * its tree.
 */
package ru.dalvetix.screens.marketing;

import app.tree.TreeNode;

import ru.dalvetix.screens.marketing.MarketingNotificationAddActivity.ListItem;
import ru.dalvetix.screens.marketing.MarketingNotificationAddActivity.SectionList;

public final class SectionFactory implements TreeNode.NodeFactory<ListItem, SectionList> {
    // true when b belongs under a
    @Override
    public final boolean areEqual(ListItem a, ListItem b) {
        // Titles never nest. A type row with a predefined type nests under a title. A notice row
        // nests under a type row only when both hold the very same date_event object (compared by
        // reference).
        return b.headerTitle == null
                && ((a.headerTitle != null
                && (b.noticeIndex < 0
                || a.noticeIndex >= 0)
                && b.templateSet.date_event.isPredefinedType())
                || (a.headerTitle == null
                && b.noticeIndex >= 0
                && a.noticeIndex < 0
                && b.templateSet.date_event == a.templateSet.date_event
        ));
    }

    @Override
    public final SectionList create() {
        return new SectionList();
    }
}
