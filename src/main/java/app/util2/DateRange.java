/*
 * Plain mutable pair of start and end dates, set without checks.
 */
package app.util2;

import java.util.Date;

public final class DateRange {
  public Date start;
  public Date end;

  public DateRange(Date start, Date end) {
    super();
    this.start = start;
    this.end = end;
  }
}
