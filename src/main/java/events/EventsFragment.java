package events;

import androidx.fragment.app.Fragment;

import online.ActionRelay;

/** A list of sessions; refreshRelay asks whoever shows them to load them again. */
public class EventsFragment extends Fragment {
    public final ActionRelay refreshRelay = new ActionRelay();
}
