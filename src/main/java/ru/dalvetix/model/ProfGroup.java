package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;

/**
 * A group of the profession tree that services belong to. Top groups have parent_id 0 (or below;
 * the price list's filters read it as a number); a group's templates are the service names it suggests.
 */
@Table(name = "ProfGroup")
public class ProfGroup extends Model {
    /**
     * Saving a group whose GroupId already exists replaces that row.
     */
    @Column(name = "GroupId", index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;
    @Column(name = "Name")
    public String name;
    @Column(name = "ParentId")
    public Integer parent_id;
    @Column(name = "Templates")
    public ArrayList<MasterKind.TemplateService> templates;

    public ProfGroup() {
    }
}
