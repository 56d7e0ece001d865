/*
 * Mutable holder for one Date; the public field can be reassigned after construction.
 */
package app.solrono;

import java.util.Date;

public final class DateHolder {
    public Date date;

    public DateHolder(Date date) {
        this.date = date;
    }
}
