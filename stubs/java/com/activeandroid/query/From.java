// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FROM one table with its joins, WHERE, GROUP BY, ORDER BY, LIMIT and OFFSET. where() and and()
 * join conditions with AND, or() with OR. Arguments are bound in the order of the "?" in the text:
 * booleans as 1/0, enums by name, Models by id, serialized types (Date, …) as stored.
 */
public final class From implements Sqlable {
    private final Class<? extends Model> type;
    private final Sqlable queryBase;
    private final List<Join> joins = new ArrayList<>();
    private final StringBuilder where = new StringBuilder();
    private String groupBy;
    private String orderBy;
    private String limit;
    private String offset;
    private final List<Object> arguments = new ArrayList<>();

    From(Class<? extends Model> table, Sqlable queryBase) {
        this.type = table;
        this.queryBase = queryBase;
    }

    public Join join(Class<? extends Model> table) {
        Join join = new Join(this, table);
        joins.add(join);
        return join;
    }

    public From where(String clause) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(clause);
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        addArguments(arguments, args);
        return this;
    }

    public From and(String clause) {
        return where(clause);
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From or(String clause) {
        if (where.length() > 0) {
            where.append(" OR ");
        }
        where.append(clause);
        return this;
    }

    public From or(String clause, Object... args) {
        or(clause);
        addArguments(arguments, args);
        return this;
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        return limit(String.valueOf(limit));
    }

    public From limit(String limit) {
        this.limit = limit;
        return this;
    }

    public From offset(int offset) {
        return offset(String.valueOf(offset));
    }

    public From offset(String offset) {
        this.offset = offset;
        return this;
    }

    static void addArguments(List<Object> to, Object[] args) {
        if (args == null) {
            return;
        }
        for (Object arg : args) {
            if (arg == null) {
                to.add(null);
                continue;
            }
            TypeSerializer serializer = Cache.getParserForType(arg.getClass());
            if (serializer != null) {
                arg = serializer.serialize(arg);
            }
            if (arg instanceof Boolean) {
                arg = (Boolean) arg ? 1 : 0;
            } else if (arg instanceof Enum) {
                arg = ((Enum<?>) arg).name();
            } else if (arg instanceof Model) {
                arg = ((Model) arg).getId();
            }
            to.add(arg);
        }
    }

    public String[] getArguments() {
        String[] result = new String[arguments.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = arguments.get(i) == null ? null : arguments.get(i).toString();
        }
        return result;
    }

    private void addFrom(StringBuilder sql) {
        sql.append("FROM ").append(Cache.getTableName(type)).append(" ");
        for (Join join : joins) {
            sql.append(join.toSql());
        }
        if (where.length() > 0) {
            sql.append("WHERE ").append(where).append(" ");
        }
        if (groupBy != null) {
            sql.append("GROUP BY ").append(groupBy).append(" ");
        }
    }

    private void addTail(StringBuilder sql) {
        if (limit != null) {
            sql.append("LIMIT ").append(limit).append(" ");
        }
        if (offset != null) {
            sql.append("OFFSET ").append(offset).append(" ");
        }
    }

    @Override
    public String toSql() {
        StringBuilder sql = new StringBuilder();
        // With joins, a bare SELECT takes only this table's columns, so the rows map back to its class
        if (queryBase instanceof Select && !joins.isEmpty() && !((Select) queryBase).hasColumns()) {
            sql.append("SELECT ").append(Cache.getTableName(type)).append(".* ");
        } else {
            sql.append(queryBase.toSql());
        }
        addFrom(sql);
        if (orderBy != null) {
            sql.append("ORDER BY ").append(orderBy).append(" ");
        }
        addTail(sql);
        return sql.toString().trim();
    }

    public String toCountSql() {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) ");
        addFrom(sql);
        addTail(sql);
        return sql.toString().trim();
    }

    /** For a Select the rows as objects of the table's class; for a Delete, null after deleting. */
    public <T extends Model> List<T> execute() {
        if (queryBase instanceof Select) {
            return SQLiteUtils.rawQuery(type, toSql(), getArguments());
        }
        SQLiteUtils.execSql(toSql(), getArguments());
        return null;
    }

    /** The first row, or null; a Delete deletes at most one row. */
    public <T extends Model> T executeSingle() {
        if (queryBase instanceof Select) {
            limit(1);
            return SQLiteUtils.rawQuerySingle(type, toSql(), getArguments());
        }
        // SQLite has no DELETE … LIMIT, so the one row is chosen by its id
        String id = Cache.getTableInfo(type).getIdName();
        String table = Cache.getTableName(type);
        StringBuilder sql = new StringBuilder("SELECT ").append(table).append('.').append(id).append(' ');
        addFrom(sql);
        sql.append("LIMIT 1");
        SQLiteUtils.execSql("DELETE FROM " + table + " WHERE " + id + " IN (" + sql + ")", getArguments());
        return null;
    }

    public boolean exists() {
        return SQLiteUtils.longForQuery("SELECT EXISTS(" + toSql() + ")", getArguments()) != 0;
    }

    public int count() {
        return (int) SQLiteUtils.longForQuery(toCountSql(), getArguments());
    }
}
