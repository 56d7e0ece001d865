/*
 * Holds one page of stock items together with its pagination data, filled from JSON by its mapper.
 */
package ru.dalvetix.model.stock;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StockItemResult {
    public ArrayList<StockItem> stock_items;
    public PaginationResult.Pagination pagination;
}
