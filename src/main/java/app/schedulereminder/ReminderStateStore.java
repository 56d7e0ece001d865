/*
 * Persists the schedule reminder state in the "salon_preferences" file and restores it as one of
 * three state classes. Two keys hold the state's type name and its Gson JSON, and both are
 * suffixed with the master id when a master is set. getState reads the type first and picks the
 * class to deserialize into, and saveState writes both keys together. With no master, or with a
 * marketplace status other than approved or approved_restricted, getState reports a disabled state
 * and does not touch storage.
 */
package app.schedulereminder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import app.util2.AppUtils;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class ReminderStateStore {
    /**
     * The id suffix keeps the states of different masters apart on one device; without a master,
     * both keys fall back to the bare string.
     */
    public String getStateTypeKey() {
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            return "ScheduleReminderState.KEY_SCHEDULE_REMINDER_STATE_TYPE" + GlobalData.getInstance().getCurrentMaster().id;
        } else {
            return "ScheduleReminderState.KEY_SCHEDULE_REMINDER_STATE_TYPE";
        }
    }

    public String getStateKey() {
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            return "ScheduleReminderState.KEY_SCHEDULE_REMINDER_STATE" + GlobalData.getInstance().getCurrentMaster().id;
        } else {
            return "ScheduleReminderState.KEY_SCHEDULE_REMINDER_STATE";
        }
    }

    public boolean isUnavailable() {
        return GlobalData.getInstance().getCurrentMaster() == null || (
            GlobalData.getInstance().getCurrentMaster().getEffectiveMarketplaceStatus() != Master.MarketplaceStatus.approved &&
            GlobalData.getInstance().getCurrentMaster().getEffectiveMarketplaceStatus() != Master.MarketplaceStatus.approved_restricted
        );
    }

    /**
     * Returns null when the stored type name matches none of the three cases, so a new state class
     * needs a case here with the same name its getStateName returns.
     */
    public ReminderState getState(final Context context) {
        if (isUnavailable()) {
            // Disabled in general
            return new DisabledState();
        }

        final SharedPreferences prefs = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);

        // Presence is checked on the JSON key, and the type key falls back to "Disabled" if it
        // alone is missing.
        if (prefs.contains(getStateKey())) {
            switch (prefs.getString(getStateTypeKey(), "Disabled")) {
                case "Disabled":
                    return GsonCustomFactory.getGson().fromJson(prefs.getString(getStateKey(), null), DisabledState.class);
                case "WaitingForTimeoutToPush":
                    return GsonCustomFactory.getGson().fromJson(prefs.getString(getStateKey(), null), WaitingForTimeoutState.class);
                case "SendingPushes":
                    return GsonCustomFactory.getGson().fromJson(prefs.getString(getStateKey(), null), SendingPushesState.class);
                default:
                    return null;
            }
        } else {
            // On the first read, the wait starts from the current time passed through
            // AppUtils.clearTime. Saving it means later reads return this same start instead of
            // moving it forward.
            final WaitingForTimeoutState state = new WaitingForTimeoutState(AppUtils.clearTime(Calendar.getInstance()).getTimeInMillis());
            saveState(context, state);

            return state;
        }
    }

    public void saveState(final Context context, final ReminderState state) {
        final SharedPreferences prefs = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        // Both keys go in one editor, and commit writes synchronously, so a getState right after
        // this call sees the new state.
        prefs.edit().putString(getStateTypeKey(), state.getStateName())
            .putString(getStateKey(), GsonCustomFactory.getGson().toJson(state))
            .commit();
    }

    public abstract static class ReminderState {
        /**
         * Only the waiting state returns true here; DisabledState inherits this and gets false,
         * and SendingPushesState overrides it.
         */
        public boolean isWaitingForPush() {
            return this instanceof WaitingForTimeoutState;
        }

        abstract public String getStateName();
    }

    public static final class DisabledState extends ReminderState {
        @Override
        public String getStateName() {
            return "Disabled";
        }
    }

    public static final class WaitingForTimeoutState extends ReminderState {
        /**
         * Gson stores this under its field name, so renaming the field stops older stored JSON
         * from filling it.
         */
        public long timeMillis;

        public WaitingForTimeoutState(final long timeMillis) {
            this.timeMillis = timeMillis;
        }

        /**
         * Adds three days to the stored time and sets the hour to 10, keeping the stored minutes;
         * a start at Monday 00:00 gives Thursday 10:00.
         */
        public long getTimeoutMillis() {
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeMillis);
            c.add(Calendar.DAY_OF_YEAR, 3);
            c.set(Calendar.HOUR_OF_DAY, 10);

            return c.getTimeInMillis();
        }

        @Override
        public String getStateName() {
            return "WaitingForTimeoutToPush";
        }
    }

    public static final class SendingPushesState extends ReminderState {
        public int sentCount;

        /**
         * @param sentCount Sent pushes count.
         */
        public SendingPushesState(final int sentCount) {
            this.sentCount = sentCount;
        }

        @Override
        public boolean isWaitingForPush() {
            // Counts 0 through 13 keep the series going; at 14 or more, this state no longer asks
            // for an alarm.
            return sentCount < 14;
        }

        @Override
        public String getStateName() {
            return "SendingPushes";
        }
    }
}
