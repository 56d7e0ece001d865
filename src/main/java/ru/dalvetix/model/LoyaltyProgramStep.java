/*
 * Loyalty step stored in the "LoyaltyStep" table and read from JSON.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "LoyaltyStep")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LoyaltyProgramStep extends Model implements Comparable {

    @Column(name = "discount")
    public int discount;

    @Column(name = "EventCount")
    public int events_count;

    /**
     * Unique with REPLACE, so a step saved again with the same StepId replaces its row.
     */
    @Column(name = "StepId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public int id;

    @Column(name = "MasterId")
    public int masterId;

    /**
     * Orders steps by ascending events_count, e.g. 3 against 5 gives -2. Any other type throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return this.events_count - ((LoyaltyProgramStep) o).events_count;
    }
}
