/*
 * Edits where a service is offered, as three tappable rows: at the customer's home, in a salon or
 * at the master's home. The flags start from the service's ProvidingParams. Each tap on a row
 * flips its flag, and updateViews redraws all three rows from the flags. The save button gets a
 * SalonClickListener that holds this fragment.
 */
package registration.service.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.SalonClickListener;

import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.model.Service;

public class ServicePlaceFragment extends ServiceEditBaseFragment {
    public static final int DEFAULT;
    public LinearLayout outdoorsLayout;
    public LinearLayout salonLayout;
    public LinearLayout masterLayout;
    public TextView outdoorsLabel;
    public TextView salonLabel;
    public TextView masterLabel;
    public CheckBox outdoorsCheck;
    public CheckBox salonCheck;
    public CheckBox masterCheck;
    /**
     * Editing state for the three places; taps change only these flags, and nothing in this class
     * writes them back into the service.
     */
    public boolean outdoors;
    public boolean salon;
    public boolean master;

    static {
        DEFAULT = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.outdoorsLayout = (LinearLayout) view.findViewById(R.id.place_outdoors);
        this.salonLayout = (LinearLayout) view.findViewById(R.id.place_salon);
        this.masterLayout = (LinearLayout) view.findViewById(R.id.place_master);
        // Each row layout must hold its label as child 0 and its check box as child 1, or these
        // casts fail.
        this.outdoorsLabel = (TextView) this.outdoorsLayout.getChildAt(0);
        this.salonLabel = (TextView) this.salonLayout.getChildAt(0);
        this.masterLabel = (TextView) this.masterLayout.getChildAt(0);
        this.outdoorsCheck = (CheckBox) this.outdoorsLayout.getChildAt(1);
        this.salonCheck = (CheckBox) this.salonLayout.getChildAt(1);
        this.masterCheck = (CheckBox) this.masterLayout.getChildAt(1);
        Service.ProvidingParams providingParams = new Service.ProvidingParams(this.service);
        this.outdoors = providingParams.getCustomerHome();
        this.salon = providingParams.getSalon();
        this.master = providingParams.getMasterHome();
        updateViews();
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Rows are matched by identity, so one click flips at most one flag; a view that
                // matches none only triggers a redraw.
                if (view == outdoorsLayout) {
                    outdoors = !outdoors;
                }
                if (view == salonLayout) {
                    salon = !salon;
                }
                if (view == masterLayout) {
                    master = !master;
                }
                updateViews();
            }
        };
        this.outdoorsLayout.setOnClickListener(clickListener);
        this.salonLayout.setOnClickListener(clickListener);
        this.masterLayout.setOnClickListener(clickListener);
        view.findViewById(R.id.save).setOnClickListener(new SalonClickListener(this, 22));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reg_edit_service_place;
    }

    public void updateViews() {
        // Runs on every redraw, including the first one in onViewCreated, before the check boxes
        // are set; the service must be there.
        Objects.requireNonNull(this.service);
        // The check box and the label's enabled state both follow the flag, so a place that is off
        // shows its label disabled.
        this.outdoorsCheck.setChecked(this.outdoors);
        this.outdoorsLabel.setEnabled(this.outdoors);
        this.salonCheck.setChecked(this.salon);
        this.salonLabel.setEnabled(this.salon);
        this.masterCheck.setChecked(this.master);
        this.masterLabel.setEnabled(this.master);
    }
}
