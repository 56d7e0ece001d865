/*
 * On a successful response, deletes the locally stored photo with the id given at construction. A
 * failed call changes nothing.
 */
package ru.eldenex.screens.profile.screens.services;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;

public final class ResultCodeCallback implements Callback<Object> {
    public final int id;

    public ResultCodeCallback(int i) {
        this.id = i;
    }

    @Override
    public final void success(Object obj, Response response) {
        SalonQueries.deletePhoto(this.id);
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
