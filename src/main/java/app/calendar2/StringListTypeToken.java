/*
 * Carries the ArrayList<String> type so Gson can parse string lists.
 */
package app.calendar2;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StringListTypeToken extends TypeToken<ArrayList<String>> {
}
