/*
 * Stores pages of stock movements on disk, keyed by MovementsRequest and holding
 * MovementsItemResult values. It gives the base store the Gson type token for the value type, the
 * key class and a file name.
 */
package app.stock.cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.model.stock.MovementsItemResult;

import app.cache.DiskCacheStore;

public class MovementsCache extends DiskCacheStore<MovementsRequest, MovementsItemResult> {
    public MovementsCache(Context context) {
        super(context);
    }

    @Override
    public TypeToken<MovementsItemResult> typeToken() {
        return new MovementsTypeToken();
    }

    @Override
    public Class<MovementsRequest> keyClass() {
        return MovementsRequest.class;
    }

    @Override
    public String fileName() {
        return "MovementPaginationRequestCache";
    }
}
