/*
 * On a successful user request, redraws the navigation drawer's list by notifying its adapter. The
 * received user is not read here, and failures are ignored.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.User;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;

public final class NavigationUserCallback implements Callback<User> {
    public final NavigationDrawerFragment fragment;
    
    public NavigationUserCallback(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void success(final User user, Response response) {
        fragment.navigationAdapter.notifyDataSetChanged();
    }
    
    @Override
    public final void failure(RetrofitError error) {
    }
}
