/*
 * InputFilter that accepts an edit only when the resulting text parses as an int inside a range
 * set by maxValue, returning null to accept and "" to reject.
 */
package inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

public final class MaxValueFilter implements InputFilter
{
    public int maxValue;
    public MaxValueFilter(int maxValue)
    {
        this.maxValue = maxValue;
    }

    @Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
        try
		{
            String removedString = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
			// Cuts dest's dstart..dend span and inserts all of source at dstart; an empty or
			// non-numeric result, or one past the int range, throws NumberFormatException and ends
			// up rejected.
			int result = Integer.parseInt(removedString.substring(0, dstart) + source.toString() + removedString.substring(dstart, removedString.length()));

			// Rejects edits that leave the number unchanged, such as a leading zero: "5" becoming
			// "05" still parses to 5.
			if (dest.length() > 0 && Integer.parseInt(dest.toString()) == result)
			{
				return "";
			}

			// The accepted range is [100, maxValue] when maxValue is above 100, otherwise
			// [maxValue, 100]; with maxValue 50, 75 is kept and 120 dropped.
			boolean isMatch = maxValue > 100 ? result >= 100 && result <= maxValue : result >= maxValue && result <= 100;

            if(isMatch)
            {
				// этот return обязателен, так как отсутствие его приводит к непоявлению даже той цифры, которую можно вводить
                return null;
            }
        }
		catch (NumberFormatException nfe)
		{
        }
        return "";
    }
}
