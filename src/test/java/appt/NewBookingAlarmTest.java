/*
 * Runs with the SystemJobs.Scheduler shadow, so the job the messaging service enqueues is run only
 * when BookingPush.runJobs asks for it. One online booking and one notice are seeded. The same
 * push is sent twice: before and after new-client notices are turned on through the settings
 * screens. Only the second push may start the booking card, carrying the event id. That card is
 * then built with media info for the default alarm sound and the ring volume raised before setup,
 * and it must play one MediaPlayer.
 */
package appt;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import testing.SignedInMaster;
import testing.SystemJobs;

/**
 * A push about a new online booking reaches the app's messaging service, whose new-client
 * job looks the notice up and opens the booking's card ringing the alarm, only while new-client notices are on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemJobs.Scheduler.class)
public class NewBookingAlarmTest {

    @Test
    public void pushOpensBookingCardOnlyWhenTurnedOn() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        int eventId = ApptScreens.onlineBooking(master, client, haircut);
        // One notice is inserted, and both pushes below reuse its id.
        int noticeId = BookingPush.notice(master, eventId);

        BookingPush.push(master, noticeId, eventId);
        // runJobs runs job 1001 only if it was enqueued, so this round passes whether the service
        // skips the job or the job opens nothing.
        BookingPush.runJobs(master);
        assertEquals("notices are off", List.of(), ApptScreens.started(master, NewClientsSessionActivity.class));

        BookingPush.turnOnNewClientNotices(master);
        BookingPush.push(master, noticeId, eventId);
        BookingPush.runJobs(master);
        List<Intent> cards = ApptScreens.started(master, NewClientsSessionActivity.class);
        assertEquals(1, cards.size());
        // getIntExtra falls back to 0, so a card started without event_id reads 0 here.
        assertEquals(eventId, cards.get(0).getIntExtra("event_id", 0));

        // the card the job opened rings the alarm (a device with an alarm sound, its ring volume up)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(master.app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every MediaPlayer created from now on is collected; the media info registered above is
        // what the shadow player uses for the alarm URI.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The activity is built but not yet created, so get() returns it while the ring volume can
        // still be set before setup.
        ActivityController<NewClientsSessionActivity> card = Robolectric.buildActivity(NewClientsSessionActivity.class, cards.get(0));
        ((AudioManager) card.get().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        card.setup();
        // Exactly one player must have been created, and it must be playing.
        SignedInMaster.waitFor("alarm rings", () -> players.size() == 1 && players.get(0).isPlaying());
    }
}
