/*
 * Replays locally recorded service changes against the server and mirrors the results in the local
 * database and in the current master's service list. onChanges handles each change record by its
 * action code: creates go through uploadService, updates through the repository, and deletes
 * through the API, with some 404 or 422 responses tolerated. After a record is handled it is
 * deleted and a ServiceChangeEvent is posted through the handler. Any other error is rethrown,
 * which ends the loop and leaves that record and every later one in the list unprocessed.
 */
package app.sync.service;

import android.os.Handler;
import android.util.Log;

import app.api.callbacks.SalonRepository;

import com.activeandroid.query.Delete;
import com.google.gson.JsonObject;

import app.data.SalonQueries;

import helpers.QueryBuilder;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.ErrorRetrofit;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceMatcher;

import sync2.EntityChangesListener;

import trust.ApiProvider;

import app.util2.AppUtils;

public final class ServiceSynchronizer implements EntityChangesListener<Service> {
    /**
     * A Handler made with no arguments binds to the looper of the thread that creates this object,
     * and that is where the change events are delivered.
     */
    public Handler handler = new Handler();

    @Override
    public void onChanges(List<EntityChanges> changesList) {
        for (EntityChanges entityChanges : changesList) {
            // Re-read by record id; a record already consumed is skipped.
            EntityChanges actualChanges = QueryBuilder.select(EntityChanges.class)
                    .where("Id=?", entityChanges.getId()).executeSingle();
            if (actualChanges == null) continue;
            // savedService stays null for deletes and when an error is tolerated, so the event
            // then carries no service.
            Service savedService = null;

            // action codes: 1 - create, 2 - update, 3 - delete
            switch (actualChanges.action) {
                case 1:
                    Log.d("ServiceSynchronizer", "ACTION_CREATE");
                    try {
                        savedService = uploadService(actualChanges);
                        savedService.saveWithReferences();
                        // The server's copy is added to the current master's in-memory service
                        // list so it matches what was just saved.
                        GlobalData.getInstance().getCurrentMaster().getServicesOrEmpty().add(savedService);
                    } catch (RetrofitError e) {
                        // a validation error on the name field is tolerated
                        boolean successful = e.getResponse() != null &&
                                e.getResponse().getStatus() == 422 &&
                                ((ErrorRetrofit) e.getBodyAs(ErrorRetrofit.class)).field == ErrorRetrofit.FieldType.name;
                        // Only a 422 whose body names the name field is swallowed; a 422 on
                        // another field, any other status, or an error with no response is
                        // rethrown, and in the swallowed case savedService stays null.
                        if (!successful) {
                            throw e;
                        }

                    }
                    break;
                case 2:
                    Log.d("ServiceSynchronizer", "ACTION_UPDATE");
                    // An existing local row gets the recorded changes applied to it; without one,
                    // the service is rebuilt from the change record alone.
                    Service service = SalonQueries.getServiceById(actualChanges.entityId);
                    if (service == null) {
                        service = (Service) actualChanges.restoreEntity();
                    } else {
                        actualChanges.applyChanges(service);
                    }

                    // Gallery and discount fields are normalized before sending, in the same way
                    // uploadService does.
                    service.normalizeGalleryIds();
                    service.normalizeActiveDiscounts();
                    try {
                        savedService = SalonRepository.getInstance().saveServiceWithMaster(service);
                        savedService.saveWithReferences();
                        // The pre-save object is swapped for the server's returned copy in the
                        // in-memory list.
                        GlobalData.getInstance().getCurrentMaster().getServicesOrEmpty().remove(service);
                        GlobalData.getInstance().getCurrentMaster().getServicesOrEmpty().add(savedService);

                    } catch (RetrofitError e) {
                        // A 404 or 422 is treated as done, so the record is still deleted and an
                        // event posted.
                        if (!isNotFoundOrInvalid(e)) {
                            throw e;

                        }
                    }
                    break;
                case 3:
                    Log.d("ServiceSynchronizer", "ACTION_DELETE");
                    Service localService = SalonQueries.getServiceById(actualChanges.entityId);
                    if (localService == null) {
                        service = (Service) actualChanges.restoreEntity();
                    } else {
                        actualChanges.applyChanges(localService);
                        service = localService;
                    }

                    service.normalizeGalleryIds();
                    service.normalizeActiveDiscounts();
                    try {
                        SalonRepository repository = SalonRepository.getInstance();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("session_key", repository.getSessionKey());
                        // The local row and list entry are removed only when a local row existed
                        // and the server call returned without error.
                        ApiProvider.getInstance().deleteService(service.id, params);
                        if (localService != null) {
                            localService.delete();
                            GlobalData.getInstance().getCurrentMaster().getServicesOrEmpty().remove(localService);
                        }
                    } catch (RetrofitError e) {
                        // A 404 or 422 is accepted here, but because deleteService threw, the
                        // local row and list entry are not removed.
                        if (!isNotFoundOrInvalid(e)) {
                            throw e;
                        }
                    }
                    break;
            }

            final ServiceChangeEvent event = new ServiceChangeEvent(actualChanges, savedService);
            // A record gets here only when its action succeeded or its error was tolerated, and an
            // action code other than 1 to 3 skips the switch and is still deleted, with a null
            // service in its event.
            actualChanges.delete();
            handler.post(new PostEventTask(event));

            Log.d("ServiceSynchronizer", "success");
        }
    }

    public boolean isNotFoundOrInvalid(Exception e) {
        // The argument is cast to RetrofitError, so only such errors may be passed in; an error
        // with no response returns false.
        return ((RetrofitError) e).getResponse() != null &&
                (((RetrofitError) e).getResponse().getStatus() == 404
                        || ((RetrofitError) e).getResponse().getStatus() == 422);
    }

    public Service uploadService(EntityChanges entityChanges) {
        Service service = (Service) entityChanges.restoreEntity();

        service.normalizeGalleryIds();
        service.normalizeActiveDiscounts();

        SalonRepository repository = SalonRepository.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", repository.getSessionKey());

        // timebreak_duration is read before serializing and then written back as a string,
        // replacing the serialized value; a null is sent as JSON null.
        Float tempTimeBrake = service.timebreak_duration;

        JsonObject obj = GsonCustomFactory.getGson().toJsonTree(service).getAsJsonObject();
        // These fields are left out of the request body, and the loyalty flag is added back below
        // only when the master's loyalty program is on.
        obj.remove("id");
        obj.remove("master_id");
        obj.remove("currency_name");
        obj.remove("is_included_to_loyalty_program");
        obj.addProperty("timebreak_duration", tempTimeBrake != null ? tempTimeBrake.toString() : null);

        if (GlobalData.getInstance().getCurrentMaster().loyalty_program_enabled) {
            // The flag is sent as the string "false", not as a JSON boolean.
            obj.addProperty("is_included_to_loyalty_program", "false");
        }
        JsonObject jsonobject = new JsonObject();
        // The request body has the form {"service": {...fields}}.
        jsonobject.add("service", obj);

        Service createdService = ApiProvider.getInstance().postService(params, jsonobject);

        if (GlobalData.getInstance().getCurrentMaster() != null) {
            // The returned service is linked to the current master before being stored locally.
            createdService.master_id = GlobalData.getInstance().getCurrentMaster().id;
        }
        SalonQueries.saveModelSafely(createdService);
        // the local row (negative id) gives way to the server's copy, as EventSyncer drops its local event
        new Delete().from(Service.class).where("ServiceId=?", service.id).execute();
        // events still pointing at the local service get the server id
        List<Event> mEvents = SalonQueries.getEventsNotSynced();
        for (Event mEvent : mEvents) {
            // An event is saved with its references only when one of its service entries matches
            // the local service according to ServiceMatcher.
            EventService eventService = AppUtils.find(mEvent.event_services, new ServiceMatcher(service, 2));
            if (eventService != null) {
                eventService.service_id = createdService.id;
                mEvent.saveWithReferences();
            }
        }
        return createdService;
    }

    @Override
    public Class<Service> getEntityClass() {
        // Identifies Service as the entity type whose changes this listener handles.
        return Service.class;
    }
}
