/*
 * A review record that LoganSquare maps through its non-private fields. equals compares all seven
 * fields, using null-safe checks for customer, body and created_at. hashCode mixes the same
 * fields, so equal reviews get equal hashes, and both methods are final so subclasses cannot
 * change them.
 */
package ru.dalvetix.model.marketplace;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

import ru.dalvetix.model.Contact;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Review {
    public int    id;
    public int    master_id;
    public int    event_id;
    public Contact customer;
    public String body;
    public Date created_at;
    public int rating;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means an instance of a subclass never equals a plain Review.
        if (o == null || getClass() != o.getClass()) return false;

        Review review = (Review) o;

        if (id != review.id) return false;
        if (master_id != review.master_id) return false;
        if (event_id != review.event_id) return false;
        if (rating != review.rating) return false;
        if (customer != null ? !customer.equals(review.customer) : review.customer != null)
            return false;
        if (body != null ? !body.equals(review.body) : review.body != null) return false;
        // Date.equals compares the millisecond time values.
        return created_at != null ? created_at.equals(review.created_at) : review.created_at == null;

    }

    @Override
    public final int hashCode() {
        // Uses the usual multiplier of 31. For example, id 1 and master_id 2 give 31*1+2 = 33
        // after the second step.
        int result = id;
        result = 31 * result + master_id;
        result = 31 * result + event_id;
        result = 31 * result + (customer != null ? customer.hashCode() : 0);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + rating;
        result = 31 * result + (created_at != null ? created_at.hashCode() : 0);
        return result;
    }
}
