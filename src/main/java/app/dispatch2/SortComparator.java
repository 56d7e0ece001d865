/*
 * Comparators selected by kind, with one static instance for each of the five kinds. Kind 0 sorts
 * ascending; the other branches sort descending by passing the second operand first.
 */
package app.dispatch2;

import java.util.Comparator;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.reports.stock.ReportMovementListActivity;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;
import ru.eldenex.screens.reports.fragments.events.list.EventListActivity;

public final class SortComparator implements Comparator {

    public static final SortComparator byStartTime  = new SortComparator(0); // BravaZaInProgress by startTime
    public static final SortComparator byContactName = new SortComparator(1); // Contact by getName() desc
    public static final SortComparator byTotalPriceDesc = new SortComparator(2); // MovementItem by total_price desc
    public static final SortComparator byPhotoId    = new SortComparator(3); // Photo by id desc
    public static final SortComparator byEventDate  = new SortComparator(4); // Event by getStartDate() desc

    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (kind) {
            case 0: {
                BravaZaInProgress a = (BravaZaInProgress) o1;
                BravaZaInProgress b = (BravaZaInProgress) o2;
                // Ascending by start time, so the earliest dispatch comes first; both startTime
                // values must be non-null.
                return a.startTime.compareTo(b.startTime);
            }
            case 1: {
                Contact a = (Contact) o1;
                Contact b = (Contact) o2;
                // Reversed operands give descending order: for "Anna" and "Boris" this returns a
                // positive value, so "Boris" sorts before "Anna".
                return b.getName().compareTo(a.getName());
            }
            case 2: {
                MovementItem a = (MovementItem) o1;
                MovementItem b = (MovementItem) o2;
                int none = ReportMovementListActivity.NONE;
                // BigDecimal.compareTo ignores scale, so 2.0 and 2.00 count as equal here.
                return b.total_price.compareTo(a.total_price);
            }
            case 3: {
                Photo p1 = (Photo) o1;
                Photo p2 = (Photo) o2;
                int zero = DBPortfolioNew.ZERO;
                // Descending by id: p1.id = 3 and p2.id = 7 give 4, so photo 7 sorts first.
                return p2.id - p1.id;
            }
            default: { // case 4 + default
                Event e1 = (Event) o1;
                Event e2 = (Event) o2;
                int unset = EventListActivity.UNSET;
                // Latest start date first; getStartDate must not return null.
                return e2.getStartDate().compareTo(e1.getStartDate());
            }
        }
    }
}
