/*
 * Groups three decimal amounts: transaction, service fee and payment.
 */
package ru.dalvetix.model;

import java.math.BigDecimal;

public class WithdrawCommission {
	public BigDecimal transaction_amount;
	public BigDecimal service_fee_amount;
	public BigDecimal payment_amount;
}
