/*
 * Gson model of a geo block with coordinates, a place, a showmap flag and a GeoType. Equality
 * covers all four fields, and the hash and toString are built from the same fields in the same
 * order.
 */
package app.wall;

import com.google.gson.annotations.SerializedName;

import x3.s;

@SuppressWarnings({"unused"})
public final class WallGeo {

    // Gson fills these fields by reflection from the matching JSON keys. A key missing from the
    // JSON leaves its field null.
    @SerializedName("coordinates")
    private final String coordinates = null;

    @SerializedName("place")
    private final s place = null;

    @SerializedName("showmap")
    private final Integer showmap = null;

    @SerializedName("type")
    private final GeoType type = null;

    /**
     * Перечисление GeoType.
     * Возможные значения: PLACE, POINT.
     */
    public enum GeoType {

        @SerializedName("place")
        PLACE,

        @SerializedName("point")
        POINT

    }

    @Override
    public final boolean equals(Object other) {
        // Fields are checked in declaration order and the first mismatch returns false. type is an
        // enum, so identity comparison is enough.
        if (this == other) return true;
        if (!(other instanceof WallGeo)) return false;

        WallGeo wallGeo = (WallGeo) other;

        if (!j6.s.d(coordinates, wallGeo.coordinates)) return false;
        if (!j6.s.d(place, wallGeo.place)) return false;
        if (!j6.s.d(showmap, wallGeo.showmap)) return false;
        if (type != wallGeo.type) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Worked example: with only showmap = 1 set, the result is 0, 0, 1, then 31. An enum's
        // hash is identity-based, so a set type can change the value between runs.
        int result = 0;
        result = 31 * result + (coordinates != null ? coordinates.hashCode() : 0);
        result = 31 * result + (place != null ? place.hashCode() : 0);
        result = 31 * result + (showmap != null ? showmap.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "WallGeo(coordinates=" + coordinates + ", place=" + place + ", showmap=" + showmap + ", type=" + type + ")";
    }

}
