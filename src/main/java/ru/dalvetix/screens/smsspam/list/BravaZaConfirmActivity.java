package ru.dalvetix.screens.smsspam.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.template.DispatchInProgressHolder;
import app.template.SmsServiceConnector;
import app.ui.binding.ContactItemBinding;

import org.greenrobot.eventbus.EventBus;

import contacts.ContactItem;
import contacts.ContactViewHolder;

import app.core.LocaleProvider;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.smsspam.list.time.ThreeDaysTimeSelectionActivity;

import app.data.SalonQueries;

import app.util2.ThrottledClickListener;

import tasks.TaskManager;

public class BravaZaConfirmActivity extends BaseScreenActivity {

    private static final int REQUEST_CODE_SELECT_TIME = 3928;
    public BravaZa dispatch;
    public ArrayList<Contact> contacts;
    public View sendButton;
    public ListView recipientList;
    public TextView notificationText;
    public TextView timeView;
    /**
     * Epoch zero is the "send right now" marker. updateTimeLabel and the time click handler both
     * test getTime() == 0, so any real chosen time must be non-zero.
     */
    public Date scheduledTime = new Date(0);

    /**
     * For the zero marker this shows the "right now" string. Otherwise it shows the chosen date in
     * the app locale as day, full month name, hour and minutes.
     */
    public final void updateTimeLabel() {
        if (scheduledTime.getTime() == 0) {
            timeView.setText(getString(R.string.sms_dispatch_send_time_right_now));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM в H:mm", LocaleProvider.instance.getLocale());
            timeView.setText(dateFormat.format(scheduledTime));
        }
    }

    /**
     * This adapter only displays rows. The holder's toggle, invite and dismiss callbacks do
     * nothing, so no row can change anything on this screen.
     */
    public static final class ContactAdapter extends BaseAdapter {

        public List<Contact> contacts;

        public ContactAdapter(List<Contact> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int i) {
            return contacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return contacts.get(i).id;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ContactItemBinding binding = ContactItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                convertView = binding.cardView;
                convertView.setTag(new ContactViewHolder(binding, new ContactViewHolder.ContactActionListener() {
                    @Override
                    public void onToggle(ContactItem item) {
                        // Ignore
                    }

                    @Override
                    public void onInvite(Contact contact) {
                        // Ignore
                    }

                    @Override
                    public void onDismiss() {
                        // Ignore
                    }
                }, false));
            }
            // A recycled row still carries the holder set when it was inflated, so this cast
            // relies on this adapter having created the view.
            ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
            Contact contact = contacts.get(i);
            // Every recipient is bound as unselected.
            holder.bind(new ContactItem(contact, false), false, false, 86);
            return convertView;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();

        // launch() writes both extras. If they are missing, the loop over contactIds or
        // dispatch.body further down throws.
        dispatch = (BravaZa) getIntent().getParcelableExtra("BravaZaConfirmActivity.EXTRA_DISPATCH");
        ArrayList<Integer> contactIds = getIntent().getIntegerArrayListExtra("BravaZaConfirmActivity.EXTRA_CONTACT_IDS");
        this.contacts = new ArrayList<>();
        // Ids that have no contact for the salon are dropped silently, so the list can be shorter
        // than the ids passed in. Each kept id is looked up twice.
        for (Integer contactId : contactIds) {
            if (SalonQueries.getContactForSalon((contactId)) != null) {
                contacts.add(SalonQueries.getContactForSalon(contactId));
            }
        }
        setActionBarTitle(getString(R.string.sms_dispatch_confirm_title));
        setContentView(R.layout.activity_confirm_sms_dispatch);
        notificationText = (TextView) findView(R.id.notification_text);
        recipientList = (ListView) findView(R.id.list);
        sendButton = findView(R.id.sms_send);
        timeView = (TextView) findView(R.id.notification_time);
        // This must run after timeView is found. scheduledTime starts at zero, so the label first
        // reads "right now".
        updateTimeLabel();
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no time is chosen, a tap opens the picker directly. Once a time is set,
                // the popup offers a choice between reverting to "now" and picking again.
                if (scheduledTime.getTime() == 0) {
                    startActivityForResult(new Intent(BravaZaConfirmActivity.this, ThreeDaysTimeSelectionActivity.class), REQUEST_CODE_SELECT_TIME);
                } else {
                    PopupMenu popupMenu = new PopupMenu(BravaZaConfirmActivity.this, timeView);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_dispatch_time, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_send_now: {
                                    // Resetting to epoch zero returns the screen to the send-now
                                    // state.
                                    scheduledTime = new Date(0);
                                    updateTimeLabel();
                                    return true;
                                }
                                case R.id.action_choose_time: {
                                    startActivityForResult(new Intent(BravaZaConfirmActivity.this, ThreeDaysTimeSelectionActivity.class), REQUEST_CODE_SELECT_TIME);
                                    return true;
                                }
                                default:
                                    return false;
                            }
                        }
                    });
                    popupMenu.show();
                }
            }
        });

        notificationText.setText(dispatch.body);
        ContactAdapter contactAdapter = new ContactAdapter(contacts);
        recipientList.setAdapter(contactAdapter);

        sendButton.setOnClickListener(new ThrottledClickListener(view -> {
            // The dispatch waits for its start time (epoch zero: right away) with every recipient
            // still to send. The SMS app path keeps it in the local table, where the scheduler
            // sends it in portions; the SMS module path hands it to the module.
            BravaZaInProgress progress = new BravaZaInProgress();
            progress.bravaZaId = dispatch.id;
            progress.startTime = scheduledTime;
            for (Contact contact : contacts) {
                progress.contactIdsToSend.add(contact.id);
            }
            TaskManager.instance.runWhenReady(progress::save, () -> {
                try {
                    SmsServiceConnector.instance.service.dispatchSms(dispatch, contacts, scheduledTime.getTime());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            });
            EventBus.getDefault().post(new DispatchInProgressHolder(progress));
            TaskManager.instance.refreshState();
            setResult(RESULT_OK);
            finish();
        }));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the previous time. On RESULT_OK, data must carry a "date_result"
        // Date, and it replaces scheduledTime.
        if (requestCode == REQUEST_CODE_SELECT_TIME && resultCode == RESULT_OK) {
            scheduledTime = (Date) data.getSerializableExtra("date_result");
            updateTimeLabel();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These extra keys must match the ones read in onCreate.
     */
    public static void launch(Activity activity, BravaZa bravaZa,
                              ArrayList<Integer> contactIds, int requestCode) {
        Intent intent = new Intent(activity, BravaZaConfirmActivity.class);
        intent.putExtra("BravaZaConfirmActivity.EXTRA_CONTACT_IDS", contactIds);
        intent.putExtra("BravaZaConfirmActivity.EXTRA_DISPATCH", bravaZa);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
