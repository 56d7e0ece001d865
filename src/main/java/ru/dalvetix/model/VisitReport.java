/*
 * Holds a visit report parsed from JSON: event figures with an average price, and clients split
 * into new and regular groups of named entries. Each class is marked for LoganSquare with
 * non-private field detection, so every public field is mapped under its own name unless renamed.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VisitReport {
	public Events events;

	public Clients clients;

	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class Events {
		public int total;

		public Price price;

		/**
		 * Requires price to be set: a report whose price was missing or JSON null throws
		 * NullPointerException here.
		 */
		public final BigDecimal getAveragePrice() {
			return price.average;
		}

		/**
		 * The money of the period's visits: the average price times the number of visits.
		 */
		public final BigDecimal getTotal() {
			// average must be non-null. For an average of 1500.50 and 4 visits the result is
			// 6002.00: the average keeps its scale of 2, because valueOf(4) has scale 0.
			return getAveragePrice().multiply(BigDecimal.valueOf(total));
		}

		@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
		public static class Price {
			public BigDecimal average;
		}
	}

	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class Clients {
		public int total;

		@JsonField(name = "new")
		public ClientsGroup newClients;

		public ClientsGroup regular;
	}

	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class ClientsGroup {
		public int total;
		public List<ReportClient> clients;
	}

	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class ReportClient {
		public String name;
		public int customer_id;
	}
}
