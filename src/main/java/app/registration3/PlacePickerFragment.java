/*
 * Shows a city picker whose list switches between a preset adapter and a server-results adapter on
 * one RecyclerView. Each edit of the search field cancels the pending searchRunnable and
 * reschedules it 400 ms later, so only a pause in typing sends a request. The request goes to one
 * of two endpoints depending on whether a session key exists, and a reply is shown only if the
 * field still holds the text that was searched. Clearing the field brings back the preset list,
 * and searchPlace feeds a name through the same text-change path as typing does.
 */
package app.registration3;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.ui.base.BaseSlideUpDialogFragment;

import chat.SalonClickListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Place;

import trust.ApiProvider;

/**
 * City picker of the registration profile step, sliding up over the flow. An empty search shows
 * the preset cities; a typed name is searched on the server. The picked place goes back to the
 * target fragment's onActivityResult under EXTRA_PLACE.
 */
public class PlacePickerFragment extends BaseSlideUpDialogFragment {

    /**
     * Key under which onPlaceSelected puts the Place into the result Intent; the target fragment
     * reads the place back with the same key.
     */
    public static final String EXTRA_PLACE = "PlaceDialogFragment.EXTRA_PLACE";

    public EditText searchInput;
    public RecyclerView placeList;
    public ProgressBar progressBar;
    /**
     * Both adapters live for the fragment's lifetime and are swapped on placeList with setAdapter
     * rather than recreated.
     */
    public StringListAdapter presetAdapter;
    public PlaceListAdapter resultsAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_place;
    }

    /**
     * Hands the place to the fragment that opened the picker and closes it.
     */
    public static void onPlaceSelected(PlacePickerFragment picker, Place place) {
        // With no target fragment the place is dropped, but the picker is still dismissed.
        Fragment target = picker.getTargetFragment();
        if (target != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_PLACE, place);
            // onActivityResult is called directly rather than through the framework, with the
            // request code that was passed to setTargetFragment.
            target.onActivityResult(picker.getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        picker.dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput = view.findViewById(R.id.place_input);
        placeList = view.findViewById(R.id.place_list);
        progressBar = view.findViewById(R.id.progress_bar);
        // Back closes the picker without sending any result to the target.
        view.findViewById(R.id.back).setOnClickListener(v -> dismiss());
        placeList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        presetAdapter = new StringListAdapter(this);
        resultsAdapter = new PlaceListAdapter(this);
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
                // Cancelling the pending search on every change is what debounces typing: typing
                // "Kaz" quickly gives three changes but one search for "Kaz", 400 ms after the
                // last key.
                searchInput.removeCallbacks(searchRunnable);
                if (editable.length() < 1) {
                    // Emptying the results means an old result list is not left in the adapter
                    // when the preset list is shown again.
                    resultsAdapter.setPlaces(new ArrayList<>());
                    placeList.setAdapter(presetAdapter);
                } else {
                    searchInput.postDelayed(searchRunnable, 400L);
                }
            }
        });
    }

    /**
     * Searches the given city name, as if it was typed.
     */
    public final void searchPlace(String name) {
        // setText fires afterTextChanged, so a preset name is searched through the same 400 ms
        // delay as typed text.
        searchInput.setText(name);
        // Puts the cursor after the inserted name so further typing appends to it.
        searchInput.setSelection(searchInput.getText().length());
    }

    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable fires after a delay, so the fragment may already have left its activity
            // by then.
            if (getActivity() == null) {
                return;
            }
            String text = searchInput.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            HashMap<String, String> options = new HashMap<>();
            options.put("search", text);
            String sessionKey = SalonRepository.getInstance().getSessionKey();
            // The spinner is hidden in both callbacks, but only while the fragment is still
            // attached.
            progressBar.setVisibility(View.VISIBLE);
            Callback<List<Place>> callback = new Callback<List<Place>>() {
                @Override
                public void success(List<Place> places, Response response) {
                    if (getActivity() == null) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    // The typed text captured when the search started is compared with the field
                    // now; if the user kept typing, this older reply is discarded and the newer
                    // search fills the list.
                    if (!text.equals(searchInput.getText().toString())) {
                        return;
                    }
                    resultsAdapter.setPlaces(places);
                    placeList.setAdapter(resultsAdapter);
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };
            // A logged-in master searches through the master endpoint with session_key added;
            // without a session the plain place endpoint gets only the search text.
            if (!TextUtils.isEmpty(sessionKey)) {
                options.put("session_key", sessionKey);
                ApiProvider.getApi().getMasterPlace(options, callback);
            } else {
                ApiProvider.getApi().getPlace(options, callback);
            }
        }
    };

    public static final class PlaceViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView regionView;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.place_name);
            regionView = itemView.findViewById(R.id.region_name);
        }
    }

    /**
     * Preset city names; a tap searches the name.
     */
    public static final class StringListAdapter extends RecyclerView.Adapter<PlaceViewHolder> {
        public final PlacePickerFragment picker;
        public final String[] names;

        public StringListAdapter(PlacePickerFragment picker) {
            this.picker = picker;
            // Preset names come from a string-array resource, in the order shown in the list.
            this.names = picker.getResources().getStringArray(R.array.places);
        }

        @NonNull
        @Override
        public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_place, parent, false);
            // The listener is attached once, when the view is created; only the tag set in
            // onBindViewHolder changes as the view is reused for other rows.
            view.setOnClickListener(new ClickDispatcher(this, 0));
            return new PlaceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlaceViewHolder holder, int position) {
            holder.nameView.setText(names[position]);
            // Presets carry no region, so the region line of the shared row layout is left empty.
            holder.regionView.setText("");
            // The tag is reset on every bind because holders are recycled, so it always matches
            // the row on screen.
            holder.itemView.setTag(names[position]);
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }

    /**
     * Places found on the server; a tap picks the place.
     */
    public static final class PlaceListAdapter extends RecyclerView.Adapter<PlaceViewHolder> {
        public final PlacePickerFragment placePicker;
        public List<Place> places = new ArrayList<>();

        public PlaceListAdapter(PlacePickerFragment placePicker) {
            this.placePicker = placePicker;
        }

        public final void setPlaces(List<Place> places) {
            // A null reply becomes an empty list, so getItemCount and onBindViewHolder never see
            // null.
            this.places = places != null ? places : new ArrayList<>();
            // The whole list is replaced, so the RecyclerView is told that all of its data
            // changed.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_place, parent, false);
            view.setOnClickListener(new SalonClickListener(this, 23));
            return new PlaceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlaceViewHolder holder, int position) {
            Place place = places.get(position);
            holder.nameView.setText(place.getName());
            holder.regionView.setText(place.region_name);
            // The row's view carries the full Place as its tag, just as preset rows carry their
            // name.
            holder.itemView.setTag(place);
        }

        @Override
        public int getItemCount() {
            return places.size();
        }
    }
}
