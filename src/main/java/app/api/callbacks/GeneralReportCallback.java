/*
 * Turns a JSON object of per-month report items into GeneralReportItem objects. It stores one
 * GeneralReportEntity per month, dated from the parsed month key, and hands the month map to the
 * wrapped callback.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.GeneralReportEntity;
import ru.dalvetix.model.GeneralReportItem;

import app.util2.AppUtils;

public final class GeneralReportCallback
    extends SalonRepository.QuietApiCallback {

  private final Callback callback;

  public GeneralReportCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object data, Response response) {
    final JsonElement json = (JsonElement) data;
    AppUtils.finishRequest(false);

    // TreeMap orders the month keys as strings; with the yyyy-MM form that is also chronological
    // order.
    final Map<String, GeneralReportItem> month = new TreeMap<>();

    // Locale.US keeps digit parsing independent of the device locale.
    final DateFormat format = new SimpleDateFormat("yyyy-MM",
                                                   Locale.US);
    for (Map.Entry<String, JsonElement> rootEntry : json.getAsJsonObject().entrySet()) {
      final String monthCode = rootEntry.getKey();
      final GeneralReportItem report = GsonCustomFactory.getGson().fromJson(rootEntry.getValue(),
                                                                            GeneralReportItem.class);
      month.put(monthCode, report);
    }

    // Go through all the months
    for (final String monthCode : month.keySet()) {
      // Parse date
      try {
        final Date parsedDate = format.parse(monthCode);
        final Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.setTime(parsedDate);

        // The entity is dated by the calendar that AppUtils.normalizeCalendar returns for the
        // parsed month.
        final Calendar firstDay = AppUtils.normalizeCalendar(monthCalendar);
        new GeneralReportEntity(firstDay.getTime(), month.get(monthCode)).save();

      } catch (ParseException e) {
        // A key that does not parse as yyyy-MM gets no stored entity, but it stays in the map
        // passed to the callback.
        e.printStackTrace();
      }
    }

    callback.success(month, response);
  }
}
