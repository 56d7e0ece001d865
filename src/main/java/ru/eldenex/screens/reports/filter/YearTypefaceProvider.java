package ru.eldenex.screens.reports.filter;



import fonts.AppTypefaces;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Returns the regular typeface whatever view it is given.
 */
public final class YearTypefaceProvider extends Lambda implements Function1 {
  public static final YearTypefaceProvider INSTANCE = new YearTypefaceProvider();

  public YearTypefaceProvider() {
    super(1);
  }

  @Override
  public final Object invoke(Object view) {
    return AppTypefaces.regularTypeface;
  }
}
