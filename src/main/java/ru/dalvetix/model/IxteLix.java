/*
 * JSON model nested three levels deep: IxteLix holds one Clients object, Clients holds five
 * ClientsGroup fields and a total, and each group lists ReportClient entries with its own total.
 * The LoganSquare mappers in this package read and write these public fields directly.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class IxteLix {

    public Clients clients;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Clients {
        public ClientsGroup	lost;
        /**
         * The JSON key "new" cannot be a Java field name, so it is mapped onto new_clients.
         */
        @JsonField(name = "new")
        public ClientsGroup	new_clients;
        public ClientsGroup	not_visited;
        public ClientsGroup	regular;
        public ClientsGroup	sleeping;
        public int			total;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class ClientsGroup {
        /**
         * Filled with an ArrayList on read; null when the JSON value is missing or not an array.
         */
        public List<ReportClient>	clients;
        public int					total;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class ReportClient {
        public int							contact_id;
        public int							customer_id;
        public String						name;
    }
}
