/*
 * Shows the salon registration step: the employee list with avatars and specializations, an
 * add-employee button, a continue button and an SMS setup hint with a link. When the view is
 * created, the current master's registration_status is set to step_salon and sent to the server,
 * and the list is filled from the locally stored hosted masters. Each onResume reloads the
 * employees through SalonRepository, and EmployeesLoadCallback writes the result into the public
 * fields below and calls renderEmployees. The views are public and assigned in onCreateView, so
 * that callback must only run after the view exists.
 */
package app.employee;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import app.screens.BaseFragment;
import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.CountryCodes.PhoneCodeMap;
import app.data.SalonQueries;
import app.api.callbacks.SalonRepository;
import app.analytics.Analytics;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.salons.EmployeeProfileActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Фрагмент шага регистрации салона со списком сотрудников
 */
public class SalonRegistrationFragment extends BaseFragment implements View.OnClickListener {
    public View employeesHeader;
    public ViewGroup employeesContainer;
    public View addEmployeeButton;
    public TextView smsSetupHint;
    /**
     * Read by renderEmployees and replaced by EmployeesLoadCallback; null renders an empty list.
     */
    public List<Master> masters; // Мастера салона

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_salon_registration, container, false);

        employeesHeader = root.findViewById(R.id.employees_header);
        employeesContainer = (ViewGroup) root.findViewById(R.id.employees_container);
        addEmployeeButton = root.findViewById(R.id.add_employee_button);
        smsSetupHint = (TextView) root.findViewById(R.id.sms_setup_hint);

        // The continue button is handled by the base class's onClickListener, not by this class's
        // onClick.
        root.findViewById(R.id.btn_reg_continue).setOnClickListener(onClickListener);
        addEmployeeButton.setOnClickListener(this);

        SpannableString spannableString = new SpannableString(smsSetupHint.getText());
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url_extra", "https://beauty-booking.example/salon");
                startActivity(intent);
            }
        };
        // The link uses fixed offsets 11 to 21 (end exclusive) instead of searching for a marker,
        // so it stays tied to those character positions whatever the hint text is.
        spannableString.setSpan(cs, 11, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 11, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        smsSetupHint.setMovementMethod(LinkMovementMethod.getInstance());
        smsSetupHint.setText(spannableString);
        
        // Throws NullPointerException if the analytics singleton has not been set.
        Objects.requireNonNull(Analytics.instance);

        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Master master = GlobalData.getInstance().getCurrentMaster();
        // Records that registration has reached the salon step and sends the change to the server;
        // with no current master, nothing is sent.
        if (null != master) {
            master.registration_status = "step_salon";
            SalonRepository.getInstance().updateMaster(master, new SalonRepository.ApiCallback<>());
        }

        masters = SalonQueries.getCurrentHostedMasters();
        // The section is shown only when stored masters exist; otherwise it waits for the
        // EmployeesLoadCallback result.
        if (!masters.isEmpty()) {
            employeesHeader.setVisibility(View.VISIBLE);
            employeesContainer.setVisibility(View.VISIBLE);
            renderEmployees();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_employee_button) {
            PhoneCodeMap phoneCodes = CountryCodes.phoneCodes;
            EmployeeProfileActivity.start(this, -1);
        } else {
            // Any clicked view other than the add button is an employee row whose tag
            // renderEmployees set to its Master.
            Master master = (Master) view.getTag();
            EmployeeProfileActivity.start(this, master.id);
        }
    }

    /**
     * Заполняет список сотрудников салона
     */
    public final void renderEmployees() {
        // Rows are cleared first because this runs both after view creation and after each reload,
        // and without this the rows would be duplicated.
        employeesContainer.removeAllViews();
        
        if (masters == null) return;
        
        for (int i = 0; i < masters.size(); i++) {
            Master master = masters.get(i);
            View child = getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_contact, employeesContainer, false);

            child.setTag(master);

            // Compared by reference: the current master's own row gets no click listener and hides
            // its arrow.
            if (master != GlobalData.getInstance().getCurrentMaster()) {
                child.setOnClickListener(this);
                child.findViewById(R.id.contact_stupid_arrow).setVisibility(View.VISIBLE);
            } else {
                child.findViewById(R.id.contact_stupid_arrow).setVisibility(View.GONE);
            }

            TextView name = (TextView) child.findViewById(R.id.contact_name);
            TextView spec = (TextView) child.findViewById(R.id.contact_specialization);
            ImageView iv = (ImageView) child.findViewById(R.id.contact_icon);
            View badge = child.findViewById(R.id.contact_badge);

            name.setText(master.getName());

            List<MasterKind> kinds = master.getMasterKinds();
            if (kinds != null && kinds.size() > 0) {
                String str = kinds.toString();
                // Strips the brackets of the list's "[a, b]" form. For example, two kinds printing
                // as Nails and Hair become "Nails, Hair".
                str = str.substring(1, str.length() - 1);
                spec.setText(str);
                spec.setTextColor(getActivity().getResources().getColor(R.color.new_session_subtext_color));
                spec.setVisibility(View.VISIBLE);
            } else {
                spec.setVisibility(View.GONE);
            }

            String avatarUrl = master.avatar;
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.cacheInMemory(false);
            optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
            optionsBuilder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
            // Avatars are cached on disk only, the placeholder covers an empty or failed URI, and
            // RegistrationAvatarListener rounds a successful load.
            imageLoader.displayImage(avatarUrl, iv, optionsBuilder.build(), new RegistrationAvatarListener());

            badge.setVisibility(View.GONE);

            employeesContainer.addView(child);
        }
    }

    @Override
    public final void onDetach() {
        // Switches off the action bar's custom view when leaving this step.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
        }

        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppUtils.setNeedsRefresh(false);
        // Each time the step resumes, the list is reloaded, and EmployeesLoadCallback applies the
        // result only while this fragment is attached.
        SalonRepository.getInstance().loadEmployees(true, new EmployeesLoadCallback(this));
    }
}
