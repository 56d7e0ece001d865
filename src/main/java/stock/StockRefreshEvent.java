package stock;

/**
 * Posted on the event bus after a stock item is saved, moved or removed; the movement pages reload
 * when they receive it.
 */
public class StockRefreshEvent {
}
