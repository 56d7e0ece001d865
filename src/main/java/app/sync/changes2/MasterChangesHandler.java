/*
 * Applies pending Master changes during sync. For each stored change set it finds the avatar and
 * cover_photo field changes and turns their values into Uris. It then sends the restored Master
 * together with those images through SalonRepository. The change set is deleted after a success or
 * a skipped error. Any other error propagates and leaves this change set and the ones after it in
 * place.
 */
package app.sync.changes2;

import android.net.Uri;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;
import sync2.EntityChangesListener;

import java.io.FileNotFoundException;
import java.util.List;

import retrofit.RetrofitError;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Master;

public final class MasterChangesHandler implements EntityChangesListener<Master> {

    @Override
    public Class<Master> getEntityClass() {
        return Master.class;
    }

    @Override
    public void onChanges(List<EntityChanges> changes) {

        for (EntityChanges entityChanges : changes) {
            // findChange picks the field change whose name matches; a change set without that
            // field gives null.
            EntityChanges.FieldChange masterImage = AppUtils.findChange(entityChanges.changes,
                    (EntityChanges.FieldChange change) -> change.fieldName.equals("avatar"));
            EntityChanges.FieldChange coverImage = AppUtils.findChange(entityChanges.changes,
                    (EntityChanges.FieldChange change) -> change.fieldName.equals("cover_photo"));

            // A missing change or a null value gives a null Uri for that image.
            Uri masterImageUri = masterImage != null && masterImage.value != null
                    ? Uri.parse(masterImage.value.toString()) : null;
            Uri coverImageUri = coverImage != null && coverImage.value != null
                    ? Uri.parse(coverImage.value.toString()) : null;

            try {
                // A 422 status or a FileNotFoundException cause is swallowed. && binds tighter
                // than ||, so either condition is enough on its own.
                SalonRepository.getInstance().updateMasterWithImages((Master) entityChanges.restoreEntity(),
                        masterImageUri, coverImageUri);
            } catch (RetrofitError error) {
                // Validation errors and missing image files are skipped so the change is dropped
                if (error.getResponse() != null && error.getResponse().getStatus() == 422
                        || error.getCause() != null
                        && (error.getCause() instanceof FileNotFoundException))
                    ;
                else throw error;
            }
            // Reached only when the update succeeded or its error was swallowed; a rethrown error
            // skips this delete.
            entityChanges.delete();
        }
    }
}
