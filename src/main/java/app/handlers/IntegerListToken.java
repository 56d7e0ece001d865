/*
 * Gson type token that keeps ArrayList<Integer> available at runtime for deserializing.
 */
package app.handlers;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class IntegerListToken extends TypeToken<ArrayList<Integer>> {
    public IntegerListToken() {
    }
}
