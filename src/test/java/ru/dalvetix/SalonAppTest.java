package ru.dalvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.activeandroid.ActiveAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connection.ConnectivityChangeReceiver;
import fonts.AppTypefaces;

/**
 * The process start: the system creates the application the manifest names (SalonApp),
 * whose onCreate builds the local database from the models, stamps its 30-day maintenance, loads
 * the fonts and listens for connectivity changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SalonAppTest {

    @Test
    public void processStartPreparesDatabaseFontsAndConnectivity() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SalonApp.class, app.getClass());

        try (Cursor tables = ActiveAndroid.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name IN ('Masters', 'Contacts', 'Events', 'EntityChanges')", null)) {
            assertEquals(4, tables.getCount());
        }
        assertTrue(app.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getLong("DBMaintainer.LAST_TIME_KEY", 0) > 0);
        assertNotNull(AppTypefaces.gilroyBold);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof ConnectivityChangeReceiver));
    }
}
