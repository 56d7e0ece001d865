/*
 * Wraps the list of brands that LoganSquare reads from the "stock_item_brands" key.
 */
package ru.dalvetix.model.stock;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StockBrands {
    public ArrayList<VeltaVio> stock_item_brands;

}
