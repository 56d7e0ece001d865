/*
 * Stores LoyaltyProgram fields as JSON text through the CommonSerializer conversion.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.LoyaltyProgram;

public class LoyaltyProgramSerializer extends CommonSerializer<LoyaltyProgram> {
    @Override
    public Class<?> getObjectClass() {
        return LoyaltyProgram.class;
    }
}
