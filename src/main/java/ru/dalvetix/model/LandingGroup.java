/*
 * Landing group stored both in the "LandingGroup" table and as JSON.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "LandingGroup")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LandingGroup extends Model {

    @Column(name = "IsPrior")
    public boolean is_prior;

    /**
     * Unique with REPLACE, so saving a group whose GroupId already exists replaces the existing
     * row; -1 stays until an id is parsed.
     */
    @Column(name = "GroupId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public int id = -1;

    @Column(name = "OrderWeight")
    public int order_weight;

    @Column(name = "ParentId")
    public int parent_id;

    @Column(name = "Query")
    public String query;
}
