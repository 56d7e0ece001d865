package dispatches;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.model.bravaza.BravaZaInProgress;

/**
 * Local side of SMS dispatches sent through the SMS app: the stored progress rows of every
 * dispatch, whatever their state.
 */
public final class SmsDispatchesManager {
    public static ArrayList<BravaZaInProgress> getSmsDispatchesInProgress() {
        List<BravaZaInProgress> stored = new Select().from(BravaZaInProgress.class).execute();
        return new ArrayList<>(stored);
    }
}
