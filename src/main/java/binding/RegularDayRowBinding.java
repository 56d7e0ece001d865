/*
 * Holds one weekday row's three text views and its RelativeLayout root, stored unchanged by the
 * constructor. It has no getRoot; callers read the rootView field directly.
 */
package binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

/** Views of one weekday row of the regular schedule (layout item_db_schedule_regular). */
public final class RegularDayRowBinding {
    public final RelativeLayout rootView;
    public final TextView breakTime;
    public final TextView dayName;
    public final TextView time;

    public RegularDayRowBinding(RelativeLayout rootView, TextView breakTime, TextView dayName, TextView time) {
        this.rootView = rootView;
        this.breakTime = breakTime;
        this.dayName = dayName;
        this.time = time;
    }
}
