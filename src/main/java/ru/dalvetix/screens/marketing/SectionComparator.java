package ru.dalvetix.screens.marketing;

import java.util.Comparator;

import ru.dalvetix.screens.marketing.MarketingNotificationAddActivity.SectionList;

public final class SectionComparator implements Comparator<SectionList> {
    @Override
    public final int compare(SectionList lhv, SectionList rhv) {
        // A custom type on the right always returns 1000. Otherwise new_year on the left returns
        // 100. All other pairs are ordered by start date, earliest first.
        return rhv.value.templateSet.date_event.type.equals("custom") ? 1000
                : lhv.value.templateSet.date_event.type.equals("new_year") ? 100
                : lhv.value.templateSet.date_event.getStartDate().compareTo(rhv.value.templateSet.date_event.getStartDate());
    }
}
