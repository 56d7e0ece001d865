/*
 * A payment method that is both a row in the PaymentMethod table and a JSON object with the same
 * four fields. MethodId is unique with REPLACE on conflict, so inserting a row with an existing id
 * replaces the old row instead of failing.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "PaymentMethod")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PaymentMethod extends Model {
    @Column(name = "MethodId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public int id;
    @Column(name = "NumberMask")
    public String number_mask;
    @Column(name = "PaymentMethod")
    public String payment_method;
    @Column(name = "Service")
    public String service;
}
