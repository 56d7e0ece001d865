/*
 * Shows the master's referral promo code and bonus trial period, and shares the code as plain text
 * through a system chooser. showMaster runs once with the master known at creation, then again
 * after SalonRepository reloads the current user, so the screen reflects the refreshed GlobalData.
 * The code and share button appear only when the current master's effective marketplace status is
 * approved. The trial text depends on whether the trial end date is still ahead.
 */
package ru.dalvetix.screens.profile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Date;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.BaseScreenActivity;

public class ReferralCodeActivity extends BaseScreenActivity {
    public static final int defaultValue = 0;
    public EditText codeText;
    public TextView bonusPeriodView;
    public View shareCodeButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_code);
        initAnalytics();

        setActionBarTitle(getString(R.string.profile_referral_get));
        codeText = (EditText) findView(R.id.code_text);
        bonusPeriodView = (TextView) findView(R.id.bonus_period);
        shareCodeButton = findView(R.id.share_code);

        // No input type and no key listener make the field read-only, while selectable text still
        // lets the user copy the code.
        codeText.setInputType(InputType.TYPE_NULL);
        codeText.setTextIsSelectable(true);
        codeText.setKeyListener(null);

        TextView codeLabel = (TextView) findView(R.id.code);
        // The span runs from 0 to the text's length, so the whole label is bold.
        SpannableStringBuilder ssb = new SpannableStringBuilder(codeLabel.getText());
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeLabel.setText(ssb);

        final Master master = GlobalData.getInstance().getCurrentMaster();
        // With no master nothing is shown or wired, and the user is not reloaded.
        if (master != null) {
            showMaster(master);

            final Context context = this;
            shareCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent().setAction(Intent.ACTION_SEND);
                    final String packageName = context.getPackageName();
                    // The calling package, and the calling activity below, are put under both the
                    // androidx and the support library keys, so share targets reading either key
                    // can see them.
                    sendIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", packageName);
                    sendIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", packageName);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    Activity closestActivity = null;
                    final Context originatingContext = context;
                    Context ctx = originatingContext;
                    // Walks down the ContextWrapper chain until an Activity turns up; here context
                    // is this activity, so the first pass finds it.
                    while (closestActivity == null) {
                        if (!(ctx instanceof ContextWrapper)) {
                            break;
                        }
                        if (ctx instanceof Activity) {
                            closestActivity = (Activity) ctx;
                            break;
                        }
                        ctx = ((ContextWrapper) ctx).getBaseContext();
                    }

                    if (closestActivity != null) {
                        final ComponentName callingActivity = closestActivity.getComponentName();
                        sendIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", callingActivity);
                        sendIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", callingActivity);
                    }
                    // The shared text uses the master captured in onCreate, with a null promo code
                    // replaced by an empty string.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.bonus_code_share_text, master.generated_promocode != null ? master.generated_promocode : ""));
                    sendIntent.setType("text/plain");
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Removing any stream extra, the clip data and the read-URI grant flag leaves
                    // a text-only share that grants no URI access.
                    sendIntent.removeExtra(Intent.EXTRA_STREAM);
                    sendIntent.setClipData(null);
                    sendIntent.setFlags(sendIntent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(sendIntent, null));
                }
            });

            SalonRepository.getInstance().loadCurrentUser(new Callback<User>() {
                @Override
                public void success(User o, Response response) {
                    // A successful reload renders again from GlobalData's current master; a
                    // failure leaves the first render in place.
                    showMaster(GlobalData.getInstance().getCurrentMaster());
                }

                @Override
                public void failure(RetrofitError error) {

                }
            }, false);
        }
    }

    public final void showMaster(Master master) {
        // Approval is judged on GlobalData's current master, while the code shown comes from the
        // master passed in.
        boolean registered = GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().getEffectiveMarketplaceStatus() == Master.MarketplaceStatus.approved;

        if (registered) {
            String promocode = master.generated_promocode;
            if (promocode == null) promocode = "";
            SpannableStringBuilder ssb = new SpannableStringBuilder(promocode);
            ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            codeText.setVisibility(View.VISIBLE);
            codeText.setText(ssb);
            findView(R.id.code).setVisibility(View.VISIBLE);
            shareCodeButton.setVisibility(View.VISIBLE);
        } else {
            findView(R.id.code).setVisibility(View.GONE);
            shareCodeButton.setVisibility(View.GONE);
            codeText.setVisibility(View.GONE);
        }

        // A missing end date counts as now, which is not later than the current time, so it takes
        // the else branch as a finished trial.
        Date endDate = master.promocode_trial_ends_at;
        if (endDate == null) {
            endDate = new Date();
        }

        if (endDate.getTime() > System.currentTimeMillis()) {
            // Example: an end date of tomorrow gives the period-end text with the date formatted
            // by AppUtils. A past date gives the not-started text for an approved master and the
            // no-requirements text otherwise.
            bonusPeriodView.setText(getString(R.string.bonus_code_period_end, AppUtils.formatDate(endDate)));
        } else {
            int resId;
            if (registered) {
                bonusPeriodView.setVisibility(View.VISIBLE);
                resId = R.string.bonus_code_period_not_started;
            } else {
                resId = R.string.bonus_code_no_requirements;
            }
            bonusPeriodView.setText(resId);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
