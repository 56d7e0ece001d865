/*
 * Pairs a CalendarDayFragment with one Master, which FreeSlotsCallback reads to update that
 * master's cached free slots.
 */
package app.screens;

import ru.dalvetix.model.Master;

public final class ScheduleRequest {

  public final CalendarDayFragment parent;
  public final Master master;

  public ScheduleRequest(CalendarDayFragment parent, Master master) {
    this.parent = parent;
    this.master = master;
  }
}
