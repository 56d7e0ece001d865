/*
 * Runs the create-a-service flow for the current master only when that master has no services of
 * any kind. It reports the outcome through NavigationListener: onServiceSelected with the stored
 * service, or onCancelled.
 */
package app.salon.flows;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.data.SalonQueries;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;

public final class ProfessionServiceNavigator {
    public NavigationListener listener;

    public interface NavigationListener {
        void onCancelled();

        void onServiceSelected(Service service);
    }

    public ProfessionServiceNavigator(NavigationListener listener) {
        this.listener = listener;
    }

    public boolean isEligible(Master master) {
        // Both the master's own list and the database query must be empty.
        return master.getServicesOrEmpty().isEmpty() && SalonQueries.getServicesForMaster(master).isEmpty();
    }

    public void startServiceFlow(Fragment fragment) {
        Master master = GlobalData.getInstance().getCurrentMaster();
        // The null check comes first, so the later calls never run on a null master; any other
        // failing condition cancels at once without opening a screen.
        if (master == null || master.isAnotherMaster() || !master.getEmployeeServices().isEmpty() || !isEligible(master)) {
            this.listener.onCancelled();
        } else {
            ProfessionServiceCreateActivity.startForResult(fragment);
        }
    }

    /**
     * Any other result or request code is ignored and the listener is
     * not called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Service service = null;
        if (resultCode == Activity.RESULT_OK && requestCode == 2948) {
            if (data != null) {
                service = (Service) data.getSerializableExtra("service");
            }
            if (service != null) {
                // The listener gets the service reloaded by id, not the deserialized extra.
                this.listener.onServiceSelected(SalonQueries.getServiceById(service.id));
            } else {
                this.listener.onCancelled();
            }
        }
    }
}
