/*
 * Disk store behind IxteLixRemoteCache. It gives DiskCacheStore the Gson type token, the
 * IxteLixCacheKey key class and the file name under which cached IxteLix values are kept.
 */
package ixtelix;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.cache.DiskCacheStore;

import ru.dalvetix.model.IxteLix;

public final class IxteLixCacheDefinition extends DiskCacheStore<IxteLixCacheKey, IxteLix> {

    public IxteLixCacheDefinition(Context context) {
        super(context);
    }

    @Override
    public TypeToken<IxteLix> typeToken() {
        return new IxteLixTypeToken();
    }

    @Override
    public Class<IxteLixCacheKey> keyClass() {
        return IxteLixCacheKey.class;
    }

    @Override
    public String fileName() {
        return "IxteLixRequestCache";
    }
}
