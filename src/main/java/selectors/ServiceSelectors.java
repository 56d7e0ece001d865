package selectors;

import android.text.TextUtils;

import app.rx.Function;
import predicates.Predicate;

import ru.dalvetix.model.stock.StockCategory;

/**
 * Tests and mappers the list helpers take.
 */
public final class ServiceSelectors {
    /**
     * True for text made of digits only, such as a contact id kept as a string.
     */
    public static final Predicate<String> isDigitsOnly = text -> TextUtils.isDigitsOnly(text);

    public static final Function<StockCategory, String> categoryName = category -> category.name;

    private ServiceSelectors() {
    }
}
