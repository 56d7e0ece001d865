/*
 * Replays locally queued change records for consume entities against the server. For each record
 * it re-reads the row, chooses create (1), update (2) or delete (3) by its action, and calls the
 * repository or API synchronously. It then deletes the change row and posts a ConsumeChange
 * through the handler. A non-ignorable RetrofitError propagates out of onChanges and leaves the
 * current change row and all later ones unprocessed.
 */
package consumption;

import android.os.Handler;
import android.util.Log;

import com.activeandroid.query.Select;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.consumption.Consume;

import app.api.callbacks.SalonRepository;
import trust.ApiProvider;
import helpers.QueryBuilder;
import sync2.EntityChangesListener;

public final class ConsumeSynchronizer implements EntityChangesListener<Consume> {
    /**
     * Created with the constructing thread's looper, so the synchronizer must be built on a thread
     * that has one, and events are delivered on that thread.
     */
    public Handler handler = new Handler();

    @Override // sync2.EntityChangesListener
    public final void onChanges(List<EntityChanges> list) {
        // The list is cast to ArrayList, so any other List implementation throws
        // ClassCastException here.
        for (EntityChanges next : (ArrayList<EntityChanges>) list) {
            // The change row is read again by its record id. If it is already gone, the item is
            // skipped.
            EntityChanges entityChanges = (EntityChanges) QueryBuilder.selectFrom(EntityChanges.class).where("Id=?", next.getId()).executeSingle();
            if (entityChanges != null) {
                // Stays null for deletes, for unknown actions and after an ignorable error, and
                // that null goes into the posted ConsumeChange.
                Consume consume = null;
                // Any value other than 1, 2 or 3 runs no branch, yet the change row is still
                // deleted and an event is posted.
                int i = entityChanges.action;
                if (i != 1) {
                    if (i != 2) {
                        if (i == 3) {
                            Log.d("ConsumptionSynchronizer", "ACTION_DELETE");
                            // Looked up by ConsumeId before the API call, so the row can be
                            // deleted afterward.
                            Consume consume2 = (Consume) new Select().from(Consume.class).where("ConsumeId=?", Integer.valueOf(entityChanges.entityId)).executeSingle();
                            try {
                                SalonRepository repository = SalonRepository.getInstance();
                                ApiProvider.getApi().deleteExpense(entityChanges.entityId, repository.getSessionKey());
                                // The local row is deleted only after the server call returns, or
                                // after an ignorable error.
                                if (consume2 != null) {
                                    consume2.delete();
                                }
                            } catch (RetrofitError retrofitError) {
                                // A 404 or a FileNotFoundException cause counts as done; any other
                                // error is rethrown before the change row is deleted.
                                if (!isIgnorableError(retrofitError)) {
                                    throw retrofitError;
                                }
                                if (consume2 != null) {
                                    consume2.delete();
                                }
                            }
                        }
                    } else {
                        Log.d("ConsumptionSynchronizer", "ACTION_UPDATE");
                        Consume consume3 = (Consume) new Select().from(Consume.class).where("ConsumeId=?", Integer.valueOf(entityChanges.entityId)).executeSingle();
                        // With no local row, the entity is rebuilt from the change record;
                        // otherwise the recorded changes are applied to the current row.
                        if (consume3 == null) {
                            consume3 = (Consume) entityChanges.restoreEntity();
                        } else {
                            entityChanges.applyChanges(consume3);
                        }
                        try {
                            // When there is a medium (m) photo version but no original, that
                            // version is sent as the photo; in every other case no photo is sent.
                            if (consume3.photo_versions != null && consume3.photo_versions.original == null && consume3.photo_versions.m != null) {
                                consume = SalonRepository.getInstance().saveConsume(consume3, consume3.photo_versions.m);
                            } else {
                                consume = SalonRepository.getInstance().saveConsume(consume3, null);
                            }
                        } catch (RetrofitError retrofitError2) {
                            if (!isIgnorableError(retrofitError2)) {
                                throw retrofitError2;
                            }
                        }
                    }
                } else {
                    Log.d("ConsumptionSynchronizer", "ACTION_CREATE");
                    Consume consume4 = (Consume) entityChanges.restoreEntity();
                    try {
                        // Same photo rule as the update branch.
                        if (consume4.photo_versions != null && consume4.photo_versions.original == null && consume4.photo_versions.m != null) {
                            consume = SalonRepository.getInstance().saveConsume(consume4, consume4.photo_versions.m);
                        } else {
                            consume = SalonRepository.getInstance().saveConsume(consume4, null);
                        }
                    } catch (RetrofitError retrofitError3) {
                        if (!isIgnorableError(retrofitError3)) {
                            throw retrofitError3;
                        }
                    }
                }
                // Carries the server's result, or null when no save result was obtained.
                ConsumeChange consumeChange = new ConsumeChange(entityChanges, consume);
                // Reached only after the server step succeeded or its error was ignored, so a
                // rethrown error keeps the record for another pass.
                entityChanges.delete();
                this.handler.post(new PostEventRunnable(consumeChange));
                Log.d("ConsumptionSynchronizer", "success");
            }
        }
    }

    @Override // sync2.EntityChangesListener
    public final Class<Consume> getEntityClass() {
        return Consume.class;
    }

    public final boolean isIgnorableError(Exception exc) {
        // Callers always pass a RetrofitError, so the cast holds.
        RetrofitError retrofitError = (RetrofitError) exc;
        // For example, a 500 response with no cause returns false, while a 404 response returns
        // true.
        if ((retrofitError.getResponse() == null || retrofitError.getResponse().getStatus() != 404) && (retrofitError.getCause() == null || !(retrofitError.getCause() instanceof FileNotFoundException))) {
            return false;
        }
        return true;
    }
}
