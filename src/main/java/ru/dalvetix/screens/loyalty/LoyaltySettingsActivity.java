/*
 * Shows the current master's loyalty settings: an on/off switch, the list of discount steps, and
 * links to the step editor and to the services screen. Steps are first read from the local
 * database and sorted, then replaced by a server fetch through loadSteps when isOffline() returns
 * true. The switch is not saved immediately. onBackPressed compares it with
 * master.loyalty_program_enabled and sends updateMaster only when they differ. It keeps the local
 * value and the switch in step by restoring the old flag if the request fails. Editor results
 * arriving in onActivityResult trigger another loadSteps.
 */
package ru.dalvetix.screens.loyalty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;

import app.analytics.Analytics;
import app.api.callbacks.LoyaltyStepsSaveCallback;
import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import salon.paywall.PaywallNavigator;
import trust.ApiProvider;

public class LoyaltySettingsActivity extends BaseScreenActivity {

    public static final int NO_REQUEST_CODE = 0;

    public TextView servicesButton;
    public Switch loyaltySwitch;
    public TextView addStepButton;
    public ListView stepsList;

    public StepsAdapter stepsAdapter;

    /**
     * Taken from GlobalData in onCreate. A null master finishes the screen before any view is set
     * up.
     */
    public Master master;

    @Override
    public final void onBackPressed() {
        //Не был сохранён
        if(master.loyalty_program_enabled != loyaltySwitch.isChecked()) {
            //Сохраняем
            final boolean previousEnabled = master.loyalty_program_enabled;
            master.loyalty_program_enabled = loyaltySwitch.isChecked();

            AppUtils.prepareRequest(false);
            SalonRepository.getInstance().updateMaster(master, new Callback<Object>() {
                @Override
                public void success(Object result, Response response) {
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    master.loyalty_program_enabled = previousEnabled;
                    // Skips the dialog if the screen is already finishing. Otherwise the user
                    // chooses between leaving without saving and staying to edit. The
                    // DismissDialogListener button only closes the dialog.
                    if(!isFinishing()) {
                        new AlertDialog.Builder(LoyaltySettingsActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(R.string.profile_loyalty_option)
                                .setMessage(R.string.profile_master_save_failed)
                                .setNegativeButton(R.string.profile_master_exit_not_save, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setPositiveButton(R.string.profile_master_exit_to_edit, new DismissDialogListener())
                                .show();
                    }
                }
            });
        //Был сохранён, как сказали, так и делаем
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAnalytics();

        master = GlobalData.getInstance().getCurrentMaster();

        if(master == null) {
            finish();
            return;
        }

        setActionBarTitle(getString(R.string.profile_loyalty_option));
        setContentView(R.layout.activity_settings_loyalty);

        loyaltySwitch = (Switch) findView(R.id.loyalty_switch);
        addStepButton = (TextView) findView(R.id.add_step_button);
        stepsList = (ListView) findView(R.id.loyalty_list);
        servicesButton = (TextView) findView(R.id.loyalty_services);

        // The switch state is set before its listener is attached, so this initial value does not
        // run the paywall check.
        loyaltySwitch.setChecked(master.loyalty_program_enabled);

        stepsAdapter = new StepsAdapter(this);
        stepsList.setAdapter(stepsAdapter);
        stepsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening an existing step only works when isOffline() returns true. The step's id
                // travels under the extra key that LoyaltyStepEditActivity reads to load it from
                // the local database.
                if(isOffline()) {
                    LoyaltyProgramStep loyaltyProgramStep = (LoyaltyProgramStep) stepsAdapter.getItem(position);
                    Intent intent = new Intent(LoyaltySettingsActivity.this, LoyaltyStepEditActivity.class);
                    if(loyaltyProgramStep != null) {
                        intent.putExtra("LoyaltyStepEditActivity.EXTRA_LOYALTY_PROGRAM_STEP", loyaltyProgramStep.id);
                    }
                    LoyaltySettingsActivity.this.startActivityForResult(intent, 9845);
                }
            }
        });

        addStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is passed, so the editor creates a new step. Request code 9846 is what
                // onActivityResult uses to log the analytics event.
                LoyaltySettingsActivity.this.startActivityForResult(new Intent(LoyaltySettingsActivity.this, LoyaltyStepEditActivity.class),9846);

            }
        });

        servicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoyaltySettingsActivity.this, LoyaltyServicesActivity.class));
            }
        });

        // Brings the add button and the steps list in line with the switch's initial state.
        updateVisibility();

        loyaltySwitch.setOnCheckedChangeListener(new SettingsMasterWebOrderingActivity.GuardedCheckedListener() {
            @Override
            public final void onUserChecked(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off only hides the step controls. Turning it on goes through
                // PaywallNavigator.gateActivity: the first callback shows the controls, the second
                // puts the switch back off.
                if (!isChecked) {
                    updateVisibility();
                    return;
                }

                PaywallNavigator.gateActivity(
                        LoyaltySettingsActivity.this,
                        "loyalty_program",
                        () -> updateVisibility(),
                        () -> loyaltySwitch.setChecked(false)
                );
            }
        });

        int masterId = master.id;
        // Locally stored steps for this master are shown at once. Collections.sort relies on
        // LoyaltyProgramStep's natural ordering.
        List<LoyaltyProgramStep> steps = helpers.QueryBuilder.from(LoyaltyProgramStep.class).where("MasterId=?", masterId).execute();
        stepsAdapter.steps.clear();
        stepsAdapter.steps.addAll(steps);
        Collections.sort(stepsAdapter.steps);
        stepsAdapter.notifyDataSetChanged();

        if(isOffline()) {
            loadSteps();
        }
    }

    /**
     * On success, replaces the adapter's steps with the fetched ones, sorted the same way as the
     * local load. The isFinishing check avoids touching a screen that is closing. A failed fetch
     * leaves the current list as it is.
     */
    public final void loadSteps() {
        SalonRepository repository = SalonRepository.getInstance();
        Callback<List<LoyaltyProgramStep>> callback = new Callback<List<LoyaltyProgramStep>>() {
            @Override
            public void success(List<LoyaltyProgramStep> gotSteps, Response response) {
                if(!isFinishing()) {
                    stepsAdapter.steps.clear();
                    stepsAdapter.steps.addAll(gotSteps);
                    Collections.sort(stepsAdapter.steps);
                    stepsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        };

        AppUtils.prepareRequest(false);
        ApiProvider.getApi().getMasterLoyaltySteps(repository.getSessionKey(), new LoyaltyStepsSaveCallback(callback));
    }

    /**
     * With the switch on, the add button is shown. The list is shown only when isOffline() is also
     * true; otherwise control falls through to hide the list. With the switch off, both are
     * hidden.
     */
    public final void updateVisibility() {
        if(loyaltySwitch.isChecked()) {
            addStepButton.setVisibility(View.VISIBLE);

            if(isOffline()) {
                stepsList.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            addStepButton.setVisibility(View.GONE);
        }

        stepsList.setVisibility(View.GONE);
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState connectionState) {
        super.onConnectionStateChanged(connectionState);
        // Connection changes re-run the visibility rules, because the list's visibility depends on
        // isOffline().
        updateVisibility();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any editor exit with RESULT_OK, whether add (9846) or edit (9845), reloads the steps.
        // Only an add also logs the activation event.
        if(resultCode == RESULT_OK) {
            if(requestCode == 9846) {
                Analytics.AnalyticsEvent.ActivationCustomerDiscounts.log();
            }
            loadSteps();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders LoyaltyProgramStep objects from the public steps list. The activity mutates that
     * list directly and must call notifyDataSetChanged afterwards.
     */
    public static final class StepsAdapter extends BaseAdapter {

        public Activity activity;
        public ArrayList<LoyaltyProgramStep> steps = new ArrayList<>();

        public StepsAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // The inflated layout's root must be a TextView, because the recycled view is cast
                // to one below. The text is formatted from the step's events_count and discount.
                convertView = activity.getLayoutInflater().inflate(R.layout.list_item_loyalty_discount, parent, false);
            }

            LoyaltyProgramStep loyaltyProgramStep = steps.get(position);
            ((TextView) convertView).setText(activity.getString(R.string.loyalty_item_text, loyaltyProgramStep.events_count, loyaltyProgramStep.discount));

            return convertView;
        }

        @Override
        public final int getCount() {
            return steps.size();
        }

        @Override
        public final Object getItem(int position) {
            return steps.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The step's own id is used as the row id passed to item click listeners.
            return steps.get(position).id;
        }
    }
}
