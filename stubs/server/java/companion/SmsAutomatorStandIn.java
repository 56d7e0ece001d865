/*
 * Stand-in for the companion SMS app "ru.dalvetix.moiprofisms" (the SMS automator), an outside
 * program the app reaches through a bound service (ComponentName ru.dalvetix.moiprofisms /
 * ru.dalvetix.smsautomator.connection.InterfaceService, AIDL ru.dalvetix.smsautomator.ISmsInterface)
 * and the permission ru.dalvetix.smsautomator.permission.SCHEDULE_SMS. Test code only: install()
 * registers it with Robolectric (package installed at a supported version, permission granted,
 * bindService answered with this binder). It keeps what the app hands over: the contact book, the
 * scheduled messages (the app's SmsNotification JSON) and the send statuses.
 */
package companion;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.dalvetix.smsautomator.SmsInterface;

public final class SmsAutomatorStandIn extends SmsInterface.Stub {
    public static final String PACKAGE = "ru.dalvetix.moiprofisms";
    public static final ComponentName SERVICE =
            new ComponentName(PACKAGE, "ru.dalvetix.smsautomator.connection.InterfaceService");
    public static final String PERMISSION = "ru.dalvetix.smsautomator.permission.SCHEDULE_SMS";

    /** One scheduled message as the automator keeps it. */
    public static final class Message {
        public final String sourceId;
        public final String phone;
        public final String text;
        public final JsonObject payload;

        Message(JsonObject payload) {
            this.payload = payload;
            this.sourceId = string(payload, "sourceId");
            this.phone = string(payload, "phone");
            this.text = string(payload, "text");
        }
    }

    /** Messages by source id; a message scheduled again under the same id replaces the earlier one. */
    public final Map<String, Message> messages = new LinkedHashMap<>();
    /** Phone numbers of the contact book the app sent (the last list wins). */
    public final List<String> contactPhones = new ArrayList<>();
    /** Send statuses the app reported, as "id=status". */
    public final List<String> statuses = new ArrayList<>();
    public boolean enabled = true;

    public SmsAutomatorStandIn() {
        attachInterface(this, "ru.dalvetix.smsautomator.ISmsInterface");
    }

    /**
     * Installs the automator for the running Robolectric application: the package at version
     * 13 (the lowest the app supports), the schedule permission, and the bound service.
     */
    public static SmsAutomatorStandIn install(Application application) {
        SmsAutomatorStandIn automator = new SmsAutomatorStandIn();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.versionCode = 13;
        Shadows.shadowOf(application.getPackageManager()).installPackage(info);
        Shadows.shadowOf(application).grantPermissions(PERMISSION);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindService(SERVICE, automator);
        return automator;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean isEnabled() throws RemoteException {
        return enabled;
    }

    @Override
    public void registerNumber(String number) throws RemoteException {
        if (!contactPhones.contains(number)) {
            contactPhones.add(number);
        }
    }

    /** The app hands its whole contact book over here as one JSON array. */
    @Override
    public void removeNumber(String contactsJson) throws RemoteException {
        contactPhones.clear();
        JsonElement parsed = JsonParser.parseString(contactsJson);
        if (parsed.isJsonArray()) {
            JsonArray array = parsed.getAsJsonArray();
            for (JsonElement element : array) {
                String phone = string(element.getAsJsonObject(), "phone");
                if (phone != null) {
                    contactPhones.add(phone);
                }
            }
        }
    }

    @Override
    public void scheduleMessage(String payload) throws RemoteException {
        Message message = new Message(JsonParser.parseString(payload).getAsJsonObject());
        messages.put(message.sourceId, message);
    }

    @Override
    public void sendSms(String id, String status) throws RemoteException {
        statuses.add(id + "=" + status);
    }

    /** The scheduled messages whose source id starts with the prefix, e.g. "dispatch@12_". */
    public List<Message> messagesFor(String prefix) {
        List<Message> found = new ArrayList<>();
        for (Message message : messages.values()) {
            if (message.sourceId != null && message.sourceId.startsWith(prefix)) {
                found.add(message);
            }
        }
        return found;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
