/*
 * Lets the master pick a currency from a list fetched from the API. loadCurrencies requests the
 * list; on success a CurrencyAdapter fills the ListView, and on failure a retry view appears that
 * loads the list again. Tapping a row sends the chosen currency id with the session key. On
 * success the current master in GlobalData takes the returned currency and the screen closes; on
 * failure the list is shown again. Each callback returns early if isFinishing is true.
 */
package ru.dalvetix.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import app.api.callbacks.ArrayListCallback2;
import app.api.callbacks.MasterPlainCallback;
import app.api.callbacks.SalonRepository;

import trust.ApiProvider;

public class CurrencySelectionActivity extends BaseScreenActivity {

    public static final int NO_RESULT = 0;
    public ProgressBar progressBar;
    public ListView listView;
    public View retryView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();

        setContentView(R.layout.activity_select_currency);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        listView = (ListView)findViewById(R.id.list_view);
        retryView = findViewById(R.id.retry);

        setActionBarTitle(getString(R.string.control_currency_choose));

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCurrencies();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list is hidden under the progress bar until the request returns.
                showProgressBar(true);

                SalonRepository repository = SalonRepository.getInstance();
                // The row index is used on the adapter's own currencies list, the same list
                // getView draws from.
                int id = ((CurrencyAdapter) listView.getAdapter()).currencies.get(i).id;
                ApiProvider.get().setMasterCurrency(id, repository.getSessionKey(),
                        new MasterPlainCallback(masterCurrencyCallback));
            }
        });

        loadCurrencies();

    }

    /**
     * true shows only the progress bar and hides the list and the retry view, the list as
     * INVISIBLE so it keeps its space. false only hides the progress bar, so each caller sets list
     * and retry visibility itself afterwards.
     */
    private void showProgressBar(boolean isRequestOnRun) {
        if (isRequestOnRun) {
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            retryView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled, but only Up does anything, by going back.
        return true;
    }

    public final void loadCurrencies(){
        retryView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        showProgressBar(true);

        SalonRepository.getInstance();
        // The result arrives in currenciesCallback through the ArrayListCallback2 wrapper.
        ApiProvider.get().getCurrencies((Callback) new ArrayListCallback2(currenciesCallback));
    }

    public Callback masterCurrencyCallback = new Callback<Master>() {
        @Override
        public void success(Master master, Response response) {

            if (isFinishing()){
                return;
            }

            // Writes the currency from getCurrencyOrDefault into the global master, which the
            // adapter also reads to place the selection mark.
            GlobalData.getInstance().getCurrentMaster().currency =
                    master.getCurrencyOrDefault();
            finish();
        }

        @Override
        public void failure(RetrofitError retrofitError) {

            if (isFinishing()){
                return;
            }

            // The loaded list stays as it was so another currency can be picked; retry stays
            // hidden because the list is still present.
            showProgressBar(false);
            listView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        }
    };

    public Callback currenciesCallback = new Callback<ArrayList<Currency>>() {
        @Override
        public void success(ArrayList<Currency> currencies, Response response) {
            if (isFinishing()){
                return;
            }
            showProgressBar(false);
            listView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            // Each successful load creates a new adapter, replacing any earlier one.
            listView.setAdapter(new CurrencyAdapter(CurrencySelectionActivity.this, currencies));
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (isFinishing()){
                return;
            }

            showProgressBar(false);
            // INVISIBLE keeps the list's space while the retry view is offered.
            listView.setVisibility(View.INVISIBLE);
            retryView.setVisibility(View.VISIBLE);
        }
    };

    public final class CurrencyAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<Currency> currencies;

        public CurrencyAdapter(Context context, ArrayList<Currency> currencies){
            this.context = context;
            this.currencies = currencies;
        }

        @Override
        public int getCount() {
            return currencies.size();
        }

        @Override
        public Object getItem(int i) {
            // Nothing here looks items up through getItem; the row click reads currencies
            // directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position also serves as the row id.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A row is inflated only when no recycled view is passed in.
            if (view == null) {
                view = LayoutInflater.from(context).
                        inflate(R.layout.list_item_currency, viewGroup, false);
            }

            ((TextView) view.findViewById(R.id.currency_name)).
                    setText(currencies.get(position).name);

            int resId = Currency.getFlagResId(currencies.get(position).id);
            // A resource id of zero means no flag, and setImageResource is skipped.
            if (resId != 0){
                ((ImageView)view.findViewById(R.id.currency_flag)).
                        setImageResource(resId);
            }

            // The mark shows on the row whose id equals the id of getCurrencyOrDefault for the
            // current master.
            if (GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().
                    id == currencies.get(position).id) {
                view.findViewById(R.id.currency_selection_mark).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.currency_selection_mark).setVisibility(View.GONE);
            }
            return view;
        }
    }
}
