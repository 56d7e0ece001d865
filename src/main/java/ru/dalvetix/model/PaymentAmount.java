/*
 * Holds a payment amount response: an outer object whose one amount field nests five BigDecimal
 * figures. Because of the detection policy, the JSON mappers pick up every non-private field.
 * Amount.sum adds up only success, hold and pending.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PaymentAmount {

    public PaymentAmount.Amount amount;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Amount {
        public BigDecimal hold;
        /**
         * The JSON key is "new", which is a Java keyword, so the field uses a different name.
         */
        @JsonField(name = "new")
        public BigDecimal nnew;
        public BigDecimal total;
        public BigDecimal success;
        public BigDecimal pending;

        /**
         * Null parts count as zero, and total and nnew are never included; for example, success
         * 100, hold 20 and pending null give 120.
         */
        public final BigDecimal sum () {
            BigDecimal result = BigDecimal.ZERO;
            if (success != null) {
                result = result.add(success);
            }
            if (hold != null) {
                result = result.add(hold);
            }
            if (pending != null) {
                result = result.add(pending);
            }
            return result;
        }
    }
}
