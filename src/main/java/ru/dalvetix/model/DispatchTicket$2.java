package ru.dalvetix.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The subclass keeps the ArrayList<MarketingNotification> type argument available at runtime for
 * Gson.
 */
class DispatchTicket$2 extends TypeToken<ArrayList<MarketingNotification>> {
  public DispatchTicket ticket;
}
