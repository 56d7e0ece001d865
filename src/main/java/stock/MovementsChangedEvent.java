package stock;

/**
 * Posted on the event bus after a stock movement is created or removed; the stock remains screen
 * reloads its balances when it receives it.
 */
public class MovementsChangedEvent {
}
