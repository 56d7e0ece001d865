/*
 * Function that picks a typeface for a TextView: gilroyBold when its current text color is exactly
 * opaque black (-16777216 is 0xFF000000), regular otherwise.
 */
package ru.eldenex.screens.development;

import android.widget.TextView;

import fonts.AppTypefaces;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class DbCustomersFragment$BlackTextChecker extends Lambda implements Function1 {
	public static final DbCustomersFragment$BlackTextChecker INSTANCE = new DbCustomersFragment$BlackTextChecker();

  public DbCustomersFragment$BlackTextChecker() {
    super(1);
  }

  @Override
  public final Object invoke(Object it) {
    TextView textView = (TextView)it;
    Intrinsics.checkNotNull(textView);
    // Exact equality, so a near-black or semi-transparent black text gets the regular face.
    return textView.getCurrentTextColor() == -16777216?AppTypefaces.gilroyBold:AppTypefaces.regular;
  }
}
