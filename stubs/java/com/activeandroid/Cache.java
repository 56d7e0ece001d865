// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.SQLiteUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the ORM: the open database, the TableInfo of each Model class, the TypeSerializers
 * by field type, and the loaded entities by table and id (so a row loaded twice is one object).
 *
 * Model classes and serializers are named in the application's manifest meta-data:
 * AA_DB_NAME, AA_DB_VERSION, AA_MODELS and AA_SERIALIZERS (comma-separated class names). A Model
 * class met later that was not listed gets its table when first used.
 */
public final class Cache {
    private static final String TAG = "ActiveAndroid";

    private static Context sContext;
    private static DatabaseHelper sDatabaseHelper;
    /** Set once the database is open; a table met before then is created by the open itself. */
    private static volatile boolean sOpened;
    private static final Map<Class<?>, TableInfo> sTableInfos = new LinkedHashMap<>();
    private static final Map<Class<?>, TypeSerializer> sSerializers = new HashMap<>();
    private static final LruCache<String, Model> sEntities = new LruCache<>(1024);

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        if (sDatabaseHelper != null) {
            Log.v(TAG, "ActiveAndroid already initialized.");
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bundle meta = metaData(sContext);
        sSerializers.clear();
        for (TypeSerializer s : new TypeSerializer[]{new DateSerializer(), new CalendarSerializer(), new BigDecimalSerializer()}) {
            sSerializers.put(s.getDeserializedType(), s);
        }
        for (String name : classNames(meta, "AA_SERIALIZERS")) {
            try {
                TypeSerializer s = (TypeSerializer) Class.forName(name, true, sContext.getClassLoader())
                        .getDeclaredConstructor().newInstance();
                sSerializers.put(s.getDeserializedType(), s);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "Couldn't create serializer " + name + ": " + e);
            }
        }
        // Only the AA_MODELS list is read in this stub. ActiveAndroid itself scans the app's
        // classes for Model subclasses when that meta-data entry is missing, so a model left out
        // of the list is found there but not here.
        for (String name : classNames(meta, "AA_MODELS")) {
            try {
                tableInfoOf(Class.forName(name, false, sContext.getClassLoader()).asSubclass(Model.class));
            } catch (ClassNotFoundException | ClassCastException e) {
                Log.w(TAG, "Couldn't register model " + name + ": " + e);
            }
        }
        String dbName = meta != null && meta.getString("AA_DB_NAME") != null ? meta.getString("AA_DB_NAME") : "Application.db";
        int dbVersion = meta != null ? meta.getInt("AA_DB_VERSION", 1) : 1;
        // ActiveAndroid's own helper first copies a prepackaged database file of the same name
        // from the app's assets, if one exists. This stub always starts from whatever file is
        // already there or an empty one.
        sDatabaseHelper = new DatabaseHelper(sContext, dbName, dbVersion);
        // Opens the file now, so the tables exist before the first query
        sDatabaseHelper.getWritableDatabase();
        sOpened = true;
    }

    static synchronized void dispose() {
        sOpened = false;
        sEntities.evictAll();
        if (sDatabaseHelper != null) {
            sDatabaseHelper.close();
        }
        sDatabaseHelper = null;
        sContext = null;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Throws IllegalStateException before initialize; ActiveAndroid has no such check and simply
     * calls the helper, which is then null.
     */
    public static synchronized SQLiteDatabase openDatabase() {
        if (sDatabaseHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return sDatabaseHelper.getWritableDatabase();
    }

    public static synchronized Collection<TableInfo> getTableInfos() {
        return new ArrayList<>(sTableInfos.values());
    }

    /** Known tables are returned as they are; a new Model class is registered (and its table created). */
    public static TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info;
        boolean added = false;
        synchronized (Cache.class) {
            info = sTableInfos.get(type);
            if (info == null) {
                info = tableInfoOf(type);
                added = true;
            }
        }
        // Outside the lock: the statement may wait for another thread's transaction
        if (added && sOpened) {
            createTable(openDatabase(), info);
        }
        return info;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).getTableName();
    }

    public static synchronized TypeSerializer getParserForType(Class<?> type) {
        return sSerializers.get(type);
    }

    public static void addEntity(Model entity) {
        sEntities.put(key(entity.getClass(), entity.getId()), entity);
    }

    public static Model getEntity(Class<? extends Model> type, long id) {
        return sEntities.get(key(type, id));
    }

    public static void removeEntity(Model entity) {
        sEntities.remove(key(entity.getClass(), entity.getId()));
    }

    private static String key(Class<? extends Model> type, Long id) {
        return getTableName(type) + "@" + id;
    }

    private static TableInfo tableInfoOf(Class<? extends Model> type) {
        TableInfo info = new TableInfo(type);
        sTableInfos.put(type, info);
        return info;
    }

    private static void createTable(SQLiteDatabase db, TableInfo info) {
        db.execSQL(SQLiteUtils.createTableDefinition(info));
        for (String index : SQLiteUtils.createIndexDefinitions(info)) {
            db.execSQL(index);
        }
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String[] classNames(Bundle meta, String key) {
        String list = meta == null ? null : meta.getString(key);
        if (TextUtils.isEmpty(list)) {
            return new String[0];
        }
        ArrayList<String> names = new ArrayList<>();
        for (String name : list.split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names.toArray(new String[0]);
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            db.setForeignKeyConstraintsEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createTables(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            if (!db.isReadOnly()) {
                createTables(db);
            }
        }

        private static void createTables(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                // A table named by a reference of another joins the list while it is worked through
                java.util.Set<TableInfo> done = new java.util.HashSet<>();
                for (boolean more = true; more; ) {
                    more = false;
                    for (TableInfo info : getTableInfos()) {
                        if (done.add(info)) {
                            createTable(db, info);
                            more = true;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /** Dates are kept as epoch milliseconds. */
    private static final class DateSerializer extends TypeSerializer {
        @Override
        public Class<?> getDeserializedType() {
            return Date.class;
        }

        @Override
        public Class<?> getSerializedType() {
            return Long.class;
        }

        @Override
        public Object serialize(Object data) {
            return data == null ? null : ((Date) data).getTime();
        }

        @Override
        public Object deserialize(Object data) {
            return data == null ? null : new Date((Long) data);
        }
    }

    private static final class CalendarSerializer extends TypeSerializer {
        @Override
        public Class<?> getDeserializedType() {
            return Calendar.class;
        }

        @Override
        public Class<?> getSerializedType() {
            return Long.class;
        }

        @Override
        public Object serialize(Object data) {
            return data == null ? null : ((Calendar) data).getTimeInMillis();
        }

        @Override
        public Object deserialize(Object data) {
            if (data == null) {
                return null;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis((Long) data);
            return calendar;
        }
    }

    /** Replaced by the app's own BigDecimal serializer when AA_SERIALIZERS names one. */
    private static final class BigDecimalSerializer extends TypeSerializer {
        @Override
        public Class<?> getDeserializedType() {
            return BigDecimal.class;
        }

        @Override
        public Class<?> getSerializedType() {
            return String.class;
        }

        @Override
        public Object serialize(Object data) {
            return data == null ? null : data.toString();
        }

        @Override
        public Object deserialize(Object data) {
            return data == null ? null : new BigDecimal((String) data);
        }
    }
}
