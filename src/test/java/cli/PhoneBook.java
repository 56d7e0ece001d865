/*
 * A minimal content provider, registered under the contacts authority, that answers every query
 * from a static list of name and phone pairs. install fills the list and registers the provider,
 * so it has to run before the screen under test reads contacts. query builds a fresh cursor from
 * the list on each call, and the write methods change nothing.
 */
package cli;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device phone book for a test (the contacts provider Robolectric lacks): people with one number each. */
public class PhoneBook extends ContentProvider {
    /**
     * The list is static, so it outlives a single test; each install clears it before refilling.
     */
    static final List<String[]> PEOPLE = new ArrayList<>();

    static void install(String... namesAndPhones) {
        PEOPLE.clear();
        // Arguments alternate between name and phone; an odd count throws on the last name's
        // missing phone.
        for (int i = 0; i < namesAndPhones.length; i += 2) {
            PEOPLE.add(new String[]{namesAndPhones[i], namesAndPhones[i + 1]});
        }
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null projection falls back to id, display name and number. The uri, selection, args
        // and sort order are ignored, so every query returns all people.
        String[] columns = projection != null ? projection : new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < PEOPLE.size(); i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    // Ids are 1-based list positions; for example, the second person gets 2.
                    case ContactsContract.Contacts._ID: row[c] = i + 1; break;
                    case ContactsContract.Contacts.DISPLAY_NAME: row[c] = PEOPLE.get(i)[0]; break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER: row[c] = PEOPLE.get(i)[1]; break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
