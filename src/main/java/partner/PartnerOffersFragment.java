/*
 * Builds the partner offers screen. It inflates the layout, logs an offers analytics event, shows
 * the action bar and wires a RecyclerView to a PartnerOffersAdapter backed by a SortedList. A
 * PartnerOffersLoader gets the list, adapter and sorted data. Scrolling near the end asks it for
 * the next page while more remain. Taps go to an OfferClickHandler that holds this fragment.
 */
package partner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.connection.ConnectivityAwareActivity;
import app.list.AdapterListUpdateCallback;
import app.partner.offers.PartnerOffersAdapter;
import app.partner.offers.PartnerOffersLoader;

import ru.dalvetix.R;
import ru.dalvetix.model.PartnerOffer;
import androidx.recyclerview.widget.SortedList;

public class PartnerOffersFragment extends ConnectivityAwareActivity {
    public PartnerOffersLoader controller;
    public RecyclerView recyclerView;
    public PartnerOffersAdapter offersAdapter;
    public LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner, container, false);
        Analytics.trackEvent("offers");
        getActivity().getActionBar().show();

        offersAdapter = new PartnerOffersAdapter(getActivity(), new OfferClickHandler(this));

        // The compare below reads controller, which is assigned only after this list is built, so
        // no offer may be added before then.
        SortedList<PartnerOffer> sortedOffers =
                new SortedList<>(PartnerOffer.class, new AdapterListUpdateCallback(offersAdapter) {

                    @Override
                    public boolean areItemsTheSame(Object item1, Object item2) {
                        // SortedList uses this to tell an update of an existing row from a new
                        // row: offers with the same id are one row.
                        return ((PartnerOffer) item1).id == ((PartnerOffer) item2).id;
                    }

                    @Override
                    public boolean areContentsTheSame(Object oldItem, Object newItem) {
                        return ((PartnerOffer) oldItem).equals((PartnerOffer) newItem);
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        PartnerOffer item1 = (PartnerOffer) o1;
                        PartnerOffer item2 = (PartnerOffer) o2;
                        // Orders by index in the loader's offers list. For example, indexes 2 and
                        // 5 give -3, so the first offer sorts earlier. An offer absent from that
                        // list has index -1 and sorts before every listed one.
                        return PartnerOffersFragment.this.controller.offers.indexOf(item1)
                                - PartnerOffersFragment.this.controller.offers.indexOf(item2);
                    }
                });

        recyclerView = view.findViewById(R.id.recycler);
        controller = new PartnerOffersLoader(recyclerView, offersAdapter, sortedOffers);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        offersAdapter.items = sortedOffers;
        recyclerView.setAdapter(offersAdapter);

        controller.listener = new PartnerOffersAdapterListener();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: 20 items, 5 child views and first visible position 15 give 20 - 5 <=
                // 15, so a page is requested. loadingVisible blocks repeat requests while a page
                // is loading.
                int visibleItemCount = PartnerOffersFragment.this.recyclerView.getChildCount();
                int totalItemCount = offersAdapter.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list comes into view
                if (!offersAdapter.loadingVisible && totalItemCount - visibleItemCount <= pastVisiblesItems) {
                    if (controller.hasMore()) {
                        controller.loadNextPage();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Called last, once the adapter, layout manager, load listener and scroll listener are in
        // place.
        controller.reset();

        return view;
    }


    /**
     * The offers list's click target: ClickRouter case 19 opens the offer through its fragment.
     */
    public static final class OfferClickHandler implements PartnerOffersAdapter.OfferClickListener {
        public final PartnerOffersFragment fragment;

        public OfferClickHandler(PartnerOffersFragment fragment) {
            this.fragment = fragment;
        }
    }
}
