package app.bradavel;

import android.content.Context;

import ru.dalvetix.screens.GoogleCalendarSyncActivity;

public final class GoogleCalendarSyncFeature extends PaidFeature {

    public final Context context;

    public GoogleCalendarSyncFeature(final Context context) {
        this.context = context;
    }

    @Override
    public bf.a_2<?> createDisableAction() {
        // The flag is cleared before syncCalendar runs, so that call already sees sync disabled.
        return bf.a_2.a(new bf.a_2.a_3<Object>() {
            @Override
            public void call(final bf.e_2<? super Object> apiSubscriber) {
                GoogleCalendarSyncActivity.setSyncEnabled(context, false);
                GoogleCalendarSyncActivity.syncCalendar(context);
            }
        }).i(df.a_2.a());
    }

    @Override
    public String featureName() {
        return "google_calendar_sync";
    }

    @Override
    public bf.a_2<Boolean> isEnabled() {
        // The flag is read when isEnabled() is called, not when the result is later subscribed.
        return new jf.i_2<>(GoogleCalendarSyncActivity.isSyncEnabled(context));
    }
}
