/*
 * Gson type token that keeps ArrayList<Integer> for reading stored task ids.
 */
package app.handlers;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TaskIdListToken extends TypeToken<ArrayList<Integer>> {
    public TaskIdListToken() {
    }
}
