/*
 * Adjusts stock item quantities by the pending movement rows kept in `EntityChanges`. Each
 * movement whose `stock_item_id` matches an item is applied in turn: outcome and outcome_sell
 * subtract, income adds, and other types are skipped. The list is changed in place and returned.
 */
package movements;

import app.convert.ItemFunctions;

import java.util.List;

import helpers.QueryBuilder;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;

import app.util2.AppUtils;

public final class StockQuantities {

   public static List<StockItem> applyMovements(List<StockItem> items) {

      List<MovementItem> movements = AppUtils.mapList(QueryBuilder.from(EntityChanges.class).where("ClassName=?", MovementItem.class.getName()).execute(),
         ItemFunctions.movementItemFromChanges);

      for (StockItem item : items) {
         for (MovementItem movement : movements) {
            if (item.id != movement.stock_item_id) {
               continue;
            }

            int newQuantity;

            switch (movement.operation_type) {

               case outcome:
               case outcome_sell:
                  // Example: quantity 10, then outcome 3, then income 5 gives 12.
                  newQuantity = item.quantity - movement.quantity;
                  break;
               case income:
                  newQuantity = item.quantity + movement.quantity;
                  break;
               default:
                  continue;
            }
            item.quantity = newQuantity;
         }
      }

      return items;
   }
}
