/*
 * Reconciles the stored marketing templates with a page from the server, then requests "custom"
 * marketing events and lets MarketingPageCallback add them and deliver the page. The caller's
 * callback therefore hears of success only through MarketingPageCallback, once the second request
 * has finished.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplatePagination;

import app.data.SalonQueries;
import app.util2.AppUtils;

public final class MarketingTemplateSyncCallback extends SalonRepository.ApiCallback {
  /**
   * Public because MarketingPageCallback reports success and failure through it.
   */
  public final Callback callback;

  public MarketingTemplateSyncCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    final MarketingTemplatePagination pagination = (MarketingTemplatePagination) o;
    AppUtils.finishRequest(false);
    final List<MarketingTemplate> dbTemplates =
        SalonQueries.getAllMarketingTemplates();
    final List<MarketingTemplate> res = pagination.toTemplateList();
    for (MarketingTemplate temp : res) {
      // Search for same template in db and reuse it
      MarketingTemplate dbTemplate = null;
      if (dbTemplates != null) {
        for (MarketingTemplate template : dbTemplates) {
          if (template.id.equals(temp.id)) {
            dbTemplate = template;
            break;
          }
        }
      }
      if (dbTemplate != null) {
        // Removing the match from dbTemplates leaves only the templates the server did not return,
        // and those are deleted below.
        dbTemplates.remove(dbTemplate);
        // Transfer chosen contacts
        for (MarketingTemplate.Notice notice : dbTemplate.notices) {
          final MarketingTemplate.Notice responseNotice =
              temp.findNoticeByAppId(notice.app_id);
          if (responseNotice != null) {
            // Locally chosen contacts are copied onto the server's notice with the same app_id; a
            // server notice with no stored counterpart keeps its own contact_ids.
            responseNotice.contact_ids = notice.contact_ids;
          }
        }
      }
      temp.save();
    }
    // Delete all templates that were not returned by the server
    if (dbTemplates != null) {
      for (MarketingTemplate orphan : dbTemplates) {
        orphan.delete();
      }
    }

    final ArrayList<String> targetTypes = new ArrayList<>();
    targetTypes.add("custom");
    SalonRepository.getInstance().loadMarketingEvents(
        SalonRepository.getInstance().getSessionKey(),
        targetTypes,
        new MarketingPageCallback(this, pagination));
  }
}
