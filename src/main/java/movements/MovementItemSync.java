/*
 * Sends locally recorded stock movements to the server and lets callers edit pending ones.
 * Movements are stored as `EntityChanges` rows whose ClassName is `MovementItem`'s class name;
 * each row is deserialized before use. `onChanges` sends rows with action 1 and a non-negative
 * event id. It deletes a row once its call returns, and keeps it for a later pass if the call
 * throws. `applyToCalendarEvent` runs a consumer on each pending movement of one event and saves
 * the edited snapshot back.
 */
package movements;

import app.api.callbacks.SalonRepository;

import app.rx.Consumer;

import java.util.List;

import logging.AppLog;

import helpers.QueryBuilder;

import retrofit.RetrofitError;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.stock.MovementItem;

import app.data.SalonQueries;

import sync2.EntityChangesListener;

public final class MovementItemSync implements EntityChangesListener<MovementItem> {

   public static void applyToCalendarEvent(int eventId, Consumer<MovementItem> consumer) {
      List<EntityChanges> changes = QueryBuilder.from(EntityChanges.class).where("ClassName=?", MovementItem.class.getName()).execute();
      for (EntityChanges entityChanges : changes) {
         MovementItem mi = (MovementItem) entityChanges.deserializeEntity();
         if (mi.calendar_event_id == eventId) {
            consumer.call(mi);
            // The snapshot is refreshed before saving, so the stored row carries the consumer's
            // edits.
            entityChanges.updateSnapshot(mi);
            entityChanges.save();
         }
      }
   }

   @Override public void onChanges(List<EntityChanges> changes) {
      List<EntityChanges> moveItemChanges = QueryBuilder.from(EntityChanges.class).where("ClassName=?", MovementItem.class.getName()).execute();
      for (EntityChanges entityChange : moveItemChanges) {
         MovementItem localEntity = (MovementItem)entityChange.deserializeEntity();

         // A negative event id is never sent. The record stays while the local store still holds that
         // event and is dropped once it is gone.
         if (localEntity.calendar_event_id < 0) {
            if (SalonQueries.getEventById(localEntity.calendar_event_id) == null) {
               entityChange.delete();
            }
            continue;
         }

         // Only action 1 is sent; rows with other actions stay queued unchanged.
         if (entityChange.action != 1) {
            continue;
         }

         try {
            // A positive event id sends null for date and customer; an event id of 0 sends the
            // movement's own date and `customer_id`.
            if (localEntity.calendar_event_id > 0) {
               SalonRepository.getInstance().stockOperationSync(localEntity.operation_type,
                  localEntity.stock_item_id, localEntity.quantity, localEntity.total_price,
                  localEntity.description, null, null, localEntity.calendar_event_id).save();
            } else {
               SalonRepository.getInstance().stockOperationSync(localEntity.operation_type,
                  localEntity.stock_item_id, localEntity.quantity, localEntity.total_price,
                  localEntity.description, localEntity.date, localEntity.customer_id, localEntity.calendar_event_id).save();
            }
            // Reached only when the call returned without throwing.
            entityChange.delete();

         } catch (Exception err) {
            // Retrofit errors are not logged; in either case the row stays for the next pass.
            if (!(err instanceof RetrofitError)) {
               AppLog.logger.logException(err);
            }
         }
      }
   }

   @Override public Class<MovementItem> getEntityClass() {
      return MovementItem.class;
   }
}
