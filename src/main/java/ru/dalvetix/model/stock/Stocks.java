/*
 * Holds the list of stocks that its JSON mapper fills from the stocks key.
 */
package ru.dalvetix.model.stock;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Stocks {
    public ArrayList<Stock> stocks;
}
