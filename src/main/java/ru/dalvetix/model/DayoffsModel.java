/*
 * An ActiveAndroid row holding a master's days off for one month, also mapped to JSON.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "Dayoffs")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DayoffsModel extends Model {

    /**
     * MasterId and Month form one unique group, so saving a row for an existing master and month
     * replaces it.
     */
    @Column(name = "MasterId", uniqueGroups = "MonthAndMaster",
            onUniqueConflict = Column.ConflictAction.REPLACE)
    public int masterId;

    @Column(name = "Month", uniqueGroups = "MonthAndMaster",
            onUniqueConflict = Column.ConflictAction.REPLACE)
    public String month;

    @Column(name = "Dayoffs")
    public String dayoffs;
}
