/*
 * Retrofit callback that keeps a GlobalData reference, casts a successful response body to User
 * and ignores failures.
 */
package ru.dalvetix.model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class GlobalDataCallback implements Callback {
    public GlobalData outer;

    GlobalDataCallback() {
    }

    @Override
    public final void success(Object o, Response response) {
        User user = (User) o;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

}
