/*
 * Retrofit callback run after the master profile is saved. It chains a finishRegistration request.
 * When that succeeds and the fragment is still attached, it logs the final registration step,
 * opens the main screen and then the present screen, and finishes the registration activity.
 */
package app.registration;

import androidx.fragment.app.Fragment;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.callbacks.WelcomeActivity;
import helpers.QueryBuilder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.onboarding2.present.Onboarding2PresentActivity;

public final class MasterSaveCallback implements Callback<Object>
{
    public final RegistrationProfileHolder holder;
    public final Fragment fragment;

    public MasterSaveCallback(RegistrationProfileHolder holder, Fragment fragment)
    {
        this.holder = holder;
        this.fragment = fragment;
    }

    @Override
    public final void success(Object master, Response response)
    {
        // The nested callback captures holder and fragment from this object. Its failure method is
        // empty, like the outer one.
        SalonRepository.getInstance().finishRegistration(new Callback<Object>()
        {
            @Override
            public final void success(Object master, Response response)
            {
                // getActivity() returns null once the fragment is detached, so a late response
                // starts no screens.
                if(fragment.getActivity() != null)
                {
                    Analytics.AnalyticsEvent.Registration7Step.send();
                    // Main screen starts first, then Onboarding2PresentActivity over it, then the
                    // registration activity finishes.
                    WelcomeActivity.startMainActivity(fragment.getActivity(), true, true);
                    QueryBuilder.launch(fragment.getActivity(),
                                                  Onboarding2PresentActivity.class);
                    holder.fragment.getActivity().finish();
                }
            }

            @Override
            public final void failure(RetrofitError error)
            {
            }
        });
    }

    @Override
    public final void failure(RetrofitError error)
    {
    }
}
