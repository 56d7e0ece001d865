package acc;

import static org.robolectric.Shadows.shadowOf;

import testing.MainScreen;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import testing.Push;
import testing.SignedInMaster;

/** The signed-in master's main screen and the master's record in the stand-in. */
final class AccScreens {
    private AccScreens() {
    }

    /** MainActivity once the master and the paid-feature list it loads at start have arrived. */
    static MainActivity main(SignedInMaster master) {
        return MainScreen.main(master, "offline_mode");
    }

    /** The master's record as the stand-in keeps it (fields put here reach the app on the next load). */
    static JsonObject record(SignedInMaster master) {
        return master.server.store.master(master.masterId);
    }

    /** The master's prepayment settings on the server: every client prepays the given percent. */
    static void prepaymentForAll(SignedInMaster master, int percents) {
        JsonObject prepayment = new JsonObject();
        prepayment.addProperty("accept", true);
        JsonObject all = new JsonObject();
        all.addProperty("accept", true);
        all.addProperty("percents", percents);
        prepayment.add("all", all);
        record(master).add("prepayment", prepayment);
    }

    /** The server turns prepayments on for the master; the app learns it on its next start. */
    static MainActivity prepaymentEnabled(SignedInMaster master) {
        master.server.store.document(master.masterId, "/master/settings").addProperty("is_prepayment_settings_enabled", true);
        MainActivity main = main(master);
        SignedInMaster.waitFor("settings", () -> GlobalData.getInstance().getCurrentMaster().isPrepaymentSettingsEnabled());
        return main;
    }

    /** The backend's push with the action, delivered as FCM delivers it; returns what tapping its notification starts. */
    static Intent tapPush(SignedInMaster master, String text, String action) {
        NotificationManager manager = (NotificationManager) master.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Push.deliver(master.app, new RemoteMessage.Builder("sender@gcm.googleapis.com").addData("message", text)
                .addData("data", "{\"action\":\"" + action + "\"}").build());
        SignedInMaster.waitFor("notification", () -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> text.equals(String.valueOf(shadowOf(n).getContentText()))));
        Notification shown = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> text.equals(String.valueOf(shadowOf(n).getContentText()))).findFirst().get();
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    /** The row of the list that shows the text, once the list has laid it out; null before. */
    static View row(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MainScreen.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown alert whose message is the text. */
    static AlertDialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no dialog " + message);
    }
}
