package app.screens;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.fragments.NavigationDrawerFragment;

/**
 * Shows or hides the drawer's partner offers item depending on whether any offers came back. On
 * failure the adapter keeps its previous state.
 */
public final class DrawerEmptyCallback implements Callback {
	public final NavigationDrawerFragment drawer;

	public DrawerEmptyCallback(NavigationDrawerFragment drawer) {
		this.drawer = drawer;
	}

	@Override
	public final void success(Object offers_, Response response) {
		var offers = (ArrayList<?>) offers_;

		final var navigationAdapter = drawer.navigationAdapter;

		// An empty list hides the partner offers item.
		navigationAdapter.setPartnerItemVisible(!offers.isEmpty());
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
		// ignored
	}
}
