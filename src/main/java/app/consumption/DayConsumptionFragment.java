/*
 * Lists the expenses of one date, which arrives in its arguments as date_millis. onViewCreated
 * sets up the adapter and starts a ConsumeLoader for that time under loader id 51432. When the
 * load ends, the adapter's items are replaced and either the list or the empty view is shown; a
 * null result shows an error toast and keeps the old items. The progress bar is hidden after
 * either outcome. Tapping a row opens AddConsumptionActivity with that expense and the page's
 * date.
 */
package app.consumption;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import helpers.ViewInflater;

import app.connection.ConnectivityAwareActivity;
import app.util2.AppUtils;
import finance.ConsumeLoader;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class DayConsumptionFragment extends ConnectivityAwareActivity implements AdapterView.OnItemClickListener {
    public ListView listView;
    public View progressBar;
    public View emptyView;
    /**
     * Created in onViewCreated; the click handler and the loader callbacks use it and rely on that
     * having run first.
     */
    public ConsumptionAdapter adapter;

    public final class ConsumptionAdapter extends BaseAdapter {
        /**
         * The loader callbacks clear and refill this same list in place; it is never reassigned.
         */
        public ArrayList<Consume> items = new ArrayList<>();

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position serves as the id, so an id refers to a different expense after a reload
            // reorders the list.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            // A row view passed back by the list for recycling is reused; otherwise a new one is
            // inflated.
            if (convertView == null) {
                itemView = ViewInflater.inflate(parent, R.layout.list_item_consumption, parent, false);
            } else {
                itemView = convertView;
            }
            TextView textView = (TextView) itemView.findViewById(R.id.description);
            Consume consume = this.items.get(position);
            // With a category the text is "name (description)", or just the name when the
            // description is empty. Without a category a string resource is used, with the
            // description inserted when there is one.
            if (consume.expense_category != null) {
                if (!TextUtils.isEmpty(consume.description)) {
                    textView.setText(new StringBuffer().append(consume.expense_category.name).append(" (").append(consume.description).append(")").toString());
                } else {
                    textView.setText(consume.expense_category.name);
                }
            } else if (TextUtils.isEmpty(consume.description)) {
                textView.setText(R.string.consumption_no_category);
            } else {
                textView.setText(DayConsumptionFragment.this.getString(R.string.consumption_no_category_with_comment, consume.description));
            }
            ((TextView) itemView.findViewById(R.id.date)).setText(AppUtils.formatDate(consume.date));
            ((TextView) itemView.findViewById(R.id.cost)).setText(AppUtils.formatMoney(consume.amount, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            return itemView;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view references kept here are used later by onViewCreated and the loader callbacks.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_consumption_page, viewGroup, false);
        this.listView = (ListView) view.findViewById(R.id.list_view);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.emptyView = view.findViewById(R.id.list_empty_view);
        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The date passed is the page's date_millis, not the tapped expense's own date.
        AddConsumptionActivity.start(this, (Consume) this.adapter.getItem(position), getArguments().getLong("date_millis"));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.adapter = new ConsumptionAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        Bundle args = new Bundle();
        args.putLong(ConsumeLoader.ARG_LOADER_TIME, getArguments().getLong("date_millis"));
        // initLoader reuses a loader that already exists under this id and delivers its last
        // result again, so a recreated view is filled without a new load.
        getLoaderManager().initLoader(51432, args, this.loaderCallbacks);
    }

    public LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public final Loader<List<Consume>> onCreateLoader(int id, Bundle bundle) {
            return new ConsumeLoader(getActivity(), bundle);
        }

        @Override
        public final void onLoadFinished(Loader loader, Object obj) {
            List list = (List) obj;
            // A null list counts as a failed load: the toast is shown and the adapter keeps its
            // current items.
            if (list == null) {
                AppUtils.showToast(getActivity(), R.string.error_message_fail_to_load_expanses);
            } else {
                DayConsumptionFragment.this.adapter.items.clear();
                DayConsumptionFragment.this.adapter.items.addAll(list);
                DayConsumptionFragment.this.adapter.notifyDataSetChanged();
                // Exactly one of the list and the empty view is
                // shown.
                DayConsumptionFragment.this.listView.setVisibility(!list.isEmpty() ? View.VISIBLE : View.GONE);
                DayConsumptionFragment.this.emptyView.setVisibility(!list.isEmpty() ? View.GONE : View.VISIBLE);
            }
            // Hidden on success and on failure alike.
            DayConsumptionFragment.this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onLoaderReset(Loader loader) {
            // Empties the adapter when the loader is reset; adding the empty list after clear
            // leaves it empty.
            DayConsumptionFragment.this.adapter.items.clear();
            DayConsumptionFragment.this.adapter.items.addAll(new ArrayList<Consume>());
            DayConsumptionFragment.this.adapter.notifyDataSetChanged();
        }
    };
}
