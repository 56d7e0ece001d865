/*
 * Opens the share screen from the schedule settings and waits for its picture to load, then
 * presses the share menu item. It checks that the chooser wraps an ACTION_SEND whose stream is a
 * content URI from the app's file provider, and that the image file on disk begins as a JPEG.
 */
package sched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import ru.dalvetix.R;
import ru.dalvetix.screens.ShareScheduleActivity;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;
import testing.Screens;
import testing.SignedInMaster;

/** The schedule settings' share card loads the picture of the free time and shares it through the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class ShareScheduleTest {

    @Test
    public void freeTimePictureIsShared() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        ScheduleSettingsDBActivity settings = SchedMaster.schedule(master);
        settings.findViewById(R.id.regular_share_card).performClick();
        ShareScheduleActivity share = Screens.next(settings, ShareScheduleActivity.class);
        // The menu click waits for shareImageUri, because the file check below reads that path.
        SignedInMaster.waitFor("picture loaded", () -> share.shareImageUri != null);
        assertTrue(shadowOf(share).clickMenuItem(R.id.menu_item_share));
        // Sharing goes through a chooser, so the actual SEND intent is carried in its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Receiving apps get a content URI under the provider's authority rather than a raw file
        // path.
        assertEquals("content", picture.getScheme());
        assertEquals("ru.dalvetix.managers.file.AppFileProvider", picture.getAuthority());
        // The bytes are read through shareImageUri's file path, not through the shared content
        // URI.
        byte[] jpeg = Files.readAllBytes(new File(share.shareImageUri.getPath()).toPath());
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so these two bytes show the
        // picture was written as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
