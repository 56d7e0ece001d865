/*
 * Stores one general report row per date in the ActiveAndroid table GeneralReport, holding plan,
 * fact, expenses and profit amounts.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.math.BigDecimal;
import java.util.Date;

@Table(name = "GeneralReport")
public class GeneralReportEntity extends Model {
	/**
	 * Because Date is unique with REPLACE on conflict, saving a row for a date already stored
	 * overwrites the earlier row.
	 */
	@Column(name = "Date", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, index = true)
	public Date date;
	@Column(name = "Plan")
	public BigDecimal plan;
	@Column(name = "Fact")
	public BigDecimal fact;
	@Column(name = "Expenses")
	public BigDecimal expenses;
	@Column(name = "Profit")
	public BigDecimal profit;

	public GeneralReportEntity() {
	}

	/**
	 * The four amounts are taken from the item by reference.
	 */
	public GeneralReportEntity(Date date, GeneralReportItem item) {
		this.date = date;
		this.plan = item.plan;
		this.fact = item.fact;
		this.expenses = item.expenses;
		this.profit = item.profit;
	}
}
