package dateevents;

import android.content.Context;

import com.activeandroid.query.Select;

import java.util.List;

import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.MarketingTemplate;

/**
 * The marketing date events and templates stored on the device, looked up by their template id.
 * TaskManager makes the shared instance.
 */
public final class DateEventRepository {
    public static DateEventRepository instance;

    public final Context context;

    public DateEventRepository(Context context) {
        this.context = context;
    }

    public List<DateEvent> getDateEvents() {
        return new Select().from(DateEvent.class).execute();
    }

    /** The stored date event with this template id, or null. */
    public DateEvent getDateEventById(String templateId) {
        return new Select().from(DateEvent.class).where("TemplateId = ?", templateId).executeSingle();
    }

    /** The stored marketing template with this id, or null. */
    public MarketingTemplate getMarketingTemplate(String templateId) {
        return new Select().from(MarketingTemplate.class).where("TemplateId = ?", templateId).executeSingle();
    }
}
