/*
 * Mutable holder for one Date reference, set by the constructor and reassignable.
 */
package schedule2;

import java.util.Date;

public final class DateHolder {
    public Date date;

    public DateHolder(Date date) {
        this.date = date;
    }
}
