// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

/** UPDATE of one table: new Update(T.class).set("A=?", a).where("B=?", b).execute(). */
public final class Update implements Sqlable {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> table) {
        this.type = table;
    }

    public Set set(String set) {
        return new Set(this, set);
    }

    public Set set(String set, Object... args) {
        return new Set(this, set, args);
    }

    Class<? extends Model> getType() {
        return type;
    }

    @Override
    public String toSql() {
        return "UPDATE " + Cache.getTableName(type) + " ";
    }
}
