package paywall.confirm;

import kotlin.jvm.functions.Function1;

import fonts.AppTypefaces;
import kotlin.jvm.internal.Lambda;


// Используем статический класс-синглтон для повторного использования
public final class LabelProvider extends Lambda implements Function1 {
    // Единственный экземпляр класса
    public static final LabelProvider INSTANCE = new LabelProvider();

    public LabelProvider() {
        super(1); // 1 параметр (TextView)
    }

    /**
     * Returns the regular typeface for every view, whatever the argument. It is used as the
     * default before accent styling.
     */
    @Override
    public final Object invoke(Object p1) {
        return AppTypefaces.regular;
    }
}
