/*
 * Keeps SmsSettings fields as JSON strings using CommonSerializer.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.SmsSettings;

public class SmsSettingsSerializer extends CommonSerializer<SmsSettings> {
    @Override
    public Class<?> getObjectClass() {
        return SmsSettings.class;
    }
}
