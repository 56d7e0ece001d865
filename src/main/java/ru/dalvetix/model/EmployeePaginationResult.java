/*
 * A paged list of Master entries filled from the employees JSON key. getItems hands that list,
 * which may be null, to the generic pagination code.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EmployeePaginationResult extends GenericPaginationResult<Master> {

    public ArrayList<Master> employees;

    @Override
    public final ArrayList<Master> getItems() {
        return employees;
    }
}
