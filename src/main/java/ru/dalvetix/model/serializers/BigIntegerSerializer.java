/*
 * Keeps BigInteger fields as JSON text through the shared CommonSerializer conversion.
 */
package ru.dalvetix.model.serializers;

import java.math.BigInteger;

public class BigIntegerSerializer extends CommonSerializer<BigInteger> {

    @Override
    public Class<?> getObjectClass() {
        return BigInteger.class;
    }
}
