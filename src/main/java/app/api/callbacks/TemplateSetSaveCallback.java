/*
 * After a template set is saved, copies the contact choices of the local set into the server's
 * answer. It then stores the answer's date_event template under the set's id and forwards the
 * answer. The local set given at construction is only read, never changed.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;

public final class TemplateSetSaveCallback extends SalonRepository.ApiCallback {
    public final Callback callback;
    public final MarketingTemplates.TemplateSet set;

    public TemplateSetSaveCallback(MarketingTemplates.TemplateSet templateSet, Callback callback) {
        this.set = templateSet;
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        MarketingTemplates.TemplateSet templateSet = (MarketingTemplates.TemplateSet)object;
        // Keep the locally chosen contacts of each notice
        for (MarketingTemplate.Notice notice : templateSet.date_event.notices) {
            // Notices are paired by app_id. A returned notice with no local partner keeps the
            // contact_ids the server sent.
            MarketingTemplate.Notice notice2 = this.set.date_event.findNoticeByAppId(notice.app_id);
            if (notice2 == null) continue;
            notice.contact_ids = notice2.contact_ids;
        }
        MarketingTemplate dateEvent = templateSet.date_event;
        // The template takes the set's id before save(), so the stored row is keyed by the set.
        // For example, set id 5 saves a template with id 5.
        dateEvent.id = templateSet.id;
        dateEvent.save();
        // showProgress(false) is called only after the local save has finished.
        AppUtils.showProgress(false);
        this.callback.success(templateSet, response);
    }
}
