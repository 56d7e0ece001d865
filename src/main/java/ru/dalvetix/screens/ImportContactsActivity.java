/*
 * Lets the user pick phone-book contacts and add them as clients. When the loader with id 101
 * delivers, onLoadFinished runs a separate query over phone rows, groups them by display name into
 * Contact objects, drops contacts the current user already has, and fills the adapter's allItems.
 * applyFilter then copies the items that match the search into visibleItems, which is all the list
 * shows. Ticks are stored on each ContactItem, so they survive filtering. The OK button collects
 * ticked items from allItems and either uploads them through importInBatches, one request per 500
 * contacts in a chain, or saves them locally and starts the contact synchronizer.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.callbacks.ContactFilterPredicate;
import app.callbacks.FinishClickListener;
import app.callbacks.ImportConfirmClickListener;
import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import app.transition.DispatchFunction;
import app.transition.ModeDispatcher;
import app.ui.ContactsMapperArgs;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;

import sync2.ContactSynchronizer;
import androidx.loader.content.CursorLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ImportContactsActivity extends BaseScreenActivity {

    public static final int DEFAULT_VALUE = 0;

    public View headerView;
    public ListView listView;
    /**
     * Shared by the loader callbacks, the search listeners and the click listener: allItems holds
     * every importable contact and visibleItems holds the filtered subset on screen.
     */
    public ContactsAdapter adapter;
    public SearchView searchView;

    /**
     * Passed to initLoader in onResume; its onLoadFinished is what fills the adapter.
     */
    public ContactsLoaderCallbacks loaderCallbacks = new ContactsLoaderCallbacks();

    // Contacts returned by the server for every batch of the current import
    private final ArrayList<Contact> importedContacts = new ArrayList<>();

    // Uploads contacts in batches of at most 500, continuing with the rest after each response
    public final void importInBatches(ArrayList<Contact> contacts) {
        // Holds the contacts for this request only; the caller's list keeps whatever has not been
        // sent yet.
        ArrayList<Contact> batch = new ArrayList<>();
        // With 500 or fewer left, the whole remainder goes in this batch and the caller's list is
        // emptied, which the success callback reads as the last batch.
        if (contacts.size() <= 500) {
            batch.addAll(contacts);
            contacts.clear();
        } else {
            // Otherwise the first 500 are moved from the front, so the list shrinks by exactly
            // 500; e.g. 1,234 contacts go out as 500, 500 and then 234 in three requests.
            for (int i = 0; i < 500; i++)
                batch.add(contacts.remove(0));
        }
        // Captures the same contacts list, so by the time a response arrives it sees only what is
        // left after this batch was removed.
        Callback<List<Contact>> callback = new Callback<List<Contact>>() {
            @Override public void success(List<Contact> imported, Response response) {
                importedContacts.addAll(imported);
                // Reached only after the final batch; the broadcast, the result code and the
                // dialog all happen once per import.
                if (contacts.isEmpty()) {
                    Intent intent = new Intent("clntsmprtd");
                    LocalBroadcastManager.getInstance(ImportContactsActivity.this).sendBroadcast(intent);
                    setResult(RESULT_OK);
                    // The dialog is built on the app's current activity rather than this one; if
                    // there is none, or it is finishing, no dialog appears and this screen is not
                    // finished here.
                    Activity currentActivity = SalonApp.instance.currentActivity;
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle(R.string.title_add_contacts);
                        builder.setMessage(R.string.profile_send_app_multiple);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.alert_dialog_ok,
                                new ImportConfirmClickListener(ImportContactsActivity.this, new ArrayList<Contact>(importedContacts)));
                        builder.setNegativeButton(R.string.pro_dialog_later,
                                new FinishClickListener(ImportContactsActivity.this));
                        builder.show();
                    }
                } else {
                    // The next batch starts only after this one succeeded, so requests run one at
                    // a time and never overlap.
                    importInBatches(contacts);
                }
            }

            // Any failed batch ends the chain, and the remaining contacts are not sent. The error
            // is shown by the repository's callback; the broadcast lets the lists take in the
            // batches already sent, and the screen stays open with its ticks, so they can be sent
            // again.
            @Override public void failure(RetrofitError error) {
                Intent intent = new Intent("clntsmprtd");
                LocalBroadcastManager.getInstance(ImportContactsActivity.this).sendBroadcast(intent);
            }
        };

        SalonRepository.getInstance().uploadContacts(batch, callback);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();
        setContentView(R.layout.activity_import_contacts);
        listView = (ListView) findViewById(R.id.list_view);

        // The "add all" row is taken out of the layout and re-added as a list header, so it
        // scrolls with the contacts; a header view needs AbsListView.LayoutParams, hence the
        // replacement.
        headerView = findView(R.id.add_all);
        ViewGroup parent = (ViewGroup) headerView.getParent();
        parent.removeView(headerView);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        listView.addHeaderView(headerView);
        // One shared listener serves the header, OK and Cancel and tells them apart by view id;
        // the field is initialised before onCreate runs, so it is not null here.
        headerView.setOnClickListener(clickListener);

        // The adapter starts empty and is filled only when the loader delivers.
        adapter = new ContactsAdapter(this);
        listView.setAdapter(adapter);
        findViewById(R.id.button_ok).setOnClickListener(clickListener);
        findViewById(R.id.button_cancel).setOnClickListener(clickListener);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a repeated call from adding the search item twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.import_contacts, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_client_search);
        searchView = (SearchView) searchMenuItem.getActionView();

        // Finds the SearchView's internal text field by its framework id name, because SearchView
        // offers no accessor for it.
        @IdRes int searchTextViewId = getResources().getIdentifier("android:id/search_src_text", null, null);
        View searchTextView = searchView.findViewById(searchTextViewId);
        Class<?> searchTextViewClass = null;

        try {
            // The inner text class is reached by reflection so that its getTextSize and setHint
            // can be called on the field found above.
            searchTextViewClass = Class.forName("android.widget.SearchView" + "$SearchAutoComplete");

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The middle of the three spaces is later covered by the icon, so the hint shows just a
        // search icon with one space on each side.
        SpannableStringBuilder ssb = new SpannableStringBuilder("   "); // 3 spaces "   "

        Drawable d = getResources().getDrawable(R.drawable.ic_button_search);

        // Without that class the method returns here, so the hint, the search-button icon and both
        // search listeners are never set.
        if (searchTextViewClass == null) {
            return super.onCreateOptionsMenu(menu);
        }
        try {
            Method text = searchTextViewClass.getMethod("getTextSize");
            Float raw = text != null ? (Float) text.invoke(searchTextView) : null;
            if (raw != null) {
                // The icon is scaled to 1.25 times the text height; e.g. 40px text gives a 50 by
                // 50 icon.
                int textSize = (int) (raw * 1.25);
                if (d != null) {
                    d.setBounds(0, 0, textSize, textSize);
                }
                // Range 1 to 2 covers only the middle character of the builder.
                ssb.setSpan(new ImageSpan(d), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Method mSetHint = searchTextViewClass.getMethod("setHint", CharSequence.class);
            if (mSetHint != null) {
                mSetHint.invoke(searchTextView, ssb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The collapsed search button gets the same icon as the hint.
        @IdRes int searchButtonId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView search_button = (ImageView) searchView.findViewById(searchButtonId);
        search_button.setImageResource(R.drawable.ic_button_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Each keystroke stores the text on the adapter and refilters at once; returning false
            // leaves the default handling in place.
            @Override public boolean onQueryTextChange(String newText) {
                if (adapter == null) {
                    return false;
                }
                adapter.searchQuery = newText;
                adapter.applyFilter();
                return false;
            }
        });
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true allows the search field to expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (adapter == null) {
                    return true;
                }
                // Collapsing the search clears the query, so the full list shows again.
                adapter.searchQuery = null;
                adapter.applyFilter();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override public final void onResume() {
        super.onResume();
        runWhenSyncReady(null);
        // Every call to onLoadFinished rebuilds allItems from scratch with unticked items.
        getSupportLoaderManager().initLoader(101, null, loaderCallbacks);

    }


    public static final class SelectionState {
        public boolean enabled;
    }

    public static final class ContactsQuery {
        /**
         * Columns for the loader's Contacts query; onLoadFinished does not read them, because the
         * phone data comes from its own query.
         */
        public static String[] CONTACT_PROJECTION = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_URI
        };
    }

    private final class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // No selection and no sort order, so every contact row is loaded.
            return new CursorLoader(ImportContactsActivity.this, ContactsContract.Contacts.CONTENT_URI, ContactsQuery.CONTACT_PROJECTION, null, null, null);
        }

        /**
         * The cursor passed in is not read; its arrival only starts the work below.
         */
        @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            final ArrayList<Contact> mNameList = new ArrayList<>();
            TreeMap<String, Contact> mNamePhones = new TreeMap<>();
            String name, tempNumber;
            List<Contact> existedContacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());

            // The phone table has one row per number, sorted by display name, so a contact with
            // three numbers gives three rows.
            Cursor contactCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            if (contactCur != null) {
                // moveToFirst comes before the count check; with zero rows a toast is shown and
                // finish is called, and the filtering below then runs on an empty list.
                contactCur.moveToFirst();

                if (contactCur.getCount() > 0) {
                    do {
                        name = contactCur.getString(contactCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        tempNumber = contactCur.getString(contactCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Null names and numbers become empty strings, so all nameless rows merge
                        // into one contact keyed by "".
                        if (name == null)
                            name = "";
                        if (tempNumber == null)
                            tempNumber = "";
                        // Rows are grouped by display name only; e.g. rows ("Ann", "111") and
                        // ("Ann", "222") yield one Contact with phones [111, 222] and phone "111",
                        // even if they are two different people.
                        if (mNamePhones.containsKey(name)) {
                            Contact mapContact = mNamePhones.get(name);
                            mapContact.getPhones().add(tempNumber);
                        } else {
                            Contact newContact = new Contact(name);
                            ArrayList<String> phones = new ArrayList<>();
                            phones.add(tempNumber);
                            newContact.setPhones(phones);
                            if (!phones.isEmpty())
                                newContact.phone = phones.get(0);
                            // mNameList keeps the order of first appearance, which is display-name
                            // order; the TreeMap serves only to find the entry for a repeated
                            // name.
                            mNameList.add(newContact);
                            mNamePhones.put(name, newContact);
                        }
                    } while (contactCur.moveToNext());
                } else {
                    Toast.makeText(ImportContactsActivity.this, R.string.clients_empty_list_title, Toast.LENGTH_LONG).show();
                    finish();
                }
                contactCur.close();

                // Leave out contacts that are already known
                ArrayList existingKeys = AppUtils.mapEach(
                        AppUtils.fold(existedContacts, DispatchFunction.contactPhonesCollector, new ArrayList<>()),
                        ContactsMapperArgs.instance12);
                ArrayList importable = AppUtils.filter(
                        AppUtils.filter(mNameList, new ContactFilterPredicate(existingKeys, 0)),
                        ModeDispatcher.activityPhoneCleaner);

                // Clearing before the refill stops a second delivery from doubling the list.
                adapter.allItems.clear();

                for (Contact contact : (ArrayList<Contact>) importable) {
                    adapter.allItems.add(adapter.new ContactItem(contact));
                }
                // Reapplies any search query already typed, so the new list honours it.
                adapter.applyFilter();
            }
        }

        @Override public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    public final class ContactsAdapter extends BaseAdapter {

        public static final int DEFAULT_VIEW_TYPE = 0;

        /**
         * Every importable contact, ticked or not; the OK button reads selections from here.
         */
        public ArrayList<ContactItem> allItems = new ArrayList<>();
        /**
         * Rebuilt by applyFilter; list positions and getView index into this list.
         */
        public ArrayList<ContactItem> visibleItems = new ArrayList<>();
        public Context context;
        public CheckToggleListener checkToggleListener = new CheckToggleListener();
        /**
         * A null or empty query shows every item.
         */
        public String searchQuery;
        public CheckChangeListener checkChangeListener = new CheckChangeListener();


        public ContactsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps items whose name contains the query, ignoring case; e.g. "an" matches both "Anna"
         * and "Ivan".
         */
        public final void applyFilter() {
            visibleItems.clear();
            for (ContactItem item : allItems) {
                if (!TextUtils.isEmpty(searchQuery)) {
                    String searchQueryLower = searchQuery.toLowerCase();
                    String contactName = item.contact.getName().toLowerCase();

                    if (!contactName.contains(searchQueryLower)) continue;
                }
                visibleItems.add(item);
            }
            notifyDataSetChanged();
        }

        @Override public int getCount() {
            return visibleItems.size();
        }

        @Override public Object getItem(int position) {
            return visibleItems.get(position);
        }

        /**
         * The id is the position in the filtered list, so it changes whenever the filter changes.
         */
        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when none is recycled; the toggle listener does not depend on
            // the item, so it is attached just once.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_contact_selection, parent, false);

                convertView.setOnClickListener(checkToggleListener);
            }
            ContactItem item = visibleItems.get(position);

            ((TextView) convertView.findViewById(R.id.text)).setText(item.contact.getName());
            ((TextView) convertView.findViewById(R.id.phone)).setText(item.contact.phone);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // The listener is detached first so that restoring a recycled row's tick does not mark
            // another item or open the phone dialog.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.selected);
            checkBox.setOnCheckedChangeListener(checkChangeListener);
            // The tag ties the checkbox to the item it now shows, and it is reset on each bind
            // because rows are reused.
            checkBox.setTag(item);

            return convertView;
        }

        public final class ContactItem {
            public boolean selected;
            public Contact contact;

            public ContactItem(Contact contact) {
                this.contact = contact;
                selected = false;
            }
        }

        public final class CheckToggleListener implements View.OnClickListener {
            @Override public void onClick(View v) {
                // A tap anywhere on the row flips its checkbox, and setChecked then fires
                // CheckChangeListener as a direct tap on the box would.
                CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);
                boolean checked = cb.isChecked();
                cb.setChecked(!checked);
            }
        }

        private final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                final ContactItem item = (ContactItem) compoundButton.getTag();
                // The tick is stored first; only ticking a contact with more than one number asks
                // which number to use.
                item.selected = b;
                if (b && item.contact.getPhones().size() > 1) {
                    String[] phones = new String[item.contact.getPhones().size()];
                    item.contact.getPhones().toArray(phones);
                    // The current phone is preselected; a new choice is applied only when OK is
                    // pressed, and otherwise the contact stays ticked with its earlier number.
                    AlertDialog dialog = new AlertDialog.Builder(ImportContactsActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setSingleChoiceItems(phones, getPhonePosition(phones, item.contact.phone), null)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Reads the chosen row from the dialog's own list, since the
                                    // single-choice listener was passed as null.
                                    int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    item.contact.phone = phones[position];
                                    // Refreshes the rows so the chosen number shows under the
                                    // name.
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .show();
                }
            }

            /**
             * Linear search; e.g. phones [111, 222] with "222" gives 1, while "333" runs off the
             * end and gives -1, which leaves no item preselected.
             */
            private int getPhonePosition(String[] phones, String phone) {
                int position = 0;
                for (int i = 0; i < phones.length; i++) {
                    if (phones[i].equals(phone))
                        break;
                    position++;
                }
                if (position == phones.length)
                    return -1;
                return position;
            }
        }
    }

    private final class ImportClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_ok:
                    ArrayList<Contact> contacts = new ArrayList<>();
                    // Reads allItems, not visibleItems, so ticked contacts hidden by the search
                    // are imported as well.
                    for (ContactsAdapter.ContactItem item : adapter.allItems) {
                        if (item.selected) {
                            contacts.add(item.contact);
                        }
                    }
                    // With nothing ticked, the tap does nothing and the screen stays open.
                    if (!contacts.isEmpty()) {
                        Analytics.AnalyticsEvent.ImportClients.track();
                        if(isOffline()){
                            // Cleared so that results from an earlier import on this screen do not
                            // reach the new confirm dialog.
                            importedContacts.clear();
                            importInBatches(contacts);
                        } else {
                            // In this branch each contact is marked active, from the contact list
                            // and owned by the current user, given a local id, and saved together
                            // with a change record, and a sync is started.
                            for(Contact contact : contacts){
                                contact.active = true;
                                contact.isFromContactList = true;
                                contact.owner_id = GlobalData.getInstance().getCurrentUser().getUserId();
                                contact.id = EntityChangeTracker.nextLocalId();
                                EntityChanges.createChanges(EntityChangeTracker.nextLocalId(), contact).save();
                                ContactSynchronizer.instance.startSync();
                                contact.save();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                    break;
                case R.id.add_all:
                    // Deselect all visible items if every one is selected, otherwise select them all
                    boolean allSelected = true;
                    // Stays true for an empty visible list; e.g. with three rows visible and two
                    // ticked it becomes false, so all three get ticked.
                    for (ContactsAdapter.ContactItem item : adapter.visibleItems) {
                        allSelected = allSelected && item.selected;
                    }
                    AppUtils.forEach(adapter.visibleItems,
                            allSelected ? ModeDispatcher.contactFlagClearer : DispatchFunction.contactSelector);
                    // The forEach changes the items directly, so the checkboxes refresh only
                    // through this notify.
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.button_cancel:
                    finish();
                    break;
            }
        }
    }

    /**
     * As a field initialiser this is set before onCreate attaches it to the buttons.
     */
    public ImportClickListener clickListener = new ImportClickListener();
}
