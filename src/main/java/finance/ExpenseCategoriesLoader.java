/*
 * Loads all expense Category rows in the background, showing the local table first and, when
 * online, replacing it with the server list after syncing. onStartLoading delivers local rows at
 * once, registers a CategoryObserver on CategorySpec.CONTENT_URI once and forces loadInBackground;
 * observer notifications call onContentChanged, and onReset unregisters the observer.
 */
package finance;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import app.connection.ConnectionManager;
import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.CategorySpec;
import trust.ApiProvider;
import androidx.loader.content.AsyncTaskLoader;

public final class ExpenseCategoriesLoader extends AsyncTaskLoader<List<Category>> {

    /**
     * Registered on first start and cleared in onReset.
     */
    public CategoryObserver observer;

    public ExpenseCategoriesLoader(Context context) {
        super(context);
    }

    public final List<Category> loadCategories() {
        final List<Category> categories = new Select()
                .from(Category.class)
                .execute();

        // A null from execute becomes an empty list.
        if (categories == null) {
            return new ArrayList<>();
        }

        return categories;
    }

    @Override
    public List<Category> loadInBackground() {
        List<Category> resultData = loadCategories();


        // Offline, the local rows are returned unchanged.
        if (!ConnectionManager.instance.isOnline()) {
            return resultData;
        }

        List<Category> webResult = null;
        try {
            // Any failure in the request or the sync makes the load return null.
            webResult = ApiProvider.getApi().getExpenseCategories(SalonRepository.getInstance().getSessionKey());
            //synchronized with local db
            for (Category localCategory : resultData) {
                // Local categories whose id is absent from the server list are deleted; matching
                // is a nested linear scan.
                int findCandidateId = localCategory.id;
                Category finded = null;
                for (Category webEvent : webResult) {
                    if (webEvent.id == findCandidateId) {
                        finded = webEvent;
                        break;
                    }
                }
                if (finded == null) {
                    //removed at server
                    localCategory.delete();
                }
            }

            // All server categories are saved in one transaction after the deletions, and that
            // server list is what the loader delivers.
            ActiveAndroid.beginTransaction();
            try {
                for (Category c : webResult) {
                    c.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

        } catch (Exception e) {
            return null;
        }
        return webResult;
    }

    @Override
    public void deliverResult(List<Category> data) {
        // Drops results produced while the loader is stopped.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void onStartLoading() {
        // Local rows are queried and delivered on the calling thread before the background sync
        // starts.
        List<Category> resultData = loadCategories();

        if (isStarted()) {
            super.deliverResult(resultData);
        }

        if (observer == null) {
            observer = new CategoryObserver(new Handler());
            getContext().getContentResolver().registerContentObserver(
                    CategorySpec.CONTENT_URI, false, observer);
        }

        // Clears the pending change flag since forceLoad starts a new load anyway.
        takeContentChanged();
        forceLoad();
    }

    @Override
    public void onCanceled(List<Category> data) {
        super.onCanceled(data);

    }

    @Override
    public void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // Stop monitoring for changes
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }

        super.onReset();
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    //Define the ContentObserver to listen to category provider changes
    public final class CategoryObserver extends ContentObserver {
        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public CategoryObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Triggers a reload if started, or marks the content changed for the next start.
            onContentChanged();
        }
    }
}
