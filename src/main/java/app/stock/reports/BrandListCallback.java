/*
 * Receives the brand list for the stock report brand picker. On success it refills the activity's
 * adapter and switches between the list and the empty view. On failure it hides progress and
 * passes Retrofit errors to the repository's API error handler.
 */
package app.stock.reports;

import android.view.View;
import java.util.ArrayList;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.RetrofitError;

import ru.dalvetix.screens.reports.stock.StockReportBrandListActivity;
import rx.Subscriber;

public final class BrandListCallback extends Subscriber {
    public final StockReportBrandListActivity activity;

    public BrandListCallback(StockReportBrandListActivity stockReportBrandListActivity) {
        this.activity = stockReportBrandListActivity;
    }

    @Override
    public final void onError(Throwable th) {
        AppUtils.showProgress(false);
        // Errors of any other type are only reflected by the hidden global progress.
        if (th instanceof RetrofitError) {
            SalonRepository.getInstance().handleApiError((RetrofitError) th, false);
        }
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onNext(Object obj) {
        ArrayList brands = (ArrayList) obj;
        AppUtils.showProgress(false);
        // A null result skips all of this, so the activity's own progress bar stays visible.
        // Clearing and refilling adapter.brands updates the list the adapter already holds.
        if (brands != null) {
            StockReportBrandListActivity.BrandListAdapter adapter = this.activity.adapter;
            adapter.brands.clear();
            adapter.brands.addAll(brands);
            adapter.notifyDataSetChanged();
            this.activity.progressBar.setVisibility(View.GONE);
            // An empty result hides the list and shows emptyView; a non-empty one does the
            // reverse.
            this.activity.listView.setVisibility(brands.isEmpty() ? View.GONE : View.VISIBLE);
            this.activity.emptyView.setVisibility(!brands.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
