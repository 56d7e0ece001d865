/*
 * One object serves three roles for the same edit activity: it clears the name field when that
 * field's drawable is tapped, it matches items against the edited service, and it adds a picked
 * photo's id to the service gallery. The mode given at construction affects only the predicate.
 */
package services.callbacks;

import app.rx.Consumer;
import predicates.Predicate;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import ru.eldenex.screens.profile.screens.services.NPServiceEditActivity;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

public final class ServiceEditCompositeCallback
        implements EditTextDrawableClickable.OnDrawableClickListener, Predicate, Consumer {
    public final int mode;
    public final NPServiceEditActivity activity;

    @Override
    public final void onDrawableClick(EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition target) {
        activity.nameField.setText("");
    }

    @Override
    public final boolean apply(Object value) {
        // Mode 1 compares a MasterKind id with the service's master_kind_id, and every other mode
        // compares Service names. The value's type must therefore fit the mode, or the cast
        // throws.
        switch (mode) {
            case 1:
                return ((MasterKind) value).id == activity.serviceHolder.getService().master_kind_id;

            default:
                return ((Service) value).name.equals(activity.serviceHolder.getService().name);
        }
    }

    @Override
    public final void call(Object photo0) {
        Photo photo = (Photo) photo0;
        // Inserting at index 0 puts the newest photo first in gallery_ids.
        activity.serviceHolder.getService().gallery_ids.add(0, photo.id);
    }

    public ServiceEditCompositeCallback(NPServiceEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
