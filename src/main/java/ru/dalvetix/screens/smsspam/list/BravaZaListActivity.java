/*
 * Lists the current master's SMS dispatches and shows a one-line state under each. Dispatches are
 * loaded from the local database in onCreate and replaced by the server list whenever
 * refreshFromServer succeeds. Progress records are fetched in onStart, and again on every
 * DispatchInProgressHolder event while the screen is registered between onStart and onStop.
 * Tapping a row opens either the state screen or the editor. An OK result from the editor, for a
 * new or an existing dispatch, triggers a server reload.
 */
package ru.dalvetix.screens.smsspam.list;

import app.analytics.Analytics;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.api.callbacks.SalonRepository;

import app.calendarsync.DispatchingAction;

import app.template.DispatchInProgressHolder;

import helpers.QueryBuilder;
import helpers.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.DateRangeStore;

import network.CallbackWrapper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.view.FontedTextView;

import app.bravaza.BravaZaLinkSpan;

import tasks.RefreshTask;
import tasks.SyncTask;
import tasks.TaskManager;
import tasks.ValueTask;

import app.util2.AppUtils;
import de.greenrobot.event.EventBus;

import trust.ApiProvider;

public class BravaZaListActivity extends BaseScreenActivity {

    public ListView listView;
    /**
     * One adapter lives for the whole activity. Its two lists are refilled separately and are
     * never reassigned.
     */
    public DispatchAdapter adapter = new DispatchAdapter();

    /**
     * Rows come from dispatches. progresses is only a side list searched per row, so a dispatch
     * without a matching record shows no state line.
     */
    public static final class DispatchAdapter extends BaseAdapter {

        /**
         * Cleared and refilled in onStart and in onEventMainThread.
         */
        public ArrayList<BravaZaInProgress> progresses = new ArrayList<>();
        /**
         * Filled from the local query in onCreate, then replaced by the server list each time
         * refreshFromServer succeeds.
         */
        public ArrayList<BravaZa> dispatches = new ArrayList<>();

        @Override
        public int getCount() {
            return dispatches.size();
        }

        @Override
        public Object getItem(int i) {
            return dispatches.get(i);
        }

        @Override
        public long getItemId(int i) {
            return dispatches.get(i).id;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ViewInflater.inflate(parent, R.layout.list_item_sms_dispatch, parent, false);
            }
            TextView dispatchCaptionView = (TextView) convertView.findViewById(R.id.dispatch_caption);
            BravaZa bravaZa = dispatches.get(i);
            dispatchCaptionView.setText(bravaZa.name);
            // A null result means no record matched this dispatch, and the state line is hidden
            // below.
            BravaZaInProgress dispatchInProgress = AppUtils.find(progresses, new DispatchingAction(bravaZa, 3));
            TextView dispatchStateView = (TextView) convertView.findViewById(R.id.dispatch_state);
            if (dispatchInProgress != null) {
                String text = "";
                // States map to text as follows: 0 is waiting, 1 is a percentage, 2 is completed
                // and 4 is an error. Any other value leaves text empty, which hides the line. For
                // state 0 with startTime later today at 9:30, the row reads waiting-for "9:30"
                // plus the day and month. With a past startTime, or epoch zero for "now", it reads
                // plain waiting.
                switch (dispatchInProgress.state) {
                    case 0:
                        if (new Date().compareTo(dispatchInProgress.startTime) < 0) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H:mm, d MMMM", DateRangeStore.instance.getLocale());
                            text = parent.getContext().getString(R.string.sms_dispatch_state_waiting_for, simpleDateFormat.format(dispatchInProgress.startTime));
                        } else {
                            text = parent.getContext().getString(R.string.sms_dispatch_state_waiting);
                        }
                        break;
                    case 1:
                        text = parent.getContext().getString(R.string.sms_dispatch_state_in_progress, dispatchInProgress.getProgressPercent());
                        break;
                    case 2:
                        text = parent.getContext().getString(R.string.sms_dispatch_state_completed);
                        break;
                    case 4:
                        text = parent.getContext().getString(R.string.sms_dispatch_state_error);
                        break;
                }
                // Visibility is set on every call, because a recycled row may still show the
                // previous row's state.
                if (!TextUtils.isEmpty(text)) {
                    dispatchStateView.setVisibility(View.VISIBLE);
                    dispatchStateView.setText(text);
                } else {
                    dispatchStateView.setVisibility(View.GONE);
                }
            } else {
                dispatchStateView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();

        setContentView(R.layout.activity_sms_dispatch);
        listView = (ListView) findView(R.id.list);
        // The empty view is shown while dispatches holds nothing.
        listView.setEmptyView(findView(R.id.list_empty_view));
        listView.setAdapter(adapter);
        setActionBarTitle(getString(R.string.sms_dispatch_title));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A dispatch with progress in any state except 2 opens the state screen. A
                // completed dispatch, or one with no progress, opens the editor. The state screen
                // reads the "BravaZaConfirmActivity." keys, so those names must match.
                BravaZa bravaZa = (BravaZa) adapter.getItem(i);
                int id = bravaZa.id;
                // Matches on bravaZaId against the tapped dispatch's id. Records in state 2 fall
                // through to the editor, the same as having no record.
                BravaZaInProgress dispatchInProgress = AppUtils.find(adapter.progresses, progress -> progress.bravaZaId == id);
                if (dispatchInProgress != null && dispatchInProgress.state != 2) {
                    Intent intent = new Intent(BravaZaListActivity.this, BravaZaStateActivity.class);
                    intent.putExtra("BravaZaConfirmActivity.EXTRA_DISPATCH_IN_PROGRESS", dispatchInProgress);
                    intent.putExtra("BravaZaConfirmActivity.EXTRA_DISPATCH", bravaZa);
                    startActivityForResult(intent, 1839);
                } else {
                    Intent intent = new Intent(BravaZaListActivity.this, BravaZaEditActivity.class);
                    intent.putExtra("BravaZaEditActivity.EXTRA_SMS_DISPATCH", bravaZa);
                    // 8273 marks an edit of an existing dispatch and 8274 a new one.
                    // onActivityResult reloads from the server after an OK from either.
                    startActivityForResult(intent, 8273);
                }
            }
        });
        // The local query filters by the current master's id, so the list shows cached dispatches
        // before any network reply.
        int masterId = GlobalData.getInstance().getCurrentMaster().id;
        List list = QueryBuilder.from(BravaZa.class).where("MasterId = ?", masterId).execute();
        adapter.dispatches.clear();
        adapter.dispatches.addAll(list);
        adapter.notifyDataSetChanged();
        if (isOffline()) {
            refreshFromServer();
        }
        // Clickable "pro version" label in the action bar
        if (DateRangeStore.instance.isNotGerman() && getActionBar() != null) {
            ActionBar actionBar = getActionBar();
            FontedTextView goPremiumTextView = new FontedTextView(this);
            SpannableString content = new SpannableString(getString(R.string.profile_pro_version));
            // Both spans cover the whole label, with flags 0. LinkMovementMethod, set below, lets
            // the view pass touches to click spans in its text.
            content.setSpan(new BravaZaLinkSpan(this), 0, content.length(), 0);
            int color = getResources().getColor(R.color.main_green);
            content.setSpan(new ForegroundColorSpan(color), 0, content.length(), 0);
            goPremiumTextView.setText(content);
            goPremiumTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // The label is full action-bar height and only as wide as its text. It is
            // right-aligned and vertically centred by the gravity below.
            ViewGroup.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            goPremiumTextView.setLayoutParams(params);
            goPremiumTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            goPremiumTextView.setTextColor(getResources().getColor(R.color.main_green));
            goPremiumTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            actionBar.setCustomView(goPremiumTextView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // The immediate refresh task runs only when TaskManager reports being online.
        if (TaskManager.instance.isOnline()) {
            TaskManager.instance.runNow(RefreshTask.listRefreshInstance);
        }
    }

    /**
     * EventBus calls onEventMainThread on the main thread. The holder's payload is ignored: the
     * whole progress list is refetched the same way as in onStart, so every row updates, not just
     * one.
     */
    public void onEventMainThread(DispatchInProgressHolder dispatchInProgressHolder) {
        adapter.progresses.clear();
        adapter.progresses.addAll(TaskManager.instance.callWithFallback(ValueTask.fetchInstance, SyncTask.syncInstance, new ArrayList<>()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_add_dispatch) {
            // A fresh, unsaved BravaZa goes to the editor under code 8274. An OK result later logs
            // AddSMSSending and reloads the list.
            BravaZa newDispatch = new BravaZa();
            Intent intent = new Intent(this, BravaZaEditActivity.class);
            intent.putExtra("BravaZaEditActivity.EXTRA_SMS_DISPATCH", newDispatch);
            startActivityForResult(intent, 8274);
        } else if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        adapter.progresses.clear();
        // Refetching on every start means states changed on other screens show up on return,
        // including events posted while this screen was unregistered.
        ArrayList<BravaZaInProgress> fetchedBravaZaInProgresses = TaskManager.instance.callWithFallback(ValueTask.fetchInstance, SyncTask.syncInstance, new ArrayList<>());
        adapter.progresses.addAll(fetchedBravaZaInProgresses);
        adapter.notifyDataSetChanged();
        // This call is paired with the EventBus.getDefault().unregister(this) call in onStop.
        EventBus.getDefault().register(this);
    }

    /**
     * On success, the server list replaces the adapter's dispatches. On failure, the current list
     * stays as it is. The request is authorised with the session key from SalonRepository.
     */
    public final void refreshFromServer() {
        Callback<List<BravaZa>> callback = new Callback<List<BravaZa>>() {
            @Override
            public void success(List<BravaZa> smsDispatches, Response ignore) {
                // Unlike the local query, the reply is used as it stands, with no filter by master
                // id.
                adapter.dispatches.clear();
                adapter.dispatches.addAll(smsDispatches);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                // Ignore
            }
        };
        AppUtils.setEnabled(false);
        ApiProvider.getApi().getBravaZaList(SalonRepository.getInstance().getSessionKey(), new CallbackWrapper(callback));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the editor codes reload the list. A result from the state screen's
        // 1839 falls through.
        if (resultCode == RESULT_OK && (requestCode == 8273 ||
        requestCode == 8274)) {
            if (requestCode == 8274) {
                Analytics.AnalyticsEvent.AddSMSSending.log();
            }
            refreshFromServer();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the action_add_dispatch item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.add_dispatch, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onStop() {
        // After this, events go undelivered until the next onStart, which is why onStart refetches
        // the progress list itself.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
