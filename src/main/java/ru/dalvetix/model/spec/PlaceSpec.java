/*
 * Names of the Places table and its columns, held as string constants for use in queries.
 */
package ru.dalvetix.model.spec;

public class PlaceSpec {
    public static final String PLACES_TABLE_NAME = "Places";
    public static final String PLACE_ID = "PlaceId";
    public static final String PLACE_NAME = "PlaceName";
    public static final String PLACE_KIND = "PlaceKind";
    public static final String PLACE_REGION_NAME = "PlaceRegionName";
    public static final String PLACE_COUNTRY_CODE = "PlaceCountryCode";
    /**
     * Unlike its neighbours, this column has no Place prefix: its stored name is HasMetro.
     */
    public static final String PLACE_HAS_METRO = "HasMetro";
    public static final String PLACE_TIMEZONE = "PlaceTimezone";
    public static final String PLACE_LAT = "PlaceLat";
    public static final String PLACE_LON = "PlaceLon";
}
