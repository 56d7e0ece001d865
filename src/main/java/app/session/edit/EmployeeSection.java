/*
 * Picks and shows the master a session is assigned to. It is visible only to employers. The
 * choices are the salon's hosted masters plus the current master, placed first. onEventReady finds
 * the views and wires the click listener, and refreshEmployee draws the chosen master from the
 * draft's masterId. A result from the selection screen updates masterId, tells the host activity
 * and sets GlobalData's current employee.
 */
package app.session.edit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

import fonts.AppTypefaces;


import app.data.SalonQueries;

import chat.SalonClickListener;


import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;
import helpers.MasterState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class EmployeeSection extends SessionEditSection {
    public LinearLayout employeeLayout;
    public TextView employeeTitle;
    public ImageView avatarView;
    public ImageView addEmployeeButton;
    public TextView employeeName;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits of the request code are compared, so a code with extra high bits
        // set still matches 2842.
        if((requestCode & 0xFFFF) == 2842 && resultCode == Activity.RESULT_OK){
            //employee was chosen
            final List<Master> masters = SalonQueries.getCurrentHostedMasters();
            // The current master is put at the front so that it can be matched by id as well.
            masters.add(0, GlobalData.getInstance().getCurrentMaster());
            Master master = Master.findById(masters, data.getIntExtra(EmployeeSelectionActivity.EMPLOYEE_SELECTED_KEY, -1));
            if (master != null) {
                (((NewClientSessionEditActivity) activity)).onStepSelected(getSession().masterId = master.id);
                GlobalData.getInstance().setCurrentEmployee(master);
            } else {
                (((NewClientSessionEditActivity) activity)).onStepSelected(getSession().masterId = GlobalData.getInstance().getCurrentMaster().id);
                GlobalData.getInstance().setCurrentEmployee(GlobalData.getInstance().getCurrentMaster());
            }
        }
    }

    public final void refreshEmployee() {
        final List<Master> masters = SalonQueries.getCurrentHostedMasters();
        masters.add(0, GlobalData.getInstance().getCurrentMaster());
        Master master = Master.findById(masters, getSession().masterId);
        // If the stored id matches no one, the employee that GlobalData resolves is used instead.
        master = master != null ? master : GlobalData.getInstance().resolveCurrentEmployee(false);

        GlobalData.getInstance().setCurrentEmployee(master);
        // For the current master, the add button and salon icon stand in for a name; any other
        // master's name is shown.
        if(master.id == GlobalData.getInstance().getCurrentMaster().id){
            addEmployeeButton.setVisibility(View.VISIBLE);
            employeeName.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.ic_nc_salon);
        } else {
            addEmployeeButton.setVisibility(View.GONE);
            employeeName.setVisibility(View.VISIBLE);
            employeeName.setText(master.getName());
        }
        final String url = master.avatar;
        if (!TextUtils.isEmpty(url)) {

            ImageLoader loader = ImageLoader.getInstance();
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // Avatars are cached in memory only, and the default avatar covers both loading and
            // failure.
            builder.cacheInMemory(true);
            builder.cacheOnDisk(false);
            builder.showImageOnLoading(R.drawable.ic_nc_avatar);
            builder.showImageOnFail(R.drawable.ic_nc_avatar);

            loader.displayImage(url, avatarView, builder.build(), new AvatarLoadListener());

        } else if (master.id != GlobalData.getInstance().getCurrentMaster().id) {
            avatarView.setImageResource(R.drawable.ic_nc_avatar);
        }
    }

    @Override
    public void onEventReady(final Event result) {
        super.onEventReady(result);
        // These views are looked up here rather than in attach, so onEventReady must run before
        // refreshEmployee.
        employeeLayout = (LinearLayout) findView(R.id.employee_layout);
        employeeTitle = (TextView) findView(R.id.employee_title);
        ChipGroup employeeGroup = (ChipGroup) findView(R.id.employee_group);
        avatarView = (ImageView) findView(R.id.employee);
        addEmployeeButton = (ImageView) findView(R.id.employee_add);
        employeeName = (TextView) findView(R.id.employee_name);
        if (MasterState.isEmployer()) {
            employeeLayout.setVisibility(View.VISIBLE);

            employeeTitle.setTypeface(AppTypefaces.gilroyBold);
            employeeName.setTypeface(AppTypefaces.gilroyMedium);


            SalonClickListener listener = new SalonClickListener(this, 5);
            avatarView.setOnClickListener(listener);
            addEmployeeButton.setOnClickListener(listener);
            employeeName.setOnClickListener(listener);

            refreshEmployee();
        } else {
            employeeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onRefresh() {
        // Re-reads the draft, so a masterId changed elsewhere is redrawn.
        refreshEmployee();
    }
}
