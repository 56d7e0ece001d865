package ru.dalvetix.model.stock;

import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;

/**
 * One page of stock movements as the server sends it.
 */
public class MovementsItemResult {
    public ArrayList<MovementItem> stock_movements = new ArrayList<>();
    public PaginationResult.Pagination pagination;
}
