/*
 * One page of payments. The pagination fields come from PaginationResult, and the items arrive in
 * service_payments.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import ru.dalvetix.api.results.PaginationResult;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PaymentPaginationResult extends PaginationResult {
    public List<Payment> service_payments;
}
