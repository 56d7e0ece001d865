package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;

import ru.dalvetix.push.SalonFirebaseMessagingService;

/** A push message delivered as FCM delivers it to the app. */
public final class Push {
    private Push() {
    }

    /**
     * What FCM's receiver does with a high-priority message: the library queues it and starts the
     * app's messaging service (found by its MESSAGING_EVENT filter); the system then starts the
     * service with that intent, which handles it and stops.
     */
    public static void deliver(Application app, RemoteMessage message) {
        Intent received = message.toIntent().setAction("com.google.android.c2dm.intent.RECEIVE")
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        new FcmBroadcastProcessor(app).process(received);
        Intent[] started = new Intent[1];
        SignedInMaster.waitFor("messaging service started", () -> {
            while ((started[0] = shadowOf(app).getNextStartedService()) != null) {
                if (started[0].getComponent() != null
                        && SalonFirebaseMessagingService.class.getName().equals(started[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        SalonFirebaseMessagingService service = Robolectric.buildService(SalonFirebaseMessagingService.class, started[0])
                .create().startCommand(0, 1).get();
        // The service handles the message on its worker thread and stops itself when done.
        SignedInMaster.waitFor("push handled", () -> shadowOf(service).isStoppedBySelf());
    }
}
