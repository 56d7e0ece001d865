package testing;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import ru.dalvetix.model.Service;

/**
 * A service and a client of the signed-in master: the service made through the service editor's
 * save call, the client put on the stand-in as another device would.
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

    /** A client of the master on the stand-in, as another device enters it (the app loads it at its start). */
    public static JsonObject client(SignedInMaster master, String name, String phone) {
        JsonObject record = new JsonObject();
        record.addProperty("name", name);
        record.addProperty("phone", phone);
        // the server answers clients with the master that owns them
        record.addProperty("owner_id", master.masterId);
        return master.insert("/master/contacts", record);
    }
}
