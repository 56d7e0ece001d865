package ixtelix;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.model.IxteLix;

/**
 * The subclass lets Gson capture IxteLix as the generic type at runtime.
 */
class IxteLixTypeToken extends TypeToken<IxteLix> {
    public IxteLixTypeToken() {}
}
