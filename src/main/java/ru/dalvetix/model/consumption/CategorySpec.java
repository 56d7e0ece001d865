package ru.dalvetix.model.consumption;

import android.net.Uri;

/**
 * Names of the ExpenseCategory table and its columns, and the URI whose observers hear of changed
 * categories.
 */
public class CategorySpec {
    public static final String TABLE_NAME = "ExpenseCategory";
    public static final String CATEGORY_ID = "CategoryId";
    public static final String CATEGORY_NAME = "Name";
    public static final Uri CONTENT_URI = Uri.parse("content://ru.dalvetix/" + TABLE_NAME);
}
