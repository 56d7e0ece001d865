/*
 * Android InputFilter that limits a numeric field to 15 characters and to decimalDigits digits
 * after a '.' or ',', returning null to accept an edit and "" to drop it.
 */
package inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import app.core.DateRangeStore;

public final class DecimalFilter implements InputFilter
{
    public final int decimalDigits;

    public DecimalFilter()
    {
	    // Two decimal digits when DateRangeStore.instance.isGerman() is true, otherwise none, in
	    // which case any separator is rejected.
	    decimalDigits = DateRangeStore.instance.isGerman() ? 2 : 0;
    }

	public DecimalFilter(int digits)
	{
		this.decimalDigits = digits;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		String sourceStr = dest.toString();
		String inputStr = source.toString();
		// The text as it would read after the edit: dest with the span dstart..dend replaced by
		// source's start..end.
		String newVal = sourceStr.substring(0, dstart) + inputStr.substring(start, end) + sourceStr.substring(dend, sourceStr.length());

		if (newVal.length() > 15)
		{
			return "";
		}

		int decimalPointPos = Math.max(newVal.indexOf('.'), newVal.indexOf(','));

		// нет десятичного разделителя
		if (decimalPointPos < 0)
		{
			return null;
		}

		if (decimalDigits == 0)
		{
			return "";
		}

		// 2 знака после точки, при попытке написать 3 возвращаем пустую строку
		if (newVal.length() - decimalPointPos <= decimalDigits + 1)
		{
			return null;
		}

		return "";
	}
}
