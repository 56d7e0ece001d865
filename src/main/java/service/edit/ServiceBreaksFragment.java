/*
 * Screen for editing a service's break settings. The settings controller works on a copy of the
 * host's Service, wrapped in a ServiceHolder together with this fragment. Activity results are
 * passed on to the controller. On save, only the three timebreak fields are copied back to the
 * host's Service, so leaving without saving changes nothing.
 */
package service.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.calendar2.AfterBreakSettings;

import ru.dalvetix.R;
import ru.dalvetix.model.Service;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;

public class ServiceBreaksFragment extends BaseServiceFragment {

      /**
       * Working copy created in onViewCreated. The controller edits it, and onConfigSaveClicked
       * reads the timebreak fields from it.
       */
      public Service service;
      public AfterBreakSettings breaksController;


      @Override
      public final int getLayoutResId() {
            return R.layout.layout_db_session_break;
      }

      @Override
      public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every result is passed on to breaksController, which is created in onViewCreated.
            breaksController.onActivityResult(requestCode, resultCode, data);
      }

      public static final int REQUEST_CODE = 0;

      @Override
      public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            final Service service = getService();

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.dash_profile_services_service_breaks);

            view.findViewById(R.id.save).setOnClickListener(this::onConfigSaveClicked);

            // Working on a copy leaves the host's Service unchanged until save. Both the holder
            // and the controller receive the copy, not the original.
            this.service = service.copy();
            final ServiceHolder serviceHolder = new ServiceHolder(this, this.service);
            this.breaksController = new AfterBreakSettings(this, serviceHolder);
            breaksController.bindView(view);
      }

      private void onConfigSaveClicked(View ignored) {
            // The break settings of the edited copy go to the host's service before the result
            // is returned.
            Service target = getService();
            target.timebreak_duration = service.timebreak_duration;
            target.timebreak_initiator = service.timebreak_initiator;
            target.timebreak_required = service.timebreak_required;
            // This runs only after the fields are copied, because returnResult asks the host to
            // save and then dismisses.
            returnResult();
      }
}
