/*
 * Kotlin one-argument function for AppTypefaces.applyTypefaces that returns the regular typeface
 * for any view passed in; INSTANCE is the shared copy.
 */
package ru.eldenex.screens.reports.filter;

import kotlin.jvm.functions.Function1;


import fonts.AppTypefaces;
import kotlin.jvm.internal.Lambda;

public final class YearTypefaceProvider extends Lambda implements Function1 {
  public static final YearTypefaceProvider INSTANCE = new YearTypefaceProvider();

  public YearTypefaceProvider() {
    super(1);
  }

  @Override
  public final Object invoke(Object view) {
    return AppTypefaces.regular;
  }
}
