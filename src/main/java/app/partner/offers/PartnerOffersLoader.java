/*
 * Loads partner offers page by page and keeps a local cache in step with the shown list. loadPage
 * requests a page with the session key, appends the result to offers and passes it to
 * handleResult. It then rewrites the cache from the current items inside one transaction. reset
 * clears offers and, when offline, feeds the cached offers through handleResult as if they were a
 * page, so the list still fills.
 */
package app.partner.offers;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.connection.ConnectionManager;

import trust.ApiProvider;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.PartnerOfferPagination;

import app.data.SalonQueries;

import app.api.callbacks.PartnerOfferCallback;
import app.api.callbacks.SalonRepository;

import app.list.PageLoader;
import app.list.PaginatedAdapter;
import androidx.recyclerview.widget.SortedList;

/**
 * Загрузчик предложений от наших партнеров.<br>
 */
public final class PartnerOffersLoader extends PageLoader<PartnerOffer>
{
    /**
     * Приёмник событий загрузки.
     */
    public interface OffersLoadListener
    {
    }

    public OffersLoadListener listener;

    /**
     * Список полученных предложений.<br>
     */
    public ArrayList<PartnerOffer> offers = new ArrayList<>();


    public PartnerOffersLoader(
        RecyclerView recyclerView, PaginatedAdapter<PartnerOffer> adapter,
        SortedList<PartnerOffer> items)
    {
        super(recyclerView, adapter, items);
    }


    @Override
    public final void loadPage(int page, int limit)
    {
        // Shown before the request and hidden again on both success and failure.
        adapter.setLoadingVisible(true);
        SalonRepository repository = SalonRepository.getInstance();
        Callback<PartnerOfferPagination> callback =
            new Callback<PartnerOfferPagination>()
            {
                @Override
                public void success(PartnerOfferPagination pagination, Response response)
                {
                    offers.addAll(pagination.partner_offers);
                    handleResult(pagination);
                    // старые offers
                    ArrayList<PartnerOffer> oldOffers = new ArrayList<>();
                    // A snapshot of items as they stand after handleResult; this snapshot, not
                    // just the new page, becomes the cache contents.
                    for (int offerIndex = 0; offerIndex < items.size(); offerIndex++)
                    {
                        oldOffers.add(items.get(offerIndex));
                    }
                    // кэшированные offers
                    List<PartnerOffer> cachedOffers = SalonQueries.getPartnerOffers();
                    // профильтруем старые от кэша
                    for (PartnerOffer oldOffer : oldOffers)
                    {
                        // Removes from cachedOffers every offer whose id appears in the snapshot,
                        // leaving only the stale ones. Example: cache ids 1, 2, 3 and item ids 2,
                        // 3, 4 leave 1, which is deleted, and then 2, 3, 4 are saved.
                        PartnerOffer cached = AppUtils.findFirst(cachedOffers, offer -> offer.id == oldOffer.id);
                        if (cached != null)
                        {
                            cachedOffers.remove(cached);
                        }
                    }

                    // удаляем из кэша отсутствующие в списке
                    ActiveAndroid.beginTransaction();
                    for (PartnerOffer cached : cachedOffers)
                    {
                        cached.delete();
                    }

                    // сохраняем текущие offers
                    SalonQueries.saveAllInTransaction(oldOffers);
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    OffersLoadListener listener = PartnerOffersLoader.this.listener;

                    adapter.setLoadingVisible(false);
                }


                @Override
                public void failure(RetrofitError error)
                {
                    // A failed page only hides the indicator; offers and the cache stay unchanged.
                    adapter.setLoadingVisible(false);
                }
            };
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", repository.getSessionKey());
        params.put("page", Integer.toString(page));
        params.put("paginate", "true");
        api.getPartnerOffersPagination(params, new PartnerOfferCallback(callback));
    }


    /**
     * Сбрасывает список; без сети сразу показывает кэшированные предложения.<br>
     */
    @Override
    public final void reset()
    {
        offers.clear();
        if (ConnectionManager.instance.isOnline())
        {
            super.reset();
        }
        else
        {
            PartnerOfferPagination emulatedPagination = new PartnerOfferPagination();
            // The cast holds only if SalonQueries.getPartnerOffers returns an ArrayList.
            emulatedPagination.partner_offers = (ArrayList) SalonQueries.getPartnerOffers();
            PaginationResult.Pagination pagination = new PaginationResult.Pagination();
            emulatedPagination.pagination = pagination;
            // Both counters are zero for this page, which is built locally rather than fetched.
            pagination.total_pages = 0;
            pagination.current_page = 0;
            handleResult(emulatedPagination);
        }
    }
}
