/*
 * Lists the contacts handed over in the intent, read-only, under a title also taken from the
 * intent, and start() packs both extras. The activity closes at once if GlobalData has no current
 * master. Each row shows the contact's name, formatted phone and avatar, and a tap opens
 * ContactActivity for that contact's id. The apply button and the row checkbox from the shared
 * layout are hidden, since nothing is selected here.
 */
package ru.eldenex.screens.reports.filter;

import helpers.ViewInflater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import activity.HeaderSecondaryActivity;

import java.util.ArrayList;
import java.util.List;

import fonts.AppTypefaces;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.reports.clients.IxteLixListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DBContactListActivity extends HeaderSecondaryActivity {
    /**
     * Both keys are built from IxteLixListActivity's class name. They match only because
     * start() and onCreate read the same constants.
     */
    public static final String CONTACTS_EXTRA = ViewInflater.withClassName(IxteLixListActivity.class, new StringBuilder(), ".EXTRA_CONTACTS");
    public static final String TITLE_EXTRA = ViewInflater.withClassName(IxteLixListActivity.class, new StringBuilder(), ".EXTRA_TITLE");
    public android.widget.ListView listView;
    public View applyButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the master check. When there is no current master the activity finishes and
        // returns, so no views are looked up.
        requireInit();
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            finish();
            return;
        }
        setTitleText(getIntent().getStringExtra(TITLE_EXTRA));
        listView = (android.widget.ListView) findViewById(R.id.list_view);
        applyButton = findViewById(R.id.apply);
        applyButton.setVisibility(View.GONE);
        final List<Contact> contacts;
        List<Contact> passedContacts = getIntent().getParcelableArrayListExtra(CONTACTS_EXTRA);
        // A missing extra becomes an empty list, so the adapter and the click handler never see
        // null.
        contacts = passedContacts != null ? passedContacts : new ArrayList<Contact>();

        if (contacts == null || contacts.isEmpty()) {
            // The empty label is only ever shown, never hidden again, because nothing here changes
            // the contact list after this point.
            TextView emptyView = (TextView) findViewById(R.id.empty);
            emptyView.setVisibility(View.VISIBLE);
            AppTypefaces.apply(AppTypefaces.regular, emptyView);
        }
        final ContactListAdapter adapter = new ContactListAdapter(this, contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The same list backs the adapter, so the click position indexes straight into it.
                Contact contact = contacts.get(position);
                Intent intent = new Intent(DBContactListActivity.this, ContactActivity.class);
                intent.putExtra("contact_id", contact.id);
                // Opened for a result with request code 1. The id travels under the plain key
                // contact_id.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_select_employee;
    }

    /**
     * Packs the contacts as a parcelable list and the title under the class-name keys, then starts
     * this activity without waiting for a result.
     */
    public static void start(Activity activity, ArrayList<Contact> contacts, String title) {
        Intent intent = new Intent(activity, DBContactListActivity.class);
        intent.putParcelableArrayListExtra(CONTACTS_EXTRA, contacts);
        intent.putExtra(TITLE_EXTRA, title);
        activity.startActivity(intent);
    }

    /**
     * Adapter over the contact list, holding it by reference, so changes to that list appear after
     * notifyDataSetChanged.
     */
    public static final class ContactListAdapter extends android.widget.BaseAdapter {
        public Context context;
        public List<Contact> contacts;

        public ContactListAdapter(Context context, List<Contact> contacts) {
            this.context = context;
            this.contacts = contacts;
        }

        @Override
        public final int getCount() {
            return contacts.size();
        }

        @Override
        public final Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are contact ids, and hasStableIds promises that each id stays tied to the
            // same contact.
            return contacts.get(position).id;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_db_employee_checkbox, parent, false);
                // The checkbox is hidden only on fresh inflation. Recycled rows come from this
                // adapter, so they already have it hidden.
                view.findViewById(R.id.contact_checkbox).setVisibility(View.GONE);
            } else {
                view = convertView;
            }

            Contact contact = contacts.get(position);
            view.setTag(contact);
            TextView name = (TextView) view.findViewById(R.id.contact_name);
            TextView description = (TextView) view.findViewById(R.id.contact_specialization);
            AppTypefaces.apply(AppTypefaces.gilroyBold, name);
            AppTypefaces.apply(AppTypefaces.regular, description);
            ImageView icon = (ImageView) view.findViewById(R.id.contact_icon);

            name.setText(contact.getName());
            // A null or empty phone hides the second line. Otherwise that line shows the phone
            // formatted with the contact's country code.
            if (!TextUtils.isEmpty(contact.phone)) {
                description.setText(AppUtils.formatPhone(view.getContext(), contact.phone, contact.country_code));
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            String masterAvatarUrl = contact.avatar;
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Avatars are cached on disk but not in memory. A null or empty URL or a failed load
            // shows the placeholder, and ContactAvatarListener replaces a loaded bitmap with the
            // ImageUtils.toCircleDrawable result.
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.cacheInMemory(false);
            optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
            optionsBuilder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
            imageLoader.displayImage(masterAvatarUrl, icon, optionsBuilder.build(), new ContactAvatarListener());
            return view;
        }
    }
}
