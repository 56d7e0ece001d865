/*
 * Handles two kinds of tap on the database settings screen, chosen by the kind fixed at
 * construction. Kind 0 opens the host MainActivity's navigation drawer. Any other kind clears the
 * dump flag, shows a short toast and posts CleanupTask.logoutInstance on the tapped view with a
 * 100 ms delay. The fragment is held only to reach its activity.
 */
package dbsettings;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.util2.AppUtils;


import ru.dalvetix.screens.MainActivity;

import tasks.CleanupTask;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final DbSettingsFragment fragment;

    public ActionClickListener(DbSettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // DbSettingsFragment passes DEFAULT_KIND (0) for its menu icon and 1 for its dump button;
        // any value other than 0 takes the default branch.
        switch (this.kind) {
            case 0:
                Fragment fragment = this.fragment;
                int defaultKind = DbSettingsFragment.DEFAULT_KIND;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                MainActivity activity = (MainActivity) fragment.getActivity();
                // getActivity() is null when the fragment is not attached, and then the tap is
                // ignored.
                if (activity != null) {
                    activity.openNavigationDrawer();
                    return;
                }
                return;
            default:
                Fragment fragment2 = this.fragment;
                int defaultKind2 = DbSettingsFragment.DEFAULT_KIND;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Intrinsics.checkNotNullParameter(view, "v");
                // The dump flag is cleared before the task is posted, so it is already false when
                // CleanupTask.logoutInstance (the export) later runs on the UI thread, at least 100 ms after the
                // tap.
                AppUtils.setDumpFlag(false);
                Toast.makeText(fragment2.getActivity(), "Идет выгрузка...", Toast.LENGTH_SHORT).show();
                view.postDelayed(CleanupTask.logoutInstance, 100L);
                return;
        }
    }
}
