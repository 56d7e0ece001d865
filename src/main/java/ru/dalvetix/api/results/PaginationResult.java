/*
 * A base for paged responses. The pagination object holds page counters, and isLastPage compares
 * the current page with the total.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PaginationResult {
    public Pagination pagination;


    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Pagination {
        public int current_page;
        public int per_page;
        public int total_objects;
        public int total_pages;

        /**
         * This is true once current_page reaches total_pages: page 5 of 5 gives true, and page 2
         * of 5 gives false. With both counters at their default 0 it is also true.
         */
        public final boolean isLastPage() {
            return current_page >= total_pages;
        }

    }
}
