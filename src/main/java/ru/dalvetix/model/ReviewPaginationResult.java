/*
 * A page of reviews whose list arrives under the reviews key; getItems hands that list to generic
 * pagination code, and it is null when the key was absent.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;
import ru.dalvetix.model.marketplace.Review;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ReviewPaginationResult extends GenericPaginationResult<Review> {

    public ArrayList<Review> reviews;

    @Override
    public ArrayList<Review> getItems() {
        return reviews;
    }
}
