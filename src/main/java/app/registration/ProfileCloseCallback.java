/*
 * Last link of the MasterLoadCallback chain. When finishRegistration succeeds and the parent's
 * fragment is attached, it opens the main screen with both flags true and finishes the activity of
 * the holder's fragment.
 */
package app.registration;

import app.callbacks.WelcomeActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ProfileCloseCallback implements Callback<Object>
{
    public final MasterLoadCallback parentCallback;

    public ProfileCloseCallback(MasterLoadCallback parentCallback)
    {
        this.parentCallback = parentCallback;
    }

    @Override
    public final void success(Object master, Response response)
    {
        // The null check covers a response that arrives after the fragment has been detached.
        if(parentCallback.fragment.getActivity() != null)
        {
            WelcomeActivity.startMainActivity(parentCallback.fragment.getActivity(), true, true);
            parentCallback.holder.fragment.getActivity().finish();
        }
    }

    @Override
    public final void failure(RetrofitError error)
    {
    }
}
