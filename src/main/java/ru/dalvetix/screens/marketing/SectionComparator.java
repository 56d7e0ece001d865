package ru.dalvetix.screens.marketing;

import java.util.Comparator;

import ru.dalvetix.screens.marketing.MarketingNotificationAddActivity.SectionList;

public final class SectionComparator implements Comparator<SectionList> {
    @Override
    public final int compare(SectionList lhv, SectionList rhv) {
        // Custom types sort before all others (1000 / -1000). Otherwise new_year sorts after all
        // others (100 / -100). Pairs of the same type are ordered by start date, earliest first.
        String lt = lhv.value.templateSet.date_event.type;
        String rt = rhv.value.templateSet.date_event.type;
        return !lt.equals(rt) && (lt.equals("custom") || rt.equals("custom")) ? (rt.equals("custom") ? 1000 : -1000)
                : !lt.equals(rt) && (lt.equals("new_year") || rt.equals("new_year")) ? (lt.equals("new_year") ? 100 : -100)
                : lhv.value.templateSet.date_event.getStartDate().compareTo(rhv.value.templateSet.date_event.getStartDate());
    }
}
