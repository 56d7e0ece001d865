package dateevents;

import com.activeandroid.query.Select;

import java.util.List;

import ru.dalvetix.model.DateEvent;

/**
 * The marketing date events (birthdays, holidays, custom dates) stored locally.
 */
public final class DateEventRepository {
    public static final DateEventRepository instance = new DateEventRepository();

    public List<DateEvent> getDateEvents() {
        return new Select().from(DateEvent.class).execute();
    }
}
