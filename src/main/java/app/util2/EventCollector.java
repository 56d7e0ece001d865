/*
 * Consumer that stores each event in the target map under its id, so a later event with the same
 * id replaces the earlier one.
 */
package app.util2;

import java.util.HashMap;

import app.rx.Consumer;
import ru.dalvetix.model.Event;

public final class EventCollector implements Consumer<Event> {
  public final int variant;
  public final HashMap target;

  public EventCollector(HashMap target, int variant) {
    super();
    this.variant = variant;
    this.target = target;
  }

  @Override
  public final void call(Event event) {
    // Every variant stores the event under its id
    this.target.put(event.id, event);
  }
}
