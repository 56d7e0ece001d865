package app.wall;

import com.google.gson.annotations.SerializedName;
import com.vk.dto.common.id.UserId;

import j6.s;

/** Источник материала. */
@SuppressWarnings({"unused"})
public final class WallPostCopyright {

    @SerializedName("link")
    private String link;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private UserId id;

    @Override
    public final boolean equals(Object other) {
        // Identical references match at once, and non-WallPostCopyright objects never match. The
        // fields are then compared through s.d in declaration order, and the first mismatch
        // returns false.
        if (this == other) return true;
        if (!(other instanceof WallPostCopyright)) return false;

        WallPostCopyright postCopyright = (WallPostCopyright) other;

        if (!s.d(link, postCopyright.link)) return false;
        if (!s.d(name, postCopyright.name)) return false;
        if (!s.d(type, postCopyright.type)) return false;
        if (!s.d(id, postCopyright.id)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // Every field is null-checked here. hashCode therefore does not require link, name and type to be set
        // by the JSON.
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "WallPostCopyright(link=" + link + ", name=" + name + ", type=" + type + ", id=" + id + ")";
    }
}
