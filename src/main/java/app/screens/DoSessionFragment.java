/*
 * Completes one session event. onCreate loads the event from local storage by the "event_id"
 * argument and requests a fresh copy from SalonRepository. The user edits the received money and
 * comment and adds photos through a pick-then-crop flow that appends to the shared photos list.
 * save() compares the fields with the event: with changes, it first sends the event with putEvent
 * and marks it done after success; with none, it marks the event done directly.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ListIterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;
import app.calendar2.ImageCropper;
import app.data.SalonQueries;
import app.util2.AppUtils;
import inputfilter.DecimalFilter;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.view.PortfolioView;

public class DoSessionFragment extends BaseFragment implements View.OnClickListener, PortfolioView.AddPortfolioListener, PortfolioView.RemoveFromPortfolioListener {

    public static final int NONE = 0;

    /**
     * Photos added on this screen, matched by path in onPictureRemoved and swapped for server
     * copies by PhotoUploadCallback.
     */
    public ArrayList<Photo> photos = new ArrayList<>();
    public EditText moneyField;
    public EditText commentField;
    public PortfolioView portfolio;
    public Event event;
    public SessionActivity sessionActivity;

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.do_session_do) {
            save();
        }
    }

    @Override
    public void onPictureRemoved(int type, String id) {
        // Only removals reported with a type of 0 or below are matched; any other type returns at
        // once.
        if (type > 0) {
            return;
        }

        for (int i = 0; i < photos.size(); i++) {
            final Photo photo = photos.get(i);

            // Only the first photo whose path equals the id is removed.
            if (photo.photo.equals(id)) {
                photos.remove(i);

                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();

        if (arguments != null) {
            // getInt yields 0 when the "event_id" key is missing.
            final int id = arguments.getInt("event_id");

            if (event == null) {
                AppUtils.showProgress(false);
            }

            event = SalonQueries.getEventById(id);
            // The local event is available at once. EventDetailsCallback is given this fragment
            // for when the server reply arrives.
            app.api.callbacks.SalonRepository.getInstance().getEvent(id, new EventDetailsCallback(DoSessionFragment.this));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_do_session, container, false);
        commentField = (EditText) root.findViewById(R.id.do_session_comment);
        moneyField = (EditText) root.findViewById(R.id.do_session_money);
        // DecimalFilter restricts what can be typed into the money field, which save() parses as a
        // BigDecimal.
        moneyField.setFilters(new InputFilter[]{new DecimalFilter()});
        Button doSession = (Button) root.findViewById(R.id.do_session_do);
        doSession.setOnClickListener(this);
        portfolio = (PortfolioView) root.findViewById(R.id.session_portfolio);
        portfolio.setOnAddPortfolioListener(this);
        portfolio.setOnRemoveFromPortfolioListener(this);
        portfolio.setType(2);
        portfolio.emptyView.setText(R.string.portfolio_empty);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are cleared so that callbacks arriving later, such as the crop callback and
        // PhotoUploadCallback, see a null portfolio and skip UI updates.
        commentField = null;
        moneyField = null;
        portfolio = null;
    }

    public void save() {
        // Money is compared with compareTo, so "10" and "10.00" count as equal, and blank text
        // parses to zero. The comment is compared with the event's trimmed comment. Any new photo
        // or deleted id also counts as a change.
        if (AppUtils.parseDecimal(moneyField.getText().toString(), BigDecimal.ZERO).compareTo(event.getReceivedMoney()) != 0
                || !commentField.getText().toString().equals(event.getTrimmedComment())
                || !photos.isEmpty()
                || !portfolio.getDeletedIds().isEmpty()) {
            // Kept for a failed update, so that tapping save again still sees the edits as changes.
            final BigDecimal receivedMoney = event.received_money;
            final String comment = event.comment;
            event.received_money = AppUtils.parseDecimal(moneyField.getText().toString(), BigDecimal.ZERO);
            event.comment = commentField.getText().toString();
            ArrayList<Integer> actualIds = portfolio.getIds();

            ListIterator<Integer> iterator = actualIds.listIterator();

            // Photos that are still uploading have no server id yet
            while (iterator.hasNext()) {
                // Example: with ids [12, TEMPORARY_ID, 40], only [12, 40] are sent as images.
                if (iterator.next() == Photo.TEMPORARY_ID) {
                    iterator.remove();
                }
            }

            event.images = actualIds;

            AppUtils.showProgress(false);

            app.api.callbacks.SalonRepository.getInstance().putEvent(event, true, true, null, null, new Callback<Event>() {

                @Override
                public void success(final Event event, final Response response) {
                    // The server's copy replaces the local event, and that copy is the one marked
                    // done.
                    DoSessionFragment.this.event = event;
                    app.api.callbacks.SalonRepository.getInstance().markEventDone(DoSessionFragment.this.event, new SessionEventCallback(DoSessionFragment.this));
                }

                @Override
                public void failure(final RetrofitError error) {
                    // Only money and comment are restored on failure; event.images keeps the
                    // filtered id list.
                    DoSessionFragment.this.event.received_money = receivedMoney;
                    DoSessionFragment.this.event.comment = comment;
                }
            });
        } else {
            // With nothing changed, the event is marked done without sending an update.
            app.api.callbacks.SalonRepository.getInstance().markEventDone(event, new SessionEventCallback(DoSessionFragment.this));
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.do_session, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAddPortfolio() {
        AppUtils.pickImage(DoSessionFragment.this, 5);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Masking to the low 16 bits recovers request code 5 when the host adds high bits.
        final int type = requestCode & 0xffff;

        // Only a cancelled result returns here; any other result code goes on to the cropper and
        // the code checks.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        ImageCropper.extractCroppedUri(type, resultCode, data);

        if (type == 5) {
            Uri selectedImageUri = null;

            if (data != null) {
                selectedImageUri = data.getData();
            }

            // A pick without a data URI ends here, with a toast shown only while the fragment is
            // attached.
            if (selectedImageUri == null) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.choose_image_error, Toast.LENGTH_LONG).show();
                }

                return;
            }

            ImageCropper.startCropFromFragment(DoSessionFragment.this, selectedImageUri);
            // The cropped file path becomes the new photo. When the view has been destroyed the
            // photo is dropped, because portfolio is null.
            ImageCropper.callback = uri -> {
                final Photo photo = new Photo();
                photo.setPhoto(uri.getPath());

                if (portfolio != null) {
                    photos.add(photo);
                    portfolio.setPicturesList(photos);
                    // Ends the adding state in the portfolio view after the list is refreshed.
                    portfolio.setAddingPhoto(false);
                }
            };
        }
    }


}
