package app.clients;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util2.AppUtils;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.TextMatcher;
import androidx.lifecycle.LifecycleOwner;

/**
 * Keeps the loaded contacts and the last query, and sends filtered results to the listener.
 */
public abstract class ListLoader {
    public ResultListener callback;
    public LifecycleOwner lifecycleOwner;
    public ArrayList<Contact> items = new ArrayList();
    public String query = "";

    public ListLoader(LifecycleOwner lifecycleOwner, ResultListener callback) {
        this.lifecycleOwner = lifecycleOwner;
        this.callback = callback;
    }

    final public void filter(String query) {
        // The query must not be null; trim throws on null. The trimmed query is kept and applied.
        this.query = query = query.trim();
        List list = items;
        // An empty query delivers the items list itself, unfiltered.
        if (!TextUtils.isEmpty(query)) {
            String lowerQuery = query.toLowerCase(Locale.ROOT);
            // Queries made of digits and '+' only are matched by their own predicate
            if (TextUtils.isDigitsOnly(query.replaceAll("\\+", ""))) {
                String digits = query.replaceAll("\\D", "");
                // A contact matches by the digits of its phone, or by its name as text queries do.
                callback.onResult(AppUtils.filter(items, item -> {
                    Contact contact = item;
                    return contact.getDigitsPhone().contains(digits)
                            || contact.getName().toLowerCase(Locale.ROOT).contains(lowerQuery);
                }));
                return;
            }
            list = AppUtils.filter(items, new TextMatcher(lowerQuery, 6));
        }
        callback.onResult(list);
    }

    public abstract void onDestroy();

    public abstract void load();

    public interface ResultListener {
        void onResult(List<Contact> list);
    }
}
