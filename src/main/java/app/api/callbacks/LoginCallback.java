/*
 * Completes a login started by LoginRunnable, reaching the repository, request and caller's
 * callback through the runnable it holds. On success it saves auth type 1, lets
 * SalonRepository.onLoginSuccess process the result, and then sends widget update broadcasts. On
 * failure it runs base handling and forwards the error.
 */
package app.api.callbacks;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.appwidget.AppWidgetProvider;
import app.util2.AppUtils;

public final class LoginCallback extends SalonRepository.ApiCallback<LoginResult> {

    public final LoginRunnable runnable;

    public LoginCallback(LoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void success(LoginResult response, Response response2) {
        AppUtils.setLoadingVisible(false);
        runnable.request.saveAuthType(1);
        SalonRepository.onLoginSuccess(runnable.request, response, response2, runnable.callback);
        AppWidgetProvider.sendUpdateBroadcasts(runnable.request.getContext());
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        runnable.callback.failure(error);
    }

}
