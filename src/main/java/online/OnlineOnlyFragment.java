package online;

import androidx.fragment.app.Fragment;

import app.connection.ConnectionManager;

/** A screen part whose action (actionRelay) runs only while the app works online. */
public class OnlineOnlyFragment extends Fragment {
    public final ActionRelay actionRelay = new ActionRelay();

    public boolean isOnline() {
        return !ConnectionManager.instance.isOfflineRequired();
    }
}
