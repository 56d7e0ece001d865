/*
 * Shows which master a session belongs to, only in salon mode. The event's master is looked up
 * among the hosted masters plus the current master. The current master appears with the salon
 * title and icon, anyone else with their name, and avatars load as circles. The block is hidden
 * outside salon mode or when the master is not found.
 */
package app.sessioncard;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import app.data.SalonQueries;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import helpers.MasterState;

public final class EmployeeSection extends SessionSection {
    public LinearLayout employeeLayout;
    public TextView employeeTitle;
    public TextView employeeName;
    public ImageView employeeAvatar;

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        // Views are looked up on every ready event; attach is inherited, so the root view must be
        // set before this runs.
        this.employeeLayout = this.findView(R.id.employee_layout);
        this.employeeTitle = this.findView(R.id.employee_title);
        ChipGroup chipGroup = this.findView(R.id.employee_group);
        this.employeeAvatar = this.findView(R.id.employee);
        this.employeeName = this.findView(R.id.employee_name);

        boolean showEmployee = MasterState.isSalonMode();
        if (showEmployee) {
            this.employeeLayout.setVisibility(View.VISIBLE);
            this.employeeTitle.setTypeface(AppTypefaces.gilroyBold);
            this.employeeName.setTypeface(AppTypefaces.regular);
            List<Master> masters = SalonQueries.getCurrentHostedMasters();
            // The current master goes in at index 0 so events of the salon owner resolve too; the
            // hosted list must allow adding.
            masters.add(0, GlobalData.getInstance().getCurrentMaster());
            Master master = Master.findById(masters, event.master_id);
            if (master != null) {
                if (master.id == GlobalData.getInstance().getCurrentMaster().id) {
                    this.employeeName.setText(R.string.title_salon);
                    this.employeeAvatar.setImageResource(R.drawable.ic_nc_salon);
                } else {
                    this.employeeName.setText(master.getName());
                }

                String masterAvatar = master.avatar;
                // A non-empty avatar URL is loaded even for the current master, replacing the
                // salon icon with the placeholder while loading.
                if (!TextUtils.isEmpty(masterAvatar)) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
                    displayOptionsBuilder.cacheInMemory(true);
                    // Avatars are kept in memory only, not on disk; the default avatar shows both
                    // while loading and on failure.
                    displayOptionsBuilder.cacheOnDisk(false);
                    displayOptionsBuilder.showImageOnLoading(R.drawable.ic_nc_avatar);
                    displayOptionsBuilder.showImageOnFail(R.drawable.ic_nc_avatar);
                    DisplayImageOptions displayOptions = displayOptionsBuilder.build();
                    imageLoader.displayImage(masterAvatar, this.employeeAvatar, displayOptions, new SafeImageLoadListener());
                } else if (master.id != GlobalData.getInstance().getCurrentMaster().id) {
                    this.employeeAvatar.setImageResource(R.drawable.ic_nc_avatar);
                }
            } else {
                this.employeeLayout.setVisibility(View.GONE);
            }
        } else {
            this.employeeLayout.setVisibility(View.GONE);
        }
    }
}
