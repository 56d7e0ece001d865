/*
 * Callbacks for the service edit screen that share one activity reference. Tapping the description
 * field's drawable clears both the visible text and the edited service's description. The
 * predicate matches an EventService whose service_id equals the edited service's id.
 */
package services.callbacks;

import predicates.Predicate;
import ru.dalvetix.model.EventService;
import ru.eldenex.screens.profile.screens.services.NPServiceEditActivity;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioView;

public final class ServiceEditCallbacks
        implements EditTextDrawableClickable.OnDrawableClickListener, DBPortfolioView.OnAddPortfolioListener, Predicate {
    public final NPServiceEditActivity activity;

    @Override
    public void onDrawableClick(EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition target) {
        activity.descField.setText("");
        activity.serviceHolder.getService().description = "";
    }

    public ServiceEditCallbacks(NPServiceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean apply(Object value) {
        // A value that is not an EventService throws ClassCastException here.
        EventService service = (EventService) value;
        return service.service_id == activity.serviceHolder.getService().id;
    }
}
