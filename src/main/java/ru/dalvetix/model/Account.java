/*
 * Stores an account in the Accounts table and maps it to JSON through its non-private fields.
 * Saving another row with the same AccountId replaces the stored one, and an unset id stays -1.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "Accounts")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Account extends Model {
    @Column(name = "AccountId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id = -1;

    @Column(name = "AccountMaster")
    public Master master;

    @Column(name = "AccountSessionKey")
    public String session_key;
}
