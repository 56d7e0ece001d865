/*
 * Request body wrapping one Service, which LoganSquare maps from its non-private fields and writes
 * even when the service is null.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS, serializeNullObjects = true)
public class ServiceRequestBody {

    public ServiceRequestBody() {
    }

    public ServiceRequestBody(Service service) {
        this.service = service;
    }

    public Service service;
}
