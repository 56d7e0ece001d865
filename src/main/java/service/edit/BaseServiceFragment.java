/*
 * Base class for the service edit screens. The attaching context supplies the Service being edited
 * and receives save requests. returnResult asks that host to save and then dismisses the screen.
 */
package service.edit;

import android.content.Context;

import registration.service.edit.ServiceEditBaseFragment;
import ru.dalvetix.model.Service;

public abstract class BaseServiceFragment extends ServiceEditBaseFragment {

      public interface ServiceHost {
            Service getService();

            void onSaveRequested();
      }

      public ServiceHost host;

      @Override
      public final void onAttach(final Context context) {
            super.onAttach(context);
            // The context must implement ServiceHost or this cast throws ClassCastException.
            // getService and returnResult both depend on host being set here.
            this.host = (ServiceHost) context;
      }

      public final Service getService() {
            return this.host.getService();
      }

      @Override
      public final void returnResult() {
            host.onSaveRequested();
            dismiss();
      }
}
