// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid.query;

import com.activeandroid.Model;

/** SELECT of the given columns, or of every column of the table named in from(). */
public final class Select implements Sqlable {
    private final String[] columns;

    public Select() {
        this.columns = new String[0];
    }

    public Select(String... columns) {
        this.columns = columns;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    boolean hasColumns() {
        return columns.length > 0 && !(columns.length == 1 && "*".equals(columns[0]));
    }

    @Override
    public String toSql() {
        return "SELECT " + (columns.length > 0 ? String.join(", ", columns) : "*") + " ";
    }
}
