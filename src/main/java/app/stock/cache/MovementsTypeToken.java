/*
 * Lets Gson recover the MovementsItemResult type at run time, through this subclass's generic
 * superclass, for the disk cache.
 */
package app.stock.cache;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.model.stock.MovementsItemResult;

class MovementsTypeToken extends TypeToken<MovementsItemResult> {
    public MovementsTypeToken() {
    }
}
