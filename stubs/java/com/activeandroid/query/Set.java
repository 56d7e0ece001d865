// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid.query;

import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.List;

/** The SET and WHERE parts of an Update; arguments bind in that order. */
public final class Set implements Sqlable {
    private final Update update;
    private final String set;
    private final List<Object> setArguments = new ArrayList<>();
    private String where;
    private final List<Object> whereArguments = new ArrayList<>();

    Set(Update update, String set) {
        this.update = update;
        this.set = set;
    }

    Set(Update update, String set, Object... args) {
        this(update, set);
        From.addArguments(setArguments, args);
    }

    public Set where(String where) {
        this.where = where;
        whereArguments.clear();
        return this;
    }

    public Set where(String where, Object... args) {
        where(where);
        From.addArguments(whereArguments, args);
        return this;
    }

    @Override
    public String toSql() {
        return update.toSql() + "SET " + set + (where != null ? " WHERE " + where : "");
    }

    public void execute() {
        List<Object> args = new ArrayList<>(setArguments);
        args.addAll(whereArguments);
        SQLiteUtils.execSql(toSql(), args.toArray());
    }
}
