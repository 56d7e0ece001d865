/*
 * Asks the user to confirm sending notifications as server SMS, using the shared information
 * layout with a green circle. The text and button label depend on whether the current master's
 * account balance is positive. The button then either returns RESULT_OK or opens the personal
 * cabinet in a web view. When that web view returns, onActivityResult reloads the user and, if the
 * balance has become positive, switches the labels to their balance-not-empty versions. Tapping
 * the title or the top area closes the screen without setting a result.
 */
package ru.dalvetix.screens.settings.modern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api.callbacks.SalonRepository;
import app.dispatch.BaseOnboardingActivity;
import app.dispatch.ReviewCallback;
import helpers.QueryBuilder;
import helpers.UrlHelper;
import ru.dalvetix.screens.WebViewActivity;
import app.registration3.ClickDispatcher;
import app.util2.AppUtils;

import java.math.BigDecimal;

import fonts.AppTypefaces;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

import settings.notification.ActionRunnable;
import settings.notification.ScreenActionRunnable;

public class ServerSmsActivationActivity extends BaseOnboardingActivity {

    public CircleBackgroundLinearLayout circleLayout;

    public TextView titleView;
    public TextView textView;
    public TextView skipView;
    public TextView buttonView;
    public TextView headerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReviewCallback.onScreenCreated();

        setContentView(R.layout.activity_notification_info);

        circleLayout = (CircleBackgroundLinearLayout) findViewById(R.id.root);
        circleLayout.setVisibility(View.INVISIBLE);
        circleLayout.post(new ScreenActionRunnable(this, 0));
        circleLayout.setCircleColor(0xFF18AC2F);

        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
        skipView = (TextView) findViewById(R.id.skip);
        buttonView = (TextView) findViewById(R.id.button);
        headerView = (TextView) findViewById(R.id.header);
        titleView.setTypeface(AppTypefaces.gilroyBold);
        textView.setTypeface(AppTypefaces.regular);
        skipView.setTypeface(AppTypefaces.regular);
        buttonView.setTypeface(AppTypefaces.regular);

        headerView.setOnClickListener(new ClickDispatcher(this, 10));

        titleView.setText(R.string.new_notification_trial_title);
        // Read once here to choose the initial labels. The click handler checks again when tapped,
        // so a later top-up changes what the button does even if the labels were not refreshed.
        boolean hasBalance = hasBalance();
        textView.setText(hasBalance ? R.string.new_notification_server_sms_balance_not_empty : R.string.new_notification_server_sms_balance_empty);
        skipView.setVisibility(View.GONE);
        buttonView.setText(hasBalance ? R.string.new_notification_server_sms_balance_not_empty_button : R.string.new_notification_server_sms_balance_empty_button);
        // With money on the balance the button confirms the server SMS channel (RESULT_OK back to
        // the editor). With an empty balance it opens the personal cabinet to top it up; the user
        // is reloaded when that screen returns (request 4093).
        buttonView.setOnClickListener(v -> {
            if (hasBalance()) {
                setResult(Activity.RESULT_OK);
                hideAndExit();
                return;
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url_extra", UrlHelper.buildUrl(QueryBuilder.begin("https://app.example/masters/me?session_key=")));
            startActivityForResult(intent, 4093);
        });
        // Shared by the title and the top area. No result is set on this path, so the caller
        // receives the default RESULT_CANCELED.
        View.OnClickListener runnable = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAndExit();
            }
        };
        titleView.setOnClickListener(runnable);
        findViewById(R.id.top).setOnClickListener(runnable);
    }

    @Override
    public final void attachBaseContext(Context base) {
        final Configuration override = new Configuration(base.getResources().getConfiguration());
        override.fontScale = 1.0f;
        super.attachBaseContext(base.createConfigurationContext(override));
    }

    public static final int DEFAULT_VALUE = 0;

    // A missing balance is treated as a positive one.
    public final boolean hasBalance() {
        if (GlobalData.getInstance().getCurrentMaster().account_balance == null) {
            return true;
        }
        // True only for a balance above zero. For 12.50, compareTo gives -1, so the result is
        // true. For 0.00 it gives 0 and for -3 it gives 1, so both are false. compareTo ignores
        // scale, so 0.00 counts as zero.
        return BigDecimal.ZERO.compareTo(GlobalData.getInstance().getCurrentMaster().account_balance) < 0;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the top-up request is handled here; any other request code goes to the superclass
        // alone.
        if (requestCode == 4093) {
            // Sets the application's currentActivity back to this screen before the reload starts.
            SalonApp.instance.currentActivity = this;
            AppUtils.setRefreshing(false);
            // On success, hasBalance reads GlobalData again, and the labels can only move from the
            // empty version to the not-empty one. Failure leaves the screen unchanged.
            SalonRepository.getInstance().loadCurrentUser(new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    if (hasBalance()) {
                        textView.setText(R.string.new_notification_server_sms_balance_not_empty);
                        buttonView.setText(R.string.new_notification_server_sms_balance_not_empty_button);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            }, false);
        }
    }

    public final void hideAndExit() {
        // When the shrink animation ends, the layout is set to GONE and then this ActionRunnable
        // runs.
        circleLayout.animateHide(new ActionRunnable(this, 1));
    }
}
