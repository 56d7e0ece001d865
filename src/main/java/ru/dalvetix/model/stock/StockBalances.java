/*
 * Holds one page of stock balances together with its pagination data; LoganSquare maps every
 * non-private field here.
 */
package ru.dalvetix.model.stock;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StockBalances {
    public PaginationResult.Pagination pagination;
    public ArrayList<StockBalance> stock_balances;
}
