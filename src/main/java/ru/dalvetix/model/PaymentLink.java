/*
 * Holds a payment id, its URL and a message. All three are set once by the constructor and are
 * only read afterwards through getters.
 */
package ru.dalvetix.model;

public class PaymentLink {
    private String paymentUrl;
    private String message;
    private int paymentId;

    public PaymentLink (int paymentId, String paymentUrl, String message) {
        this.paymentId = paymentId;
        this.paymentUrl = paymentUrl;
        this.message = message;
    }

    public final String getPaymentUrl() {
        return paymentUrl;
    }

    public final String getMessage() {
        return message;
    }

    public final int getPaymentId() {
        return paymentId;
    }
}
