/*
 * A payment record stored as a database row through ActiveAndroid and read from JSON by
 * LoganSquare, which maps its non-private fields under their own names. PaymentId is unique, and a
 * conflicting save replaces the stored row.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.Date;

@Table(name = "Payment")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Payment extends Model {

    /**
     * Known status strings. status itself is a plain String and may hold other values.
     */
    public static final String STATUS_NEW = "new";
    public static final String STATUS_PENDING = "pending";

    @Column(name = "PaymentId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;

    @Column(name = "Amount")
    public BigDecimal amount;

    @Column(name = "Currency")
    public String currency;

    @Column(name = "OperationType")
    public String operation_type;

    @Column(name = "Authorization")
    public boolean authorization;

    @Column(name = "CreatedAt")
    public Date created_at;

    @Column(name = "PaymentPurposeId")
    public int payment_purpose_id;

    @Column(name = "Service")
    public String service;

    @Column(name = "Status")
    public String status;

}
