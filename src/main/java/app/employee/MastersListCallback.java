/*
 * Applies a fetched list of masters to the salon profile screen. Nothing changes unless the
 * fragment is attached to an activity. When it is, the list is stored on the fragment, and the
 * employees header and container are hidden for a null or empty list and shown otherwise. The
 * fragment then redraws its employees.
 */
package app.employee;

import android.view.View;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

public final class MastersListCallback implements Callback<List<Master>> {
    public final SalonProfileFragment fragment;

    public MastersListCallback(SalonProfileFragment salonProfileFragment) {
        this.fragment = salonProfileFragment;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(List<Master> list, Response response) {
        if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
            this.fragment.masters = list;
            if (list == null || list.isEmpty()) {
                this.fragment.viewHolder.employeesHeader.setVisibility(View.GONE);
                this.fragment.viewHolder.employeesContainer.setVisibility(View.GONE);
            } else {
                this.fragment.viewHolder.employeesHeader.setVisibility(View.VISIBLE);
                this.fragment.viewHolder.employeesContainer.setVisibility(View.VISIBLE);
            }
            // The redraw runs for an empty list too, after the field and visibility updates above.
            this.fragment.renderEmployees();
        }
    }
}
