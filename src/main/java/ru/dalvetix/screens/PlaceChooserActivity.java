/*
 * Lets the user pick a place by typing into a search field, and returns the chosen Place to the
 * caller as an activity result. Each edit restarts a 400 ms delay on searchRunnable. That search
 * calls the master place endpoint when a session key exists and the general one otherwise, and
 * searchCallback merges the reply into resultsAdapter's sorted list. When the caller asks for
 * presets and the field is empty, a list of fixed names from resources is shown instead, and
 * tapping one runs its own search through PlaceChooserCallback. Tapping a search result sets
 * RESULT_OK with that place and finishes.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PlaceChooserCallback;

import helpers.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import trust.ApiProvider;

import app.api.callbacks.SalonRepository;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Place;

import app.util2.AppUtils;
import androidx.recyclerview.widget.SortedList;

public class PlaceChooserActivity extends BaseScreenActivity {

    /**
     * This key carries the preselected place into the screen and the chosen place back out in the
     * result intent.
     */
    public static String placeExtraKey = ViewInflater.appendToClassName(PlaceChooserActivity.class, new StringBuilder(), "EXTRA_PLACE");
    /**
     * Only the presence of this extra matters, since hasPresetExtra ignores its value, so "no
     * presets" is expressed by leaving the extra out.
     */
    public static String presetExtraKey = ViewInflater.appendToClassName(PlaceChooserActivity.class, new StringBuilder(), "EXTRA_NEED_SHOW_PRESET");

    /**
     * Uses the fixed request code 1432, which the caller's onActivityResult must match; place may
     * be null to open with an empty field.
     */
    public static void startForResult(@NonNull Activity activity, Place place, boolean needShowPreset) {
        Intent intent = new Intent(activity, PlaceChooserActivity.class);
        intent.putExtra(placeExtraKey, place);
        if (needShowPreset) {
            intent.putExtra(presetExtraKey, true);
        }
        activity.startActivityForResult(intent, 1432);
    }

    /**
     * Same as startForResult, but the result is delivered to the fragment's onActivityResult under
     * the caller's own requestCode.
     */
    public static void startForFragmentResult(@NonNull Activity activity, Fragment fragment, Place place, boolean needShowPreset, int requestCode) {
        Intent intent = new Intent(activity, PlaceChooserActivity.class);
        intent.putExtra(placeExtraKey, place);
        if (needShowPreset) {
            intent.putExtra(presetExtraKey, true);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public boolean hasPresetExtra() {
        return getIntent().hasExtra(PlaceChooserActivity.presetExtraKey);
    }

    /**
     * The Place is read from the tag that PlaceAdapter.onBindViewHolder puts on each row; the
     * keyboard is hidden before finish so it does not stay open over the caller.
     */
    public View.OnClickListener placeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Place place = (Place) v.getTag();
            AppUtils.hideKeyboard(PlaceChooserActivity.this, searchInput);
            Intent intent = new Intent();
            intent.putExtra(placeExtraKey, place);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
    /**
     * Handles taps on preset rows: the preset text is read back from the row's name view and sent
     * as a search, and a non-empty session key both joins the options and switches the call to
     * getMasterPlace. Unlike placeClickListener it sets no result and does not finish; the reply
     * goes to PlaceChooserCallback.
     */
    public View.OnClickListener masterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v.findViewById(R.id.place_name);
            String name = tv.getText().toString();

            SalonsAPI apiCall = ApiProvider.getApi();
            HashMap<String, String> options = new HashMap<String, String>();
            options.put("search", name);
            if (!TextUtils.isEmpty(SalonRepository.getInstance().getSessionKey()))
                options.put("session_key", SalonRepository.getInstance().getSessionKey());
            PlaceChooserCallback callback = new PlaceChooserCallback(PlaceChooserActivity.this, name);
            if (!TextUtils.isEmpty(SalonRepository.getInstance().getSessionKey())) {
                Objects.requireNonNull(SalonApp.instance);
                apiCall.getMasterPlace(options, callback);
            } else
                apiCall.getPlace(options, callback);
        }
    };

    public RecyclerView placeList;
    public View backButton;
    public ProgressBar progressBar;
    public EditText searchInput;
    /**
     * Stays null unless the intent has the preset extra; every place that installs it checks
     * hasPresetExtra first.
     */
    public PresetAdapter presetAdapter;
    public PlaceAdapter resultsAdapter;
    /**
     * The place passed in by the caller, or null; when set, its name pre-fills the search field.
     */
    public Place selectedPlace;


    /**
     * Shared by both adapters: PresetAdapter fills only nameView, while PlaceAdapter also fills
     * regionView and tags the row with its Place.
     */
    public final class PlaceViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameView;
        public TextView regionView;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.place_name);
            regionView = (TextView) itemView.findViewById(R.id.region_name);
        }
    }

    /**
     * Shows the string array R.array.places, one name per row, and gives every row
     * masterClickListener.
     */
    public final class PresetAdapter extends RecyclerView.Adapter {
        public String[] presets;

        public PresetAdapter(Context context) {
            super();
            presets = context.getResources().getStringArray(R.array.places);
        }

        @Override
        public int getItemCount() {
            return presets.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PlaceViewHolder h = (PlaceViewHolder) holder;
            h.nameView.setText(presets[position]);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewInflater.inflate(parent, R.layout.list_item_place, parent, false);
            PlaceViewHolder holder = new PlaceViewHolder(view);
            holder.rootView.setOnClickListener(masterClickListener);
            return holder;
        }
    }

    /**
     * Results are kept in a SortedList ordered by name through PlaceSortedCallback, which is
     * given this adapter.
     */
    public final class PlaceAdapter extends RecyclerView.Adapter {
        public SortedList<Place> places;

        public PlaceAdapter() {
            super();

            // SortedList reports inserts, moves and removals to this adapter through
            // PlaceSortedCallback, so code that changes places never calls the notify methods
            // itself.
            places = new SortedList<>(Place.class, new PlaceSortedCallback(this));
        }

        @Override
        public int getItemCount() {
            return places.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewInflater.inflate(parent, R.layout.list_item_place, parent, false);
            PlaceViewHolder holder = new PlaceViewHolder(view);
            holder.rootView.setOnClickListener(placeClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PlaceViewHolder h = (PlaceViewHolder) holder;
            Place p = places.get(position);
            h.nameView.setText(p.getName());
            h.regionView.setText(p.region_name);
            // Rebinding resets the tag each time, so a recycled row always hands
            // placeClickListener the Place it now shows.
            h.rootView.setTag(p);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initAnalytics();

        View view = getLayoutInflater().inflate(R.layout.fragment_dialog_place, null);
        setContentView(view);
        searchInput = (EditText) view.findViewById(R.id.place_input);
        placeList = (RecyclerView) view.findViewById(R.id.place_list);
        backButton = view.findViewById(R.id.back);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        LinearLayoutManager lm = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        placeList.setLayoutManager(lm);
        // The results adapter is installed first; the preset list replaces it below only when
        // presets were requested and no place was passed in.
        resultsAdapter = new PlaceAdapter();
        placeList.setAdapter(resultsAdapter);
        if (hasPresetExtra())
            presetAdapter = new PresetAdapter(this);

        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setActionBarTitle(getString(R.string.select_location));
        selectedPlace = getIntent().getParcelableExtra(placeExtraKey);
        if (selectedPlace != null) {
            // This text is set before the TextWatcher is added, so it triggers no search; the post
            // of searchRunnable at the end of onCreate runs the first query for it instead.
            searchInput.setText(selectedPlace.getName());
            // Puts the cursor after the last character so typing continues the name.
            searchInput.setSelection(selectedPlace.getName().length());
        }

        if (hasPresetExtra() && selectedPlace == null)
            placeList.setAdapter(presetAdapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cancelling the pending search on every edit debounces typing: with "abc" typed
                // 100 ms per key, only the search posted after "c" survives, and it runs 400 ms
                // later with the full text.
                searchInput.removeCallbacks(searchRunnable);
                if (editable.length() < 1) {
                    if (hasPresetExtra() && placeList.getAdapter() != presetAdapter)
                        placeList.setAdapter(presetAdapter);
                }
                // An empty field clears the results without a request, so the next search starts
                // from an empty list while the presets, if requested, stay visible.
                if (editable.length() < 1) {
                    resultsAdapter.places.clear();
                } else {
                    // Switches from presets back to results as soon as any text is present.
                    if (placeList.getAdapter() != resultsAdapter)
                        placeList.setAdapter(resultsAdapter);
                    searchInput.postDelayed(searchRunnable, 400L);
                }
            }
        });
        // Queued on the UI thread, this runs one search after onCreate returns; with an empty
        // field searchRunnable does nothing, so only a pre-filled place triggers a request.
        searchInput.post(searchRunnable);
        searchInput.requestFocus();
    }

    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // A delayed post can still fire after finish(); returning here skips both the request
            // and the view changes.
            if (isFinishing())
                return;

            String str = searchInput.getText().toString();
            SalonsAPI apiCall = ApiProvider.getApi();
            HashMap<String, String> options = new HashMap<String, String>();
            if (!TextUtils.isEmpty(str)) {
                options.put("search", str);
                if (!TextUtils.isEmpty(SalonRepository.getInstance().getSessionKey()))
                    options.put("session_key", SalonRepository.getInstance().getSessionKey());
                // The list is hidden while a request is in flight, and both the success and
                // failure paths show it again.
                progressBar.setVisibility(View.VISIBLE);
                placeList.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(SalonRepository.getInstance().getSessionKey())) {
                    Objects.requireNonNull(SalonApp.instance);
                    apiCall.getMasterPlace(options, searchCallback);
                } else
                    apiCall.getPlace(options, searchCallback);
            }
        }
    };

    public SalonRepository.ApiCallback searchCallback = new SalonRepository.ApiCallback() {
        @Override
        public void success(Object result, Response response) {
            List places = (List) result;
            if (isFinishing())
                return;
            progressBar.setVisibility(View.GONE);
            placeList.setVisibility(View.VISIBLE);
            // A reply that arrives after the field was cleared is dropped.
            if (searchInput.getText().length() < 1)
                return;
            // Drop places missing from the new results, then merge the new results in.
            ArrayList<Place> removed = new ArrayList<>();
            // Batching makes SortedList send its adapter notifications once at endBatchedUpdates
            // instead of once per change.
            resultsAdapter.places.beginBatchedUpdates();
            // Example: shown [A, B], reply [B, C]. A is missing from the reply and removed, then
            // addAll inserts C and matches B to the equal existing entry, so B is not added twice.
            // Removals are collected first because removing inside this index loop would skip the
            // item that slides into position i.
            for (int i = 0; i < resultsAdapter.places.size(); i++) {
                if (!places.contains(resultsAdapter.places.get(i)))
                    removed.add(resultsAdapter.places.get(i));
            }
            for (Place place : removed)
                resultsAdapter.places.remove(place);
            resultsAdapter.places.addAll(places);
            resultsAdapter.places.endBatchedUpdates();
        }

        @Override
        public void failure(RetrofitError error) {
            // The ApiCallback's own failure handling runs before the finishing check; after it the
            // progress bar is hidden and the previous results are shown again.
            super.failure(error);
            if (isFinishing())
                return;
            progressBar.setVisibility(View.GONE);
            placeList.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onDestroy() {
        // Hides the soft keyboard tied to the search field's window before the activity is
        // destroyed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

            finish();
        }
        // Every item is reported as handled, so no other menu handling runs for this screen.
        return true;
    }
}
