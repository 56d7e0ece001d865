/*
 * A Retrofit Callback that ignores both success and failure, used where the reply is not needed,
 * such as the resend request in ChangePhoneActivity.
 */
package ru.dalvetix.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class NoOpCallback implements Callback<Object> {
    @Override
    public final void success(Object o, Response response) {
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
