/*
 * Gson model of a post's view information holding a single nullable count. equals, hashCode and
 * toString each use only that count.
 */
package app.wall;

import com.google.gson.annotations.SerializedName;

import j6.s;

/**
 * Информация о просмотрах записи.
 */
@SuppressWarnings({"unused"})
public final class WallViews {

    @SerializedName("count")
    private final Integer count = null;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WallViews)) return false;

        WallViews wallViews = (WallViews) other;

        if (!s.d(count, wallViews.count)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // Integer's hash is its value, so a count of 5 hashes to 5 and a missing count to 0.
        result = 31 * result + (count != null ? count.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "WallViews(count=" + count + ")";
    }

}
