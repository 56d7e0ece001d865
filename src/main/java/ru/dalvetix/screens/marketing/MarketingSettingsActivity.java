package ru.dalvetix.screens.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplatePagination;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.BaseScreenActivity;

import sms.dispatch.SmsNotificationsManager;

import tasks.CleanupTask;
import tasks.TaskManager;

import salon.paywall.PaywallNavigator;
import tasks.RefreshTask;
import ru.dalvetix.screens.marketing.template_edit.MarketingTemplateEditActivity;

/**
 * Lists the stored marketing templates with one row per notice. Every OK result from a launched
 * screen reloads the list.
 */
public class MarketingSettingsActivity extends BaseScreenActivity {

    public static final int DEFAULT_INDEX = 0;

    public LinearLayout mTemplateList;
    public View mAddNotificationButton;

    @Override
    public final void onDestroy() {
        // Runs only when the screen is really closing, not on a configuration change. It rebuilds
        // the notifications of the stored templates for the current user's contacts, then syncs
        // local SMS events.
        if (isFinishing()) {
            SmsNotificationsManager.instance.scheduleAll(
                    SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser())
            );
            SmsNotificationsManager.instance.syncLocalEvents(this);
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        final TaskManager taskManager = TaskManager.instance;
        // When online but not connected, the two cleanup tasks are queued through runNow. When
        // connected, they are queued directly. When offline, nothing is queued.
        if (taskManager.isOnline() && !taskManager.isConnected()) {
            taskManager.runNow(new Runnable() {
                @Override
                public void run() {
                    taskManager.runWhenReady(CleanupTask.deleteInstance, RefreshTask.refreshInstance);
                    taskManager.runWhenReady(CleanupTask.resetInstance, RefreshTask.refreshInstance);
                }
            });
        } else if (taskManager.isOnline() && taskManager.isConnected()) {
            taskManager.runWhenReady(CleanupTask.deleteInstance, RefreshTask.refreshInstance);
            taskManager.runWhenReady(CleanupTask.resetInstance, RefreshTask.refreshInstance);
        }
        // Runs on every resume.
        SmsNotificationsManager.instance.scheduleAll(
                SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser())
        );
    }

    public static final class NoticeEntry {
        public MarketingTemplate template;
        public int noticeIndex;

        public NoticeEntry(MarketingTemplate template, int noticeIndex) {
            this.template = template;
            this.noticeIndex = noticeIndex;
        }
    }

    /**
     * Rebuilds the list from scratch. Every notice gets its own row, tagged with its NoticeEntry
     * for the click listener.
     */
    public final void renderTemplates(List<MarketingTemplate> list, View.OnClickListener listener) {
        final StringBuilder buffer = new StringBuilder();
        mTemplateList.removeAllViews();
        ArrayList<NoticeEntry> entries = new ArrayList<NoticeEntry>();
        for (MarketingTemplate template : list) {
            for (int i = 0; i < template.notices.size(); i++) {
                entries.add(new NoticeEntry(template, i));
            }
        }
        for (NoticeEntry entry : entries) {
            View notificationView = LayoutInflater.from(this).inflate(
                    R.layout.list_item_sms_notification,
                    mTemplateList, false
            );
            // The buffer is shared across rows, so it is cleared for each one.
            buffer.setLength(0);
            // Label forms: "Birthday (Day before)" when both names exist, otherwise whichever name
            // is non-empty, otherwise empty.
            if (!TextUtils.isEmpty(entry.template.name)) {
                buffer.append(entry.template.name);
            }
            if (!TextUtils.isEmpty(entry.template.notices.get(entry.noticeIndex).name)) {
                if (buffer.length() > 0) {
                    buffer.append(" (");
                    buffer.append(entry.template.notices.get(entry.noticeIndex).name);
                    buffer.append(')');
                } else {
                    buffer.append(entry.template.notices.get(entry.noticeIndex).name);
                }
            }
            ((TextView) notificationView.findViewById(R.id.notification_name)).setText(buffer.toString());
            notificationView.setTag(entry);
            notificationView.setOnClickListener(listener);
            // Inserting at index 0 reverses the order: the last notice of the last template ends
            // up at the top.
            mTemplateList.addView(notificationView, DEFAULT_INDEX);
        }
    }

    /**
     * Shows the locally stored templates at once, then re-renders after the server page loads. On
     * failure the local list stays as it was.
     */
    public final void loadTemplates() {
        final View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Tapping a row fetches the full template set from the server before the
                // "marketing_tools" paywall check. A fetch failure does nothing visible.
                SalonRepository.getInstance().getMarketingDefaultTemplates(new Callback<MarketingTemplates>() {
                    @Override
                    public void success(MarketingTemplates marketingTemplates, Response response) {
                        // The tapped notice opens in the editor, with its type's restrictions from
                        // the server set.
                        final Runnable callback = () -> {
                            NoticeEntry entry = (NoticeEntry) view.getTag();
                            MarketingTemplates.TemplateSet serverSet = marketingTemplates.types.get(entry.template.type);
                            MarketingTemplateEditActivity.launch(MarketingSettingsActivity.this,
                                    new MarketingTemplates.TemplateSet(entry.template, serverSet != null ? serverSet.restrictions : null),
                                    entry.noticeIndex, 1);
                        };
                        PaywallNavigator.gate.gateActivityFeature(MarketingSettingsActivity.this, "marketing_tools", callback, null);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
            }
        };
        renderTemplates(SalonQueries.getSortedMarketingTemplates(), listener);
        SalonRepository.getInstance().getMarketingTemplates(true, new Callback<MarketingTemplatePagination>() {
            @Override
            public void success(MarketingTemplatePagination marketingTemplatePagination, Response response) {
                renderTemplates(SalonQueries.getSortedMarketingTemplates(), listener);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 8482 is the request code MarketingTemplatesCallback uses to open
            // MarketingNotificationAddActivity. Only that path logs the retargeting event.
            if (requestCode == 8482) {
                Analytics.AnalyticsEvent.ActivationRetargeting.log();
            }
            loadTemplates();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.marketing_title));
        setContentView(R.layout.activity_marketing);

        mTemplateList = (LinearLayout) findView(R.id.sms_template_list);
        mAddNotificationButton = findView(R.id.add_notification);
        mAddNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View removeButton) {
                // The templates are fetched, then the add screen opens (request 8482).
                requestPermission("marketing_tools", () -> SalonRepository.getInstance().loadMarketingTemplates(
                        new MarketingTemplatesCallback(new TemplatesCallback(MarketingSettingsActivity.this))));
            }
        });
        loadTemplates();

        final TextView aboutPro = findViewById(R.id.about_pro);
        final SpannableString aboutProString = new SpannableString(getString(R.string.profile_pro_version));
        // The whole text is one link to the pro-version info. LinkMovementMethod is needed for the
        // ClickableSpan to receive taps.
        aboutProString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                AppUtils.showProVersionInfo(MarketingSettingsActivity.this);
            }
        }, 0, aboutProString.length(), 0);
        aboutProString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, aboutProString.length(), 0);
        aboutPro.setText(aboutProString);
        aboutPro.setMovementMethod(LinkMovementMethod.getInstance());
        aboutPro.setTextColor(getResources().getColor(R.color.main_green));
        aboutPro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
