package ru.dalvetix.model.customergroups;

import android.net.Uri;

/**
 * Names of the CustomerGroup table and its columns, and the URI whose observers hear of changed
 * groups.
 */
public class CustomerGroupSpec {
    public static final String TABLE_NAME = "CustomerGroup";
    public static final String GROUP_ID = "GroupId";
    public static final String GROUP_NAME = "Name";
    public static final Uri CONTENT_URI = Uri.parse("content://ru.dalvetix/" + TABLE_NAME);
}
