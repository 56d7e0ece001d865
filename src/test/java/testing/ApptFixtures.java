package testing;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;

/**
 * A service and a client of the signed-in master, made the way the app makes and loads them: the
 * service through the service editor's save call, the client from the master's client list.
 */
public final class ApptFixtures {
    private ApptFixtures() {
    }

    public static Service service(String name, int price, float hours) {
        Service service = new Service();
        service.name = name;
        service.price = BigDecimal.valueOf(price);
        service.duration = hours;
        SignedInMaster.Result<Service> result = new SignedInMaster.Result<>();
        SalonRepository.getInstance().saveService(service, result);
        SignedInMaster.waitFor("service saved", () -> result.done);
        if (result.error != null) {
            throw new AssertionError("service not saved: " + result.error);
        }
        Service saved = SalonQueries.getServiceById(result.value.id);
        return saved != null ? saved : result.value;
    }

    public static Contact client(SignedInMaster master, String name, String phone) {
        JsonObject record = new JsonObject();
        record.addProperty("name", name);
        record.addProperty("phone", phone);
        // the server answers clients with the master that owns them
        record.addProperty("owner_id", master.masterId);
        int id = master.insert("/master/contacts", record).get("id").getAsInt();
        SignedInMaster.Result<Object> result = new SignedInMaster.Result<>();
        SalonRepository.getInstance().loadContacts(result);
        SignedInMaster.waitFor("clients loaded", () -> result.done);
        Contact contact = SalonQueries.getContactForSalon(id);
        if (contact == null) {
            throw new AssertionError("client " + id + " not stored: " + result.error);
        }
        return contact;
    }
}
