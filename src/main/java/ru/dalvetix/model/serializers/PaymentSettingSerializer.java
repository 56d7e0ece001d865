/*
 * Stores a single PrepaymentSettings.PaymentSetting as JSON text through CommonSerializer, apart
 * from the whole-settings serializer.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.PrepaymentSettings;

public class PaymentSettingSerializer extends CommonSerializer<PrepaymentSettings.PaymentSetting> {
    @Override
    public Class<?> getObjectClass() {
        return PrepaymentSettings.PaymentSetting.class;
    }
}
