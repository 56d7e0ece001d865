/*
 * Keeps a list of ScheduleResultListener handlers and hands each dispatched Checks event to them
 * through AppUtils.forEach with a CallbackAdapter.
 */
package event.routing;

import events.Checks;

import java.util.ArrayList;

import app.listeners2.ScheduleResultListener;
import app.ui.CallbackAdapter;
import app.util2.AppUtils;

public final class EventDispatcher {

    public ArrayList<ScheduleResultListener> handlers = new ArrayList();


    public final void dispatch(Checks event) {
        AppUtils.forEach(handlers, new CallbackAdapter(event, 26));
    }

}
