/*
 * Edits an existing loyalty step, loaded from the local database by the current master and the
 * step id in the intent extra, or creates a new one when there is no extra. The form has a
 * sessions count and a discount percent. On save, it posts a new step (id 0) or puts changes to an
 * existing one (positive id). Unchanged values close the screen without a request. Taps on the
 * field containers focus their inputs, and the delete button sends a delete request for the loaded
 * step.
 */
package ru.dalvetix.screens.loyalty;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.screens.BaseScreenActivity;

import app.api.callbacks.LoyaltyStepCallback;
import app.api.callbacks.LoyaltyStepDeleteCallback;
import app.api.callbacks.SalonRepository;
import inputfilter.MaxValueFilter;
import loyalty.LoyaltyStepEditCallback;
import loyalty.LoyaltyStepSaveCallback;
import trust.ApiProvider;

public class LoyaltyStepEditActivity extends BaseScreenActivity {

    public static final int NO_REQUEST_CODE = 0;

    public ViewGroup sessionsContainer;
    public ViewGroup percentContainer;

    public EditText sessionsInput;
    public EditText percentInput;
    public Button deleteButton;

    public LoyaltyProgramStep step;

    /**
     * Dispatches by view id. The delete branch is reachable only for steps with a positive id,
     * because the button is hidden otherwise. Results go through LoyaltyStepDeleteCallback
     * wrapping LoyaltyStepEditCallback.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if(id == R.id.ll_loyalty_sessions) {
                sessionsInput.requestFocus();
                return;
            }

            if(id == R.id.ll_loyalty_percent) {
                percentInput.requestFocus();
                return;
            }

            if(id == R.id.delete_loyalty_step) {
                SalonRepository repository = SalonRepository.getInstance();
                LoyaltyProgramStep stepToDelete = step;
                LoyaltyStepEditCallback callback = new LoyaltyStepEditCallback(LoyaltyStepEditActivity.this);
                AppUtils.prepareRequest(false);
                ApiProvider.getApi().deleteMasterLoyaltySteps(repository.getSessionKey(), stepToDelete.id, new LoyaltyStepDeleteCallback(stepToDelete, callback));
                return;
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_step);
        setActionBarTitle(getString(R.string.loyalty_edit_title));
        initAnalytics();

        //Надо редактировать объект, а не создавать новый
        if(getIntent().hasExtra("LoyaltyStepEditActivity.EXTRA_LOYALTY_PROGRAM_STEP")) {
            int masterId = GlobalData.getInstance().getCurrentMaster().id;
            // A missing int extra would read as 0. Either way, a lookup that finds no matching row
            // leaves step null and the screen finishes below.
            int loyaltyProgramStepId = getIntent().getIntExtra("LoyaltyStepEditActivity.EXTRA_LOYALTY_PROGRAM_STEP", 0);
            step = helpers.QueryBuilder.from(LoyaltyProgramStep.class).where("MasterId=? AND StepId = ?", masterId, loyaltyProgramStepId).executeSingle();
        } else {
            step = new LoyaltyProgramStep();
        }

        //Ну бывает
        if(step == null) {
            finish();
            return;
        }

        sessionsContainer = (ViewGroup) findView(R.id.ll_loyalty_sessions);
        percentContainer = (ViewGroup) findView(R.id.ll_loyalty_percent);

        sessionsInput = (EditText) findView(R.id.loyalty_sessions);
        percentInput = (EditText) findView(R.id.loyalty_percent);

        deleteButton = (Button) findView(R.id.delete_loyalty_step);

        //Небольшие настройки
        sessionsInput.setFilters(new InputFilter[]{new MaxValueFilter(0)});
        percentInput.setFilters(new InputFilter[]{new MaxValueFilter(1)});

        // Only positive values are prefilled, so a new step (values 0) opens with empty fields.
        if(step.discount > 0) {
            percentInput.setText(Integer.toString(step.discount));
        }
        if(step.events_count > 0) {
            sessionsInput.setText(Integer.toString(step.events_count));
        }

        sessionsContainer.setOnClickListener(clickListener);
        percentContainer.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        // The delete button is shown only for a step that already has a server id.
        deleteButton.setVisibility(step.id > 0 ? View.VISIBLE : View.GONE);

        FocusSelectListener listener = new FocusSelectListener();
        sessionsInput.setOnFocusChangeListener(listener);
        percentInput.setOnFocusChangeListener(listener);

        // Puts the cursor at the end of any prefilled text, matching what FocusSelectListener does
        // on later focus changes.
        if(sessionsInput.getText().length() > 0) {
            sessionsInput.setSelection(sessionsInput.getText().length());
        }
        if(percentInput.getText().length() > 0) {
            percentInput.setSelection(percentInput.getText().length());
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if(id == R.id.action_save) {
            // A value of 0, including an empty field, blocks the save. Returning true keeps the
            // user on the screen with nothing sent.
            if(readIntValue(percentInput) == 0 || readIntValue(sessionsInput) == 0) {
                return true;
            }

            // For example, an existing step with events_count 5 and discount 10, saved as 5 and
            // 15, counts as modified. Saved as 5 and 10, it simply finishes.
            boolean isModified = step.events_count != readIntValue(sessionsInput) || step.discount != readIntValue(percentInput);

            if(!isModified) {
                finish();
                return true;
            }

            // A fresh object carries the new values and the id, so the loaded step is left
            // unchanged until the request completes.
            LoyaltyProgramStep edittedStep = new LoyaltyProgramStep();
            edittedStep.id = step.id;
            edittedStep.discount = readIntValue(percentInput);
            edittedStep.events_count = readIntValue(sessionsInput);

            SalonRepository repository = SalonRepository.getInstance();
            LoyaltyStepSaveCallback callback = new LoyaltyStepSaveCallback(this);
            AppUtils.prepareRequest(false);
            SalonsAPI api = ApiProvider.getApi();
            LoyaltyStepCallback apiCallback = new LoyaltyStepCallback(callback);
            // Id 7 goes to putMasterLoyaltySteps with id 7, while a new step (id 0) goes to
            // postMasterLoyaltySteps without an id.
            if(edittedStep.id > 0) {
                api.putMasterLoyaltySteps(repository.getSessionKey(), edittedStep.id, edittedStep.events_count, edittedStep.discount, apiCallback);
            } else {
                api.postMasterLoyaltySteps(repository.getSessionKey(), edittedStep.events_count, edittedStep.discount, apiCallback);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final int readIntValue(TextView fromWhere) {
        String value = fromWhere.getText().toString();
        // Empty text reads as 0, which the save handler treats as a missing value.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
