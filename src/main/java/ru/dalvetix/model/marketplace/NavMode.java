/*
 * Navigation modes. MasterParamsBuilder defaults to undefined and stores a mode by its position in
 * this list.
 */
package ru.dalvetix.model.marketplace;

public enum  NavMode {
    geolocation,
    city,
    metro,
    undefined;
}
