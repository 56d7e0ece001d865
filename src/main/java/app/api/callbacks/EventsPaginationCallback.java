/*
 * Walks every page of events by re-issuing the request with this same callback until the last
 * page. Each page's items are collected in the shared events list, which is delivered once at the
 * end.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.results.EventsResult;
import ru.dalvetix.model.Master;

/**
 * Вывод списка событий (разбит на страницы)
 */
public final class EventsPaginationCallback
    extends SalonRepository.QuietApiCallback {

  private final ArrayList events;
  private final Map params;
  private final Master master;
  private final SalonsAPI api;
  private final ArrayList employees;
  private final Callback callback;

  public EventsPaginationCallback(ArrayList events, Map params, Master master, SalonsAPI api,
      ArrayList employees, Callback callback) {
    this.events = events;
    this.params = params;
    this.master = master;
    this.api = api;
    this.employees = employees;
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    // A failure on any page ends the walk, and the events from earlier pages are not delivered.
    callback.failure(error);
  }

  @Override
  public void success(Object data, Response response) {
    final EventsResult result = (EventsResult) data;
    events.addAll(result.getItems());

    if (!result.pagination.isLastPage()) {
      // The request map is changed in place: a reply for page 2 that is not the last sets page to
      // "3" for the next call.
      params.put("page", Integer.toString(result.pagination.current_page + 1));
      // Получение событий в зависимости от иерархии мастеров
      if (master == null || !master.hasEmployees()) {
        // The master-level endpoint is used when there is no master or it has no employees;
        // otherwise events are fetched for the given employees.
        api.getEventsMasterPagination(params, this);
      } else {
        api.getEventsEmployeePagination(employees, params, this);
      }
    } else {
      callback.success(events, response);
    }
  }
}
