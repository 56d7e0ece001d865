/*
 * An ActiveAndroid row for a dated event, built empty for the ORM or from a MarketingTemplate.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;

@Table(name = "DateEvent")
public class DateEvent extends Model {
    /**
     * TemplateId is unique and indexed, so saving an event with the same template id replaces the
     * stored row.
     */
    @Column(name = "TemplateId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE,
            index = true)
    public String id;

    @Column(name = "Name")
    public String name;

    @Column(name = "Type")
    public String type;

    @Column(name = "Active")
    public Boolean active;

    @Column(name = "Recurrence")
    public MarketingTemplate.Recurrence recurrence;

    @Column(name = "Notices")
    public ArrayList<MarketingTemplate.Notice> notices;

    @Column(name = "Datetimes")
    public ArrayList<String> datetimes;

    @Column(name = "Birthdays")
    public ArrayList<String> birthdays;


    public DateEvent() {}


    /**
     * Fields are copied by reference, so the notices and datetimes lists are shared with the
     * template; birthdays is not set and stays null.
     */
    public DateEvent(MarketingTemplate template) {
        id = template.id;
        name = template.name;
        type = template.type;
        active = template.active;
        recurrence = template.recurrence;
        notices = template.notices;
        datetimes = template.datetimes;
    }
}
