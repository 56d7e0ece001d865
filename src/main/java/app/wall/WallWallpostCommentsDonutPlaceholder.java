/*
 * Gson model of a placeholder holding one text string. Equality compares the text, and the hash is
 * the text's String hash.
 */
package app.wall;

import com.google.gson.annotations.SerializedName;

import j6.s;

public final class WallWallpostCommentsDonutPlaceholder {

    @SerializedName("text")
    private String text;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WallWallpostCommentsDonutPlaceholder)) return false;

        WallWallpostCommentsDonutPlaceholder wallWallpostCommentsDonutPlaceholder = (WallWallpostCommentsDonutPlaceholder) other;

        if (!s.d(text, wallWallpostCommentsDonutPlaceholder.text)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // This requires text to be non-null: a null text throws NullPointerException here, while
        // equals and toString accept it.
        result = 31 * result + text.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "WallWallpostCommentsDonutPlaceholder(text=" + text + ")";
    }
}
