package fragments;

import androidx.fragment.app.Fragment;

import app.rx.Function;
import predicates.Predicate;
import registration.service.edit.ServiceEditBaseFragment;
import ru.dalvetix.model.Service;

/**
 * Shared selectors of the service screens.
 */
public final class ServiceSelectors {
    /** A service's name, e.g. for the list of names the service chooser greys out. */
    public static final Function<Service, CharSequence> serviceName = service -> service.name;

    /**
     * A single-field editor of the registration service editor (duration, description, kind …).
     * It sits above the service editor, so Back closes it first.
     */
    public static final Predicate<Fragment> isRegistrationFragment =
            fragment -> fragment instanceof ServiceEditBaseFragment;

    private ServiceSelectors() {
    }
}
