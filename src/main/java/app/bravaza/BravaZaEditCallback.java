/*
 * Retrofit callback for an edit request that, on success, passes the returned BravaZa to
 * BravaZaEditActivity.finishWithDispatch with a false flag.
 */
package app.bravaza;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.screens.smsspam.list.BravaZaEditActivity;

public final class BravaZaEditCallback implements Callback<BravaZa> {
  public final BravaZaEditActivity activity;

  public BravaZaEditCallback(BravaZaEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void success(BravaZa dispatch, Response response) {
    BravaZaEditActivity.finishWithDispatch(activity, dispatch, false);
  }

  /**
   * Nothing runs on failure, so the activity is not finished and no result is delivered.
   */
  @Override
  public void failure(RetrofitError error) {}
}
