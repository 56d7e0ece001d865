/*
 * Gson model wrapping a single placeholder object. equals, hashCode and toString all delegate to
 * that placeholder, and a null placeholder counts as hash 0.
 */
package app.wall;

import com.google.gson.annotations.SerializedName;

import j6.s;

/**
 * Информация о платных комментариях.
 */
@SuppressWarnings({"unused"})
public final class WallWallpostCommentsDonut {

    @SerializedName("placeholder")
    private final WallWallpostCommentsDonutPlaceholder placeholder = null;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WallWallpostCommentsDonut)) return false;

        WallWallpostCommentsDonut wallWallpostCommentsDonut = (WallWallpostCommentsDonut) other;

        if (!s.d(placeholder, wallWallpostCommentsDonut.placeholder)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // Example: with no placeholder the hash is 0; otherwise it equals the placeholder's own
        // hash, since 31 × 0 adds nothing.
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "WallWallpostCommentsDonut(placeholder=" + placeholder + ")";
    }

}
