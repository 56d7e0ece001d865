/*
 * Session editor screen that registers its edit sections in the inherited listeners list and keeps
 * an EventDraft of the loaded event across recreation. onCreate shows the progress bar, and it is
 * hidden when the event loads or loading fails. The draft is restored from the saved bundle in
 * onCreate and written back in onSaveInstanceState. onEventLoaded builds a fresh draft only when
 * none was restored, so edits survive a configuration change. onServicesChanged and onStepSelected
 * pass a call on to every registered edit section.
 */
package ru.dalvetix.screens.newclients.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import java.util.List;

import stock4.EventDraft;

import app.event.EventActivity;

import app.session.edit.ClientCardSection;
import app.session.edit.ColorSection;
import app.session.edit.CommentSection;
import app.session.edit.ConfirmSessionScreen;
import app.session.edit.DateTimeSection;
import app.session.edit.EmployeeSection;
import app.session.edit.NotificationsSection;
import app.session.edit.PortfolioSection;
import app.session.edit.ServicesSection;
import app.session.edit.SessionEditSection;
import app.session.edit.StockSessionFragment;

import app.sessioncard.SessionSection;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;

public class NewClientSessionEditActivity extends EventActivity {

    /**
     * Class.toString adds a "class " prefix, so the key reads "class
     * ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity.KEY_SESSION_EDIT_CONTEXT".
     */
    public static String KEY_SESSION_EDIT_CONTEXT = NewClientSessionEditActivity.class.toString() + ".KEY_SESSION_EDIT_CONTEXT";

    /**
     * Null until it is restored from saved state or created from the first loaded event.
     */
    public EventDraft sessionContext;
    public ProgressBar progressBar;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_new_client_session_edit;
    }

    @Override
    public final void onEventLoaded(Event event) {
        // Keeping an existing draft stops a reload from replacing edits that were restored from
        // saved state.
        if (sessionContext == null) {
            sessionContext = new EventDraft(event);
        }

        // progressBar is assigned in onCreate, so this callback must not run before onCreate has
        // finished.
        progressBar.setVisibility(View.GONE);

        super.onEventLoaded(event);
    }

    @Override
    public final void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void initViews() {
        // Sections are appended in this order to the inherited listeners list, and the methods
        // below walk that list in the same order.
        listeners.add(new ClientCardSection());
        listeners.add(new EmployeeSection());
        listeners.add(new ServicesSection());
        listeners.add(new CommentSection());
        listeners.add(new PortfolioSection());
        listeners.add(new DateTimeSection());
        listeners.add(new NotificationsSection());
        listeners.add(new StockSessionFragment());
        listeners.add(new ColorSection());
        listeners.add(new ConfirmSessionScreen());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The restored value can still be null if the activity was saved before any event had
            // loaded.
            sessionContext = savedInstanceState.getParcelable(KEY_SESSION_EDIT_CONTEXT);
        }

        progressBar = (ProgressBar) findView(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_SESSION_EDIT_CONTEXT, sessionContext);
        super.onSaveInstanceState(outState);
    }

    public final void onServicesChanged(List<EventService> services) {
        for (SessionSection l : listeners) {
            // Only entries that implement SessionEditSection are cleared; other SessionSection
            // entries are skipped.
            if(l instanceof SessionEditSection) {
                ((SessionEditSection) l).onClear();
            }
        }
    }

    public final void onStepSelected(int step) {
        for (SessionSection l : listeners) {
            // Filters the sections the same way as onServicesChanged, but asks each edit section
            // to refresh instead of clear.
            if(l instanceof SessionEditSection) {
                ((SessionEditSection) l).onRefresh();
            }
        }
    }
}
