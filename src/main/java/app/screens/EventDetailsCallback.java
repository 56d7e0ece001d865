/*
 * Retrofit callback that loads an event into DoSessionFragment. On success while attached, it
 * replaces the fragment's event when the new one differs, refreshing the options menu and the
 * SessionActivity copy. It then fills the comment and money fields and, when the event has images,
 * rebuilds the portfolio. Failure only shows the network error.
 */
package app.screens;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;
import app.api.endpoint.EndpointHolder;
import app.util2.AppUtils;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.SessionActivity;
import trust.ApiProvider;

public final class EventDetailsCallback implements Callback<Event> {
    public final DoSessionFragment fragment;

    public EventDetailsCallback(final DoSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(final Event event, final Response response) {
        if (this.fragment.getActivity() != null) {
            // The menu is invalidated only when the event changes by equals; the host must be a
            // SessionActivity for the cast.
            if (this.fragment.event == null || !this.fragment.event.equals(event)) {
                this.fragment.event = event;
                this.fragment.getActivity().invalidateOptionsMenu();
                ((SessionActivity) this.fragment.getActivity()).event = this.fragment.event;
            }
            // Both fields are rewritten on every success, replacing whatever they hold.
            if (this.fragment.event != null) {
                this.fragment.commentField.setText(this.fragment.event.getTrimmedComment());
                DoSessionFragment doSessionFragment = this.fragment;
                // Money is shown only when above zero: 0 gives an empty field, and 150.50 gives
                // 150.50.
                final String money = this.fragment.event.getReceivedMoney().compareTo(BigDecimal.ZERO) > 0 ? String.valueOf(this.fragment.event.getReceivedMoney()) : "";
                doSessionFragment.moneyField.setText(money);

                // Build image URLs for the event's attached pictures
                if(this.fragment.event != null && this.fragment.event.images != null && !this.fragment.event.images.isEmpty()){
                    ArrayList<Photo> portfolioImages = new ArrayList<>();
                    for(Integer imgId : this.fragment.event.images){
                        Photo portfolioImage = new Photo();
                        portfolioImage.id = imgId;

                        StringBuilder apiUrl = new StringBuilder();
                        SalonsAPI api = ApiProvider.api;
                        String salonApiUrl = EndpointHolder.endpoint;
                        // An empty endpoint falls back to a fixed base URL. Each URL is the base,
                        // /images/, the id, and the session key as a query parameter, so id 42
                        // ends in /images/42?session_key= followed by the key.
                        if (TextUtils.isEmpty(salonApiUrl)) {
                            salonApiUrl = "https://api.service.example";
                        }
                        apiUrl.append(salonApiUrl);
                        apiUrl.append("/images/");
                        apiUrl.append(imgId);
                        apiUrl.append("?session_key=");
                        apiUrl.append(SalonRepository.getInstance().getSessionKey());

                        portfolioImage.setPhoto(apiUrl.toString());
                        portfolioImages.add(portfolioImage);
                    }

                    // Server images replace the list, then the fragment's local photos are
                    // appended after them; with no images neither step runs.
                    fragment.portfolio.setPicturesList(portfolioImages);
                    for (Photo p : fragment.photos) {
                        fragment.portfolio.addPictureView(p, -1);
                    }
                }
            }
        }
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        // Leaves the fragment and its fields unchanged.
        AppUtils.showNetworkError(true);
    }
}
