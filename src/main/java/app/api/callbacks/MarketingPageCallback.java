/*
 * Second step of the marketing template sync. The returned date events become MarketingTemplate
 * objects and are added to the page's template list from MarketingTemplateSyncCallback; that page
 * then goes to the parent's callback.
 */
package app.api.callbacks;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.DateEvents;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplatePagination;

public final class MarketingPageCallback extends SalonRepository.ApiCallback {
  private final MarketingTemplateSyncCallback parent;
  private final MarketingTemplatePagination pagination;

  public MarketingPageCallback(MarketingTemplateSyncCallback parent,
      MarketingTemplatePagination pagination) {
    this.parent = parent;
    this.pagination = pagination;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    parent.callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    final DateEvents holder = (DateEvents) o;
    for (DateEvent dateEvent : holder.date_events) {
      // These templates are only added to the list handed to the callback; nothing is saved here.
      pagination.toTemplateList().add(new MarketingTemplate(dateEvent));
    }
    parent.callback.success(pagination, response);
  }
}
