/*
 * Gson-mapped model of a stock report response. The top level holds the report and its period. The
 * report carries name, type, creation time and stats. Stats hold per-item movements plus a
 * summary, and both end in income or outcome figures kept as ReportMovement values. Every object
 * is filled by Gson from the keys in the @SerializedName annotations.
 */
package ru.dalvetix.model.stock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class StocksReports {
    @SerializedName("report")
    public Report report;

    @SerializedName("report_params")
    public ReportParams reportParams;

    public static class Report {

        @Expose
        @SerializedName("created_at")
        public String createdAt;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("stats")
        public Stats stats;

        @Expose
        @SerializedName("type")
        public String type;
    }

    public class Stats {

        @Expose
        @SerializedName("stock_items")
        public List<StockItem> stockItems = null;

        @Expose
        @SerializedName("summary")
        public Summary summary;

    }

    public class Summary {

        @Expose
        @SerializedName("stock_movements")
        public StockMovements stockMovements;
    }

    public class StockMovements {

        @Expose
        @SerializedName("income")
        public ReportMovement income;


        @Expose
        @SerializedName("outcome")
        public ReportMovement outcome;

        @Expose
        @SerializedName("outcome_sell")
        public ReportMovement outcomeSell;

        @Expose
        @SerializedName("outcome_calendar_event")
        public ReportMovement outcomeCalendarEvent;

    }


    /**
     * Each figure is a primitive long, so a key missing from the JSON leaves it at 0 and cannot be
     * told apart from a real zero.
     */
    public static class ReportMovement {

        @Expose
        @SerializedName("quantity")
        public long quantity;

        @Expose
        @SerializedName("count")
        public long count;

        @Expose
        @SerializedName("total_price")
        public long totalPrice;

    }

    public static class StockItem {

        @Expose
        @SerializedName("id")
        public int id;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("stock_movements")
        public StockMovements stockMovements;

    }

    /**
     * How these strings become Date values depends on the date format set on the Gson instance
     * that parses the report.
     */
    public static class ReportParams {

        @Expose
        @SerializedName("from")
        public Date from;

        @Expose
        @SerializedName("to")
        public Date to;
    }

}
