package ru.dalvetix.model.stock;

/**
 * Answer of a stock operation: the movement that was made and the stock item with its new
 * quantity.
 */
public class MovementItemResult {
    public MovementItem stock_movement;
    public StockItem stock_item;
}
