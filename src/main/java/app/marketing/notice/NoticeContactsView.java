/*
 * Shows and edits the recipients of one notice in a template set. The recipients are stored as a
 * list of strings inside the notice at noticeIndex: a first value made only of digits means a list
 * of contact ids, and anything else means a single group key. bind looks up the views, wires the
 * add button, the list rows and the label, then renders the stored recipients through
 * updateRecipientSummary. The rows and the label both open ContactGroupSelectionActivity through
 * openContactPicker, which preselects contacts only in contact mode. getContactIds is the single
 * access point to the stored list and creates it on first use.
 */
package app.marketing.notice;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import helpers.QueryBuilder;

import app.dispatch2.SortComparator;

import app.ui.ContactsMapperArgsAlt;

import app.marketing.base.BaseSection;

import app.callbacks.ClickDispatcher;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.smsspam.list.BravaZaConfirmActivity.ContactAdapter;
import ru.eldenex.screens.development.ContactGroupSelectionActivity;

import app.data.SalonQueries;

public final class NoticeContactsView extends BaseSection
{
    public View addClientsButton;
    public ListView contactsList;
    public TextView moreClientsText;


    @Override
    public final void bind(Activity activity, View rootView, MarketingTemplates.TemplateSet templateSet, int offset)
    {
        // Runs first, because the lookups below read the inherited templateSet, noticeIndex and
        // activity.
        super.bind(activity, rootView, templateSet, offset);
        contactsList = (ListView) rootView.findViewById(R.id.list);
        addClientsButton = rootView.findViewById(R.id.add_clients);
        moreClientsText = (TextView) rootView.findViewById(R.id.more_clients);
        addClientsButton.setOnClickListener(new ClickDispatcher(this, 5));

        // A missing or empty recipient list is rendered as an empty list, which hides both the
        // contact list and the label.
        updateRecipientSummary(hasContacts() ? getContactIds() : new ArrayList<String>());

        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                openContactPicker();
            }
        });
        moreClientsText.setOnClickListener(v -> openContactPicker());


    }

    /**
     * Доступ к списку контактов уведомления.
     */
    public final List<String> getContactIds()
    {
        // Lazily stores an empty list in the notice, so callers always get a non-null list that
        // belongs to the notice, and edits to it change the template. Throws if notices is null or
        // noticeIndex is out of range, which is why hasContacts checks notices first.
        if (templateSet.date_event.notices.get(noticeIndex).contact_ids == null)
        {
            // будем использовать в новом уведомлении
            templateSet.date_event.notices.get(noticeIndex).contact_ids = new ArrayList<>();
        }

        return templateSet.date_event.notices.get(noticeIndex).contact_ids;
    }


    public final boolean hasContacts()
    {
        // The notices checks must come before getContactIds, which indexes into notices. That call
        // may create an empty list in the notice as a side effect, so getContactIds() != null is
        // always true here and only the emptiness check decides.
        return templateSet.date_event.notices != null && !templateSet.date_event.notices.isEmpty() &&
            getContactIds() != null && !getContactIds().isEmpty();
    }


    public final void openContactPicker()
    {
        ArrayList existingContacts;
        if (hasContacts())
        {
            // Only the first value is inspected. A digit-only first entry means contact mode, and
            // the ids are converted with ContactsMapperArgsAlt.instance21 for preselection; a
            // group key preselects nothing.
            if (TextUtils.isDigitsOnly(getContactIds().get(0)))
            {
                // список контактов
                existingContacts = AppUtils.map(getContactIds(), ContactsMapperArgsAlt.instance21);
            }
            else
            {
                // группа
                existingContacts = new ArrayList<>();
            }
        }
        else
        {
            // набор контактов/группа не был определен
            existingContacts = new ArrayList<>();
        }

        // 9213 is the request code handed to the picker along with the preselection.
        ContactGroupSelectionActivity.start(activity, existingContacts, 9213);
    }


    public final void updateRecipientSummary(List<String> contactValues)
    {

        // The mode is decided by the first value alone, the same test openContactPicker uses.
        if (!contactValues.isEmpty())
        {

            // проверяем на содержимое
            if (TextUtils.isDigitsOnly(contactValues.get(0)))
            {
                // контакты
                // показываем заполненный список со множеством полей
                contactsList.setVisibility(View.VISIBLE);

                // получаем контакты
                ArrayList<Contact> contactList = new ArrayList<>();
                // Values that are not digit-only, and ids with no stored contact, are skipped, so
                // fewer contacts can resolve than values were given.
                for (String contactId : contactValues)
                {
                    // конвертировабельно ли значение
                    if (TextUtils.isDigitsOnly(contactId))
                    {
                        Contact contact = SalonQueries.getContactForSalon(Integer.parseInt(contactId));
                        if (contact != null)
                        {
                            contactList.add(contact);
                        }
                    }
                }

                // сортируем
                Collections.sort(contactList, SortComparator.byContactName);
                // At most three contacts are shown, and sorting first makes them the first three
                // by name. Example: 5 resolved contacts give 3 rows, and the label receives "2".
                ArrayList<Contact> selectedContacts = new ArrayList<>();
                for (int contactIndex = 0;
                     contactIndex < Math.min(contactList.size(), 3);
                     contactIndex++)
                {
                    selectedContacts.add(contactList.get(contactIndex));
                }
                if (contactList.size() > 3)
                {
                    moreClientsText.setVisibility(View.VISIBLE);
                    moreClientsText.setText(
                        activity.getString(
                            R.string.marketing_contact_more, Integer.toString(contactList.size() - 3)
                        )
                    );
                }
                else
                {
                    moreClientsText.setVisibility(View.GONE);
                }
                ContactAdapter adapter = new ContactAdapter(selectedContacts);
                contactsList.setAdapter(adapter);

                // указываем размер списка
                ViewGroup.LayoutParams params = contactsList.getLayoutParams();
                // Makes the list tall enough for every shown row at 96 dp each; for example, 3
                // rows give 288 dp converted to pixels.
                params.height =
                    (int) (AppUtils.dpToPx(96.0F, activity) * (float) selectedContacts.size());
                contactsList.requestLayout();
                // Returning here skips the final hiding of the label.
                return;
            }
            else
            {
                // группа контактов
                final int ID_ALL = 0;
                final int ID_PASSIVE = 2;
                final int ID_MP = 3;
                final int ID_BLACK_LIST = 4;
                final int ID_CUSTOM = 5;

                // In group mode the list is hidden, and the label carries the group name instead
                // of a count.
                contactsList.setVisibility(View.GONE);

                moreClientsText.setVisibility(View.VISIBLE);
                int customerId;
                // определяем группу
                switch (contactValues.get(0))
                {
                    case "all": // Все
                        customerId = ID_ALL;
                        break;
                    case "is_blocked": // В черном списке
                        customerId = ID_BLACK_LIST;
                        break;
                    case "is_from_marketplace": // С маркетплейса
                        customerId = ID_MP;
                        break;
                    case "passive": // Неактивные
                        customerId = ID_PASSIVE;
                        break;
                    default:
                        customerId = ID_CUSTOM;
                }
                switch (customerId)
                {
                    case ID_ALL:
                        moreClientsText.setText(R.string.group_all);
                        return;
                    case ID_BLACK_LIST:
                        moreClientsText.setText(R.string.group_black_list);
                        return;
                    case ID_MP:
                        moreClientsText.setText(R.string.group_from_mp);
                        return;
                    case ID_PASSIVE:
                        moreClientsText.setText(R.string.group_passive_customers);
                        return;
                    case ID_CUSTOM:
                        // Drops the first two characters when the key contains "g_", so "g_15"
                        // becomes "15", then looks the group up by GroupId.
                        String groupId = contactValues.get(0).contains("g_") ?
                            contactValues.get(0).substring(2) : contactValues.get(0);
                        CustomerGroup customerGroup = (CustomerGroup) QueryBuilder.from(CustomerGroup.class).
                            where("GroupId=?", groupId).executeSingle();
                        if (customerGroup != null)
                        {
                            moreClientsText.setText(
                                moreClientsText.getContext().getString(R.string.marketing_group, customerGroup.name)
                            );
                            return;
                        }
                        break;
                }
            }
        }
        else
        {
            contactsList.setVisibility(View.GONE);
        }

        // Reached by an empty list or an unknown custom group. Each branch that set a label
        // returned earlier.
        moreClientsText.setVisibility(View.GONE);

    }


}
