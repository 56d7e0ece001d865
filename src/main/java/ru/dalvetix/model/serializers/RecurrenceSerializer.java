/*
 * Stores MarketingTemplate.Recurrence fields as JSON text through CommonSerializer.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.MarketingTemplate;

public class RecurrenceSerializer extends CommonSerializer<MarketingTemplate.Recurrence>{
    @Override
    public Class<?> getObjectClass() {
        return MarketingTemplate.Recurrence.class;
    }
}
