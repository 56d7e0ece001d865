/*
 * Tests a schedule's Checks result with accept, and handles it with onResult.
 */
package app.listeners2;

import events.Checks;

public interface ScheduleResultListener {

    boolean accept(Checks result);

    void onResult(Checks result);

}
