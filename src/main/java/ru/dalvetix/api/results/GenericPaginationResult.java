/*
 * Base for paged results that expose their own list through getItems.
 */
package ru.dalvetix.api.results;

import java.util.ArrayList;

public abstract class GenericPaginationResult<T> extends PaginationResult {

    public abstract ArrayList<T> getItems();
}
