package app.screens;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.fragments.NavigationDrawerFragment;

/**
 * Turns the drawer's item marker on or off depending on whether any chats came back. On failure
 * the adapter keeps its previous state.
 */
public final class DrawerEmptyCallback implements Callback {
	public final NavigationDrawerFragment drawer;

	public DrawerEmptyCallback(NavigationDrawerFragment drawer) {
		this.drawer = drawer;
	}

	@Override
	public final void success(Object chats_, Response response) {
		var chats = (ArrayList<?>) chats_;

		final var navigationAdapter = drawer.navigationAdapter;

		// An empty list marks the drawer as having no items.
		navigationAdapter.setHasItems(!chats.isEmpty());
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
		// ignored
	}
}
