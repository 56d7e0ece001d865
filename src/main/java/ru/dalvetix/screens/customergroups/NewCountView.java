/*
 * Frame view that, once attached to a window, shows a count badge fetched from the contacts
 * marketplace count API. When online, the server value is shown and saved to the
 * "salon_preferences" shared preferences under PREFS_COUNT_KEY. When the request fails or the
 * device is offline, the last saved value is shown instead. A count of zero or below hides the
 * badge.
 */
package ru.dalvetix.screens.customergroups;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;

import app.connection.ConnectionManager;

import trust.ApiProvider;

import app.api.callbacks.JsonCallback;
import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;

public class NewCountView extends FrameLayout
{

    public static final String PREFS_COUNT_KEY = ru.dalvetix.screens.customergroups.NewCountView.class.getName();
    public TextView countView;

    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (ConnectionManager.instance.isOnline())
        {
            final SalonRepository salonsRepository = SalonRepository.getInstance();
            Callback callback = new Callback()
            {

                @Override
                public void success(Object o, Response response)
                {
                    JsonElement jsonElement = (JsonElement) o;
                    try
                    {
                        // getAsInt throws for a non-numeric body. That and any other exception
                        // here are only reported, and the badge keeps its previous state.
                        int i = jsonElement.getAsInt();
                        countView.setVisibility(i <= 0 ? View.GONE : View.VISIBLE);
                        countView.setText(Integer.toString(i));
                        // The value is stored so showCachedCount can use
                        // it later.
                        SharedPreferences.Editor editor = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
                        editor.putInt(ru.dalvetix.screens.customergroups.NewCountView.PREFS_COUNT_KEY, i);
                        editor.apply();
                    }
                    catch (Exception exception)
                    {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }

                @Override
                public void failure(RetrofitError retrofit)
                {
                    // A failed request falls back to the stored value, which is 0 if nothing was
                    // ever saved, so the badge is hidden.
                    showCachedCount();
                }

            };
            // The session key comes from SalonRepository, and JsonCallback wraps the anonymous
            // callback above.
            ApiProvider.getApi().getContactsMarketplaceCount(salonsRepository.getSessionKey(), new JsonCallback(callback));
        }
        else
        {
            showCachedCount();
        }
    }

    public NewCountView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        // attachToRoot is true, so the inflated layout becomes a child of this frame, and
        // R.id.count can be found on the next line.
        LayoutInflater.from(getContext()).inflate(R.layout.view_count, this, true);
        countView = (TextView) findViewById(R.id.count);
    }

    public final void showCachedCount()
    {
        int i = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getInt(ru.dalvetix.screens.customergroups.NewCountView.PREFS_COUNT_KEY, 0);
        countView.setVisibility(i <= 0 ? View.GONE : View.VISIBLE);
        countView.setText(Integer.toString(i));
    }

}
