package ru.dalvetix.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The subclass keeps the ArrayList<ContactDispatch> type argument available at runtime for Gson.
 */
class DispatchTicket$4 extends TypeToken<ArrayList<ContactDispatch>> {
  public DispatchTicket ticket;
}
