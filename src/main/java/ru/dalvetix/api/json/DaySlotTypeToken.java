/*
 * Gson type token that carries the generic type of a map from string keys to integer lists.
 */
package ru.dalvetix.api.json;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

class DaySlotTypeToken extends TypeToken<HashMap<String, ArrayList<Integer> > > {
}
