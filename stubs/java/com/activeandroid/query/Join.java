// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

/** One JOIN of a From; on(…) gives the From back to go on with where/and/orderBy. */
public final class Join implements Sqlable {
    private final From from;
    private final Class<? extends Model> type;
    private String on;

    Join(From from, Class<? extends Model> table) {
        this.from = from;
        this.type = table;
    }

    public From on(String on) {
        this.on = on;
        return from;
    }

    @Override
    public String toSql() {
        return "JOIN " + Cache.getTableName(type) + " " + (on != null ? "ON " + on + " " : "");
    }
}
