/*
 * Gson model of a donut placeholder text. Equality compares the text, and the hash is the text's
 * String hash.
 */
package app.wall;

import com.google.gson.annotations.SerializedName;

import j6.s;

public final class WallWallpostDonutPlaceholder {

    @SerializedName("text")
    private String text;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WallWallpostDonutPlaceholder)) return false;

        WallWallpostDonutPlaceholder wallWallpostDonutPlaceholder = (WallWallpostDonutPlaceholder) other;

        if (!s.d(text, wallWallpostDonutPlaceholder.text)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // Requires a non-null text, since a null text throws NullPointerException here. A text
        // with hash h hashes to h.
        result = 31 * result + text.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "WallWallpostDonutPlaceholder(text=" + text + ")";
    }
}
