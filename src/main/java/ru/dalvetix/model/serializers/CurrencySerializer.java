/*
 * Stores Currency model fields as JSON text through CommonSerializer.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.Currency;

public class CurrencySerializer extends CommonSerializer<Currency> {

    @Override
    public Class<?> getObjectClass() {
        return Currency.class;
    }
}
