package ru.dalvetix.model.consumption;

import android.net.Uri;

/**
 * Names of the Consume table and its columns, and the URI whose observers hear of changed
 * expenses. Loaders filter on CONSUME_DATE, which holds epoch milliseconds.
 */
public class ConsumeSpec {
    public static final String TABLE_NAME = "Consume";
    public static final String CONSUME_ID = "ConsumeId";
    public static final String CONSUME_AMOUNT = "Amount";
    public static final String CONSUME_DATE = "Date";
    public static final String CONSUME_DESCRIPTION = "Description";
    public static final String CONSUME_CATEGORY = "ExpenseCategory";
    public static final String CONSUME_PHOTO = "PhotoVersions";
    public static final Uri CONTENT_URI = Uri.parse("content://ru.dalvetix/" + TABLE_NAME);
}
