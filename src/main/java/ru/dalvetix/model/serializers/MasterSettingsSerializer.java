/*
 * Keeps MasterSettings fields as JSON strings using the CommonSerializer conversion.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.MasterSettings;

public class MasterSettingsSerializer extends CommonSerializer<MasterSettings> {
    @Override
    public Class<?> getObjectClass() {
        return MasterSettings.class;
    }
}
