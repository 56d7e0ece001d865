package ru.dalvetix.model.marketplace;

/**
 * A master shown as a pin on the marketplace map.
 */
public class MapMaster {
    public int id;
    public float lat;
    public float lon;
}
