/*
 * Shows the salon profile screen: the employee list with avatars and specializations, an
 * add-employee button, and an SMS setup hint whose marker text opens a web page. When the view is
 * created, the list is filled from the locally stored hosted masters. Each onResume then asks
 * SalonRepository to load the employees again, and a separate callback handles the result.
 * renderEmployees rebuilds every row from the masters field, so that field must be set before it
 * is called. Outside German mode the action bar gets a custom pro-version link, and onDetach
 * switches the custom view off again.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import ui.BaseFragmentWithViews;
import ui.BindingHolder;
import app.util2.AppUtils;
import app.core.DateRangeStore;
import app.data.SalonQueries;
import app.api.callbacks.SalonRepository;
import app.analytics.Analytics;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.salons.EmployeeProfileActivity;
import ru.dalvetix.view.FontedTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Фрагмент с данными о профиле Салона
 */
public class SalonProfileFragment extends BaseFragmentWithViews<SalonProfileFragment.ProfileViewHolder> implements View.OnClickListener {
    public static final int INITIAL_STATE = 0;

    /**
     * Source for renderEmployees; null renders an empty list, and each element becomes one row
     * whose tag is the Master itself.
     */
    public List<Master> masters;

    @Override
    public final ProfileViewHolder createBinding(LayoutInflater inflater, ViewGroup parent) {
        return new ProfileViewHolder(inflater.inflate(R.layout.fragment_salon, parent, false));
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_employee_button) {
            // Adding an employee runs only through the can_be_employer permission check. Without
            // a master id the profile screen offers a new or an existing employee.
            runWithPermission("can_be_employer", () -> EmployeeProfileActivity.start(this, -1), null);
        } else {
            // Only rows for masters other than the current one get this listener, so any view
            // other than the add button that reaches here is a row tagged by renderEmployees.
            Master master = (Master) view.getTag();
            EmployeeProfileActivity.start(this, master.id);
            // The list is requested again when this screen resumes.
            AppUtils.setNeedsRefresh(true);
        }
    }

    @Override
    public final void setupViews(final View view) {
        binding.addEmployeeButton.setOnClickListener(this);

        getActivity().getActionBar().show();
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            // The pro-version link is built only outside German mode; in German mode no custom
            // view is set here, although custom display is still enabled below.
            if (DateRangeStore.instance.isNotGerman()) {

                TextView text = new FontedTextView(getActivity());
                SpannableString spannableString = new SpannableString(getString(R.string.profile_pro_version));
                ClickableSpan cs = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Objects.requireNonNull(Analytics.instance);
                        AppUtils.openProVersion(getActivity());
                    }
                };
                // Flag 0 with the range 0..length makes the whole label one clickable,
                // green-coloured span.
                spannableString.setSpan(cs, 0, spannableString.length(), 0);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, spannableString.length(), 0);
                text.setText(spannableString);
                text.setMovementMethod(LinkMovementMethod.getInstance());
                ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // The 16dp right margin is converted to pixels for the current display, so the
                // link keeps a fixed distance from the bar's edge.
                layoutParams.setMargins(0, 0, AppUtils.dpToPx(16.0F, getActivity()), 0);
                text.setLayoutParams(layoutParams);
                text.setTextColor(getResources().getColor(R.color.main_green));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                actionBar.setCustomView(text);
            }
            // Undone in onDetach, so the custom link does not stay on the activity's action bar
            // after this fragment leaves.
            actionBar.setDisplayShowCustomEnabled(true);
        }

        int[] positions = null;
        String instruction = binding.smsSetupHint.getText().toString();
        String subStart = getString(R.string.marker_salon_instruction);
        // The link target is found by searching the hint for the marker string rather than using
        // fixed offsets. For example, a marker of 8 characters starting at index 5 yields
        // positions {5, 13}, and the end is exclusive.
        int pos = instruction.indexOf(subStart);
        if (pos >= 0)
            positions = new int[]{pos, pos + subStart.length()};

        SpannableString spannableString = new SpannableString(binding.smsSetupHint.getText());
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url_extra", "https://beauty-booking.example/salon");
                startActivity(intent);
            }
        };
        // If the marker is missing, the hint is shown with no link or colour, but the movement
        // method is still set.
        if (positions != null) {
            spannableString.setSpan(cs, positions[0], positions[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), positions[0], positions[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binding.smsSetupHint.setMovementMethod(LinkMovementMethod.getInstance());
        binding.smsSetupHint.setText(spannableString);

        // German mode hides the hint entirely, after the link was already set up.
        if (DateRangeStore.instance.isGerman())
            binding.smsSetupHint.setVisibility(View.GONE);
    }

    public final void renderEmployees() {
        // Rows are cleared first because this runs more than once (on view creation and again
        // after the reload), and without this the rows would be duplicated.
        binding.employeesContainer.removeAllViews();
        
        if (masters == null) return;
        
        for (int i = 0; i < masters.size(); i++) {
            Master master = masters.get(i);
            View child = getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_contact, binding.employeesContainer, false);

            child.setTag(master);

            // Compared by reference: only the same object as the current master loses the click
            // listener and arrow, so a user cannot open their own profile from this list.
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
                // For standard lists, toString gives "[a, b]", and stripping the first and last
                // characters leaves "a, b". For example, kinds printing as Nails and Hair show
                // "Nails, Hair".
                String str = kinds.toString();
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
            // Avatars are cached on disk only. An empty URI or a failed download shows the profile
            // placeholder, and a successful load is rounded by ProfileAvatarListener.
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.cacheInMemory(false);
            optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
            optionsBuilder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
            imageLoader.displayImage(avatarUrl, iv, optionsBuilder.build(), new ProfileAvatarListener());

            badge.setVisibility(View.GONE);

            binding.employeesContainer.addView(child);
        }
    }

    @Override
    public final void onDetach() {
        // Resets the custom action bar view enabled in setupViews before the fragment detaches.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
        }

        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Clears the refresh flag set when an employee row was opened, because the reload below
        // runs anyway.
        AppUtils.setNeedsRefresh(false);
        SalonRepository.getInstance().loadEmployees(true, new MastersListCallback(this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        this.masters = SalonQueries.getCurrentHostedMasters();
        // The section is shown only when stored masters exist; otherwise the header and container
        // keep the visibility from the layout until the reload result arrives.
        if (!masters.isEmpty()) {
            binding.employeesHeader.setVisibility(View.VISIBLE);
            binding.employeesContainer.setVisibility(View.VISIBLE);
            renderEmployees();
        }
    }

    /**
     * Holds the views looked up once from fragment_salon, so setupViews and renderEmployees can
     * reach them through binding.
     */
    public final class ProfileViewHolder extends BindingHolder {
        public View employeesHeader;
        public ViewGroup employeesContainer;
        public View addEmployeeButton;
        public TextView smsSetupHint;

        public ProfileViewHolder(View root) {
            super(root);
            employeesHeader = root.findViewById(R.id.employees_header);
            employeesContainer = root.findViewById(R.id.employees_container);
            addEmployeeButton = root.findViewById(R.id.add_employee_button);
            smsSetupHint = root.findViewById(R.id.sms_setup_hint);
        }
    }
}
