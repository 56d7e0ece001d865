/*
 * Edits one notice of a marketing template set, working on the BaseSection fields, so bind must
 * run before isValid or save. isValid first renders the text with empty placeholder values to
 * catch template errors, then requires non-empty text, contacts and channels. save runs
 * validation, cuts the notice list of a template that has no id down to the edited notice, and
 * sends the set through SalonRepository. On success, the returned set is serialized with Gson and
 * handed back to the activity as its result.
 */
package app.marketing.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.api.callbacks.SalonRepository;
import app.marketing.dispatch.DispatchBaseFragment;
import app.template.SmsTemplateRenderer;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.marketing.template_edit.MarketingTemplateEditActivity;

public class NotificationEditor extends BaseSection {
    public TextView dateView;
    public TextView nameHeader;
    public TextView dateHeader;
    public EditText textInput;
    public EditText nameInput;
    public DispatchBaseFragment presenter;
    public ChannelsSection channelsSection;

    public boolean isValid() {
        // The three placeholders get empty values, so rendering tests the template text itself. A
        // TemplateException's message is shown in a dialog when an activity is bound.
        SmsTemplateRenderer renderer = new SmsTemplateRenderer();
        SmsTemplateRenderer.TemplateValues values = new SmsTemplateRenderer.TemplateValues();
        values.put("client_name", "");
        values.put("name", "");
        values.put("link", "");
        try {
            renderer.renderTemplate(activity, textInput.getText().toString(), values);
        } catch (SmsTemplateRenderer.TemplateException ex) {
            String errorMessage = ex.message;
            if (activity != null) {
                AppUtils.showMessageDialog(activity, activity.getResources().getText(R.string.error_title), errorMessage);
            }
            return false;
        }

        // These checks run only after rendering succeeds. getNotice reads the notice at
        // noticeIndex, so that index must be valid for the template set.
        if (textInput.getText().toString().length() == 0 || getNotice().contact_ids.isEmpty() || getNotice().channels.isEmpty()) {
            AppUtils.showToast(activity, R.string.registration_toast_text_empty);
            return false;
        }

        return true;
    }

    public void persist() {
        throw null;
    }

    @Override
    public void bind(Activity context, View p, MarketingTemplates.TemplateSet set, int notice) {
        super.bind(context, p, set, notice);

        textInput = (EditText) p.findViewById(R.id.notification_text);
        nameInput = (EditText) p.findViewById(R.id.notification_name);
        nameHeader = (TextView) p.findViewById(R.id.notification_name_header);

        // The saved name is shown only when the template has both a name and an id; a template
        // without an id keeps the field empty.
        if (!(TextUtils.isEmpty(set.date_event.name) || TextUtils.isEmpty(set.date_event.id))) {
            nameInput.setText(set.date_event.name);
        }

        dateView = (TextView) p.findViewById(R.id.dispatch_date);
        dateHeader = (TextView) p.findViewById(R.id.dispatch_date_header);
    }

    public final MarketingTemplate.Notice getNotice() {
        return templateSet.date_event.notices.get(noticeIndex);
    }

    /**
     * Only the collaborators are stored here; the activity, template set and notice index arrive
     * later through bind.
     */
    public NotificationEditor(
            final DispatchBaseFragment presenter,
            final ChannelsSection channelsSection) {
        super();
        this.presenter = presenter;
        this.channelsSection = channelsSection;
    }

    private final SimpleDateFormat serverDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz", Locale.US);

    public void save() {
        if (!isValid()) {
            return;
        }
        persist();
        // A template without an id is sent with only the notice being edited. The notice is read
        // before the list is cleared, and the index then points at it.
        if (TextUtils.isEmpty(templateSet.date_event.id)) {
            MarketingTemplate.Notice n = templateSet.date_event.notices.get(noticeIndex);
            templateSet.date_event.notices.clear();
            templateSet.date_event.notices.add(n);
            noticeIndex = 0;
        }
        SalonRepository.getInstance().saveMarketingTemplate(templateSet, new Callback<MarketingTemplates.TemplateSet>() {

            @Override
            public void failure(RetrofitError retrofitError) {

            }

            @Override
            public void success(MarketingTemplates.TemplateSet templateSet, Response response) {
                final Intent d = new Intent();
                String v = GsonCustomFactory.getGson().toJson(templateSet);
                d.putExtra(MarketingTemplateEditActivity.EXTRA_TEMPLATE_SET, v);
                // activity is the one passed to bind, and its result carries the set under
                // EXTRA_TEMPLATE_SET.
                activity.setResult(Activity.RESULT_OK, d);
                activity.finish();
            }


        });
    }
}
