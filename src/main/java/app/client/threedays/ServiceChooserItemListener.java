/*
 * Returns the service tapped in the chooser list to the screen that started the chooser, as the
 * "services" extra with RESULT_OK, and then closes the chooser.
 */
package app.client.threedays;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import ru.dalvetix.model.Service;
import ru.dalvetix.screens.discount.ServiceChooserActivity;

public final class ServiceChooserItemListener implements AdapterView.OnItemClickListener {
    public final ServiceChooserActivity serviceChooser;

    public ServiceChooserItemListener(ServiceChooserActivity serviceChooser) {
        this.serviceChooser = serviceChooser;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row position indexes the chooser's service adapter directly. The cast below requires
        // the service to implement Parcelable.
        Service service = (Service) this.serviceChooser.serviceAdapter.getItem(i);
        Intent intent = new Intent();
        intent.putExtra("services", (Parcelable) service);
        this.serviceChooser.setResult(Activity.RESULT_OK, intent);
        this.serviceChooser.finish();
    }
}
