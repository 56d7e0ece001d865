/*
 * Makes the locally stored ProfGroup rows match the server's list. Every incoming group is saved,
 * stored groups matched by one are spared, and the remaining stored groups are deleted; the list
 * is then forwarded. Unlike the partner offers sync, the saves and deletes here are not wrapped in
 * a transaction. On failure the wrapped callback is told before the base handling runs.
 */
package app.api.callbacks;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.inputcontent.ActionDispatcher;
import app.util2.AppUtils;
import ru.dalvetix.model.ProfGroup;

public final class ProfGroupsSyncCallback extends SalonRepository.QuietApiCallback {
    public final Callback callback;

    public ProfGroupsSyncCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        this.callback.failure(retrofitError);
        super.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        ArrayList arrayList = (ArrayList)object;
        AppUtils.showProgress(false);
        List list = SalonQueries.getAllProfGroups();
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            Model model = (ProfGroup)iterator.next();
            // ActionDispatcher, built from the incoming group, decides the match, and only the
            // working list changes. For example, stored A and B with incoming A leaves only B to
            // delete.
            ProfGroup profGroup = (ProfGroup)AppUtils.findFirst(list, new ActionDispatcher(model, 9));
            if (profGroup != null) {
                list.remove(profGroup);
            }
            // Each incoming group is saved whether or not a stored match was found.
            model.save();
        }
        // Groups the server no longer returns are removed locally
        for (ProfGroup profGroup : (List<ProfGroup>)list) {
            profGroup.delete();
        }
        this.callback.success(arrayList, response);
    }
}
