/*
 * Gson model of a post source holding data, platform, a PostSourceType, url and a link. Equality
 * covers all five fields in declaration order, and hashCode and toString are built from the same
 * fields.
 */
package app.wall;

import com.google.gson.annotations.SerializedName;

import j6.s;
import x3.i_2;

@SuppressWarnings({"unused"})
public final class WallPostSource {

    @SerializedName("data")
    private final String data = null;

    @SerializedName("platform")
    private final String platform = null;

    @SerializedName("type")
    private final PostSourceType type = null;

    @SerializedName("url")
    private final String url = null;

    @SerializedName("link")
    private final i_2 link = null;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WallPostSource)) return false;

        WallPostSource wallPostSource = (WallPostSource) other;

        if (!s.d(data, wallPostSource.data)) return false;
        if (!s.d(platform, wallPostSource.platform)) return false;
        // type is a PostSourceType enum, so comparing references is enough. Every other field goes
        // through s.d.
        if (type != wallPostSource.type) return false;
        if (!s.d(url, wallPostSource.url)) return false;
        if (!s.d(link, wallPostSource.link)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // The five fields are folded with multiplier 31 from 0. Example: with only url set, its
        // hash is multiplied by 31 once, for link. An enum's hash varies between runs.
        int result = 0;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (platform != null ? platform.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "WallPostSource(data=" + data + ", platform=" + platform + ", type=" + type + ", url=" + url + ", link=" + link + ")";
    }
}
