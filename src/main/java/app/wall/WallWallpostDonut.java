/*
 * Gson model of a post's donut settings: a flag, a paid duration, a placeholder, a free-copy
 * permission and a DonutEditMode. equals compares the five fields in declaration order, and
 * hashCode and toString use the same fields.
 */
package app.wall;

import com.google.gson.annotations.SerializedName;

import j6.s;

@SuppressWarnings({"unused"})
public final class WallWallpostDonut {

    // A primitive, so a missing "is_donut" key leaves it false rather than null. The other fields
    // stay null in that case.
    @SerializedName("is_donut")
    private boolean isDonut;

    @SerializedName("paid_duration")
    private Integer paidDuration;

    @SerializedName("placeholder")
    private WallWallpostDonutPlaceholder placeholder;

    @SerializedName("can_publish_free_copy")
    private Boolean canPublishFreeCopy;

    @SerializedName("edit_mode")
    private DonutEditMode editMode;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WallWallpostDonut)) return false;

        WallWallpostDonut wallWallpostDonut = (WallWallpostDonut) other;

        // The flag and editMode are compared directly, the enum by identity. The boxed and object
        // fields go through s.d.
        if (isDonut != wallWallpostDonut.isDonut) return false;
        if (!s.d(paidDuration, wallWallpostDonut.paidDuration)) return false;
        if (!s.d(placeholder, wallWallpostDonut.placeholder)) return false;
        if (!s.d(canPublishFreeCopy, wallWallpostDonut.canPublishFreeCopy)) return false;
        if (editMode != wallWallpostDonut.editMode) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // Example: with isDonut true and everything else null, the result grows 1, 31, 961, 29791,
        // then 923521.
        result = 31 * result + (isDonut ? 1 : 0);
        result = 31 * result + (paidDuration != null ? paidDuration.hashCode() : 0);
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (canPublishFreeCopy != null ? canPublishFreeCopy.hashCode() : 0);
        result = 31 * result + (editMode != null ? editMode.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return
                "WallWallpostDonut(" +
                "isDonut=" + isDonut +
                ", paidDuration=" + paidDuration +
                ", placeholder=" + placeholder +
                ", canPublishFreeCopy=" + canPublishFreeCopy +
                ", editMode=" + editMode +
                ")";
    }

    // Maps the "all" and "duration" JSON values of "edit_mode". Any other value is not one of
    // these constants.
    public enum DonutEditMode {

        @SerializedName("all")
        ALL,

        @SerializedName("duration")
        DURATION

    }

}
