/*
 * Supplies the typeface for a text view, with one shared function instance per screen, each
 * selected by an integer kind. Every kind returns the medium typeface, except the service edit and
 * specializations kinds, which return bold for one particular view id. Callers pass a TextView and
 * get a typeface back, and the view is read only for its id.
 */
package notifications;

import android.view.View;
import android.widget.TextView;

import fonts.AppTypefaces;

import kotlin.jvm.functions.Function1;

import profile.ui.ProfileMainFragment;

import ru.eldenex.screens.chatnote.notifications.NotificationsAdapter.NotificationViewHolder;
import ru.eldenex.screens.dashboard.view.TariffView;
import ru.eldenex.screens.profile.screens.PersonalDataActivity;
import ru.eldenex.screens.reports.fragments.events.list.EventListActivity;

/** Picks the typeface for a text view; each instance serves one screen. */
public final class VisibilityFunction implements Function1 {
    /**
     * The constants are built with kinds 0 to 10, and each constant's kind picks its branch in
     * invoke.
     */
    public static final VisibilityFunction NOTIFICATIONS = new VisibilityFunction(0);
    public static final VisibilityFunction IMPORT_CONTACTS = new VisibilityFunction(1);
    public static final VisibilityFunction TARIFF = new VisibilityFunction(2);
    public static final VisibilityFunction PROFILE = new VisibilityFunction(3);
    public static final VisibilityFunction PERSONAL_DATA = new VisibilityFunction(4);
    public static final VisibilityFunction SECTION = new VisibilityFunction(5);
    public static final VisibilityFunction SERVICE_EDIT = new VisibilityFunction(6);
    public static final VisibilityFunction SPECIALIZATIONS = new VisibilityFunction(7);
    public static final VisibilityFunction EVENT_LIST = new VisibilityFunction(8);
    public static final VisibilityFunction PLAIN = new VisibilityFunction(9);
    public static final VisibilityFunction DAY_SETTINGS = new VisibilityFunction(10);
    /**
     * Set once in the constructor. Any value outside 0 to 9 lands in the default branch, as
     * DAY_SETTINGS does with 10.
     */
    public final int kind;

    // The static reads below only make sure the owning screen class is initialised (where that
    // class has the constant).
    @Override
    public final Object invoke(Object obj) {
        // Each branch first casts its argument to TextView, so passing any other object fails with
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                TextView textView = (TextView) obj;
                int i2 = NotificationViewHolder.itemType;
                // The view itself is not inspected in this branch.
                return AppTypefaces.gilroyMedium;
            }
            case 1: {
                TextView textView = (TextView) obj;
                return AppTypefaces.gilroyMedium;
            }
            case 2: {
                TextView textView = (TextView) obj;
                int i2 = TariffView.DEFAULT_INT;
                return AppTypefaces.gilroyMedium;
            }
            case 3: {
                TextView textView = (TextView) obj;
                int i2 = ProfileMainFragment.DEFAULT_VALUE;
                return AppTypefaces.gilroyMedium;
            }
            case 4: {
                TextView textView = (TextView) obj;
                int i2 = PersonalDataActivity.DEFAULT_VALUE;
                return AppTypefaces.gilroyMedium;
            }
            case 5: {
                TextView textView = (TextView) obj;
                return AppTypefaces.gilroyMedium;
            }
            case 6: {
                View view = (TextView) obj;
                // Service edit: the view with id brakes_title gets bold, and every other view gets
                // medium.
                return view.getId() == ru.dalvetix.R.id.brakes_title ? AppTypefaces.gilroyBold : AppTypefaces.gilroyMedium;
            }
            case 7: {
                View view = (TextView) obj;
                // Specializations: the view with id name gets bold, and the rest get medium.
                return view.getId() == ru.dalvetix.R.id.name ? AppTypefaces.gilroyBold : AppTypefaces.gilroyMedium;
            }
            case 8: {
                TextView textView = (TextView) obj;
                int i2 = EventListActivity.DEFAULT_VALUE;
                return AppTypefaces.gilroyMedium;
            }
            case 9: {
                TextView textView = (TextView) obj;
                return AppTypefaces.gilroyMedium;
            }
            default: {
                TextView textView = (TextView) obj;
                return AppTypefaces.gilroyMedium;
            }
        }
    }

    public VisibilityFunction(int kind) {
        this.kind = kind;
    }
}
