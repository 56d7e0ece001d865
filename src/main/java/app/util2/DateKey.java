/*
 * Stores one calendar day both as epoch milliseconds and as "yyyy-MM-dd" text, converting between
 * them with one shared static formatter that takes its locale from DateRangeStore.instance. Each
 * constructor fills the missing form from the given one. Keys sort newest first, and two keys are
 * equal only when both the millis and the text match.
 */
package app.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.DateRangeStore;

public final class DateKey implements Comparable<DateKey> {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", DateRangeStore.instance.getLocale());

    public long millis;
    public String text;

    public DateKey(final Date date) {
        this.millis = date.getTime();
        this.text = (dateFormat.format(this.millis));
    }

    public DateKey(final long millis) {
        this.millis = millis;
        this.text = dateFormat.format(this.millis);
    }

    public DateKey(final String text) {
        this.text = text;

        try {
            // If parsing fails, the stack trace is printed and millis keeps its default of 0,
            // while text keeps the input.
            this.millis = dateFormat.parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int compareTo(final DateKey another) {
        // The subtraction is reversed, so the order is descending: this=1000 and another=2000
        // gives diff 1000 and a result of 1, which puts the later key first.
        long diff = another.millis - millis;

        if (diff>0) return 1;
        if (diff<0) return -1;

        return 0;
    }

    public final Date toDate() {
        return new Date(this.millis);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final DateKey cacheKey = (DateKey) o;

        if (millis != cacheKey.millis) return false;
        return text.equals(cacheKey.text);

    }

    @Override
    public final int hashCode() {
        int result = text.hashCode();
        // Folds the 64-bit millis into 32 bits by XOR-ing its high and low halves, then mixes it
        // with the text hash.
        result = 31 * result + (int) (millis ^ (millis >>> 32));
        return result;
    }

    @Override
    public final String toString() {
        return this.text;
    }
}
