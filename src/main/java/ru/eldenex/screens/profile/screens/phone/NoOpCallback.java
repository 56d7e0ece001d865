/*
 * Callback that accepts both success and failure and does nothing with either, for requests whose
 * outcome the caller does not use.
 */
package ru.eldenex.screens.profile.screens.phone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class NoOpCallback implements Callback<Object>
	{
		@Override
		public final void success(Object o, Response response)
		{
		}

		@Override
		public final void failure(RetrofitError error)
		{
		}
	}
