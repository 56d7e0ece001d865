/*
 * Stores whole PrepaymentSettings objects as JSON text through CommonSerializer.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.PrepaymentSettings;

public class PaymentSettingsSerializer extends CommonSerializer<PrepaymentSettings> {
    @Override
    public Class<?> getObjectClass() {
        return PrepaymentSettings.class;
    }
}
