package ru.dalvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.endpoint.EndpointHolder;
import backend.BackendServer;
import logging.AppLog;
import logging.AppLogHolder;
import ru.dalvetix.model.consumption.Category;

/**
 * Job 1, the app's start: Robolectric creates the application the manifest names (SalonApp), whose
 * onCreate opens the ActiveAndroid database, sets up the loggers and the API client. The client
 * follows the endpoint setting to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SalonAppTest {

    @Test
    public void startsFromManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("ru.dalvetix.SalonApp", app.getClass().getName());
        assertNotNull(AppLog.instance);
        assertNotNull(AppLogHolder.instance);

        assertTrue(ActiveAndroid.getDatabase().isOpen());
        Category category = new Category();
        category.id = 7;
        category.name = "Материалы";
        category.save();
        Category loaded = new Select().from(Category.class).where("CategoryId = ?", 7).executeSingle();
        assertEquals("Материалы", loaded.name);

        BackendServer.start();
        BackendServer.pointApp(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BackendServer.endpoint(), EndpointHolder.endpoint);
    }
}
