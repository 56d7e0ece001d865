/*
 * Carries the plan, fact, expenses and profit amounts for one general report.
 */
package ru.dalvetix.model;

import java.math.BigDecimal;

public class GeneralReportItem {
	public BigDecimal plan;
	public BigDecimal fact;
	public BigDecimal expenses;
	public BigDecimal profit;

}
