/*
 * Stores pending SMS sending work as a row: a ticket built from a MarketingNotification keeps the
 * list of target contacts as a JSON payload. The constructor chooses recipients by the
 * notification's type string and deletes stale notification rows when the template, event or
 * contact behind them is gone. sendMessages is meant to be called repeatedly; each call sends at
 * most one SMS, saves the updated payload, and once every dispatch is sent marks both the ticket
 * and its notification as sent. Only the marketing type does anything; sessionBefore and dispatch
 * tickets send nothing and never report completion.
 */
package ru.dalvetix.model;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import dateevents.DateEventRepository;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.reflect.TypeToken;

import helpers.QueryBuilder;
import helpers.ViewInflater;

import app.data.SalonQueries;

import app.transition.DispatchFunction;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

import ru.dalvetix.api.json.GsonCustomFactory;

import app.template.SmsTemplateRenderer;

import app.util2.AppUtils;
import app.util2.ContactFilter;

@Table(name = "DispatchTicket")
// хранит в себе pending задачи на отправку sms
public class DispatchTicket extends Model {

  public enum Type {
    marketing, sessionBefore, dispatch
  }

  /**
   * Unique with REPLACE, and built from the notification's class name plus buildId(), so
   * rebuilding a ticket for the same notification overwrites the earlier row, payload included.
   */
  @Column(index = true, unique = true, name = "TicketId", onUniqueConflict = Column.ConflictAction.REPLACE)
  private String id;

  @Column(name = "Type")
  private Type type;

  /**
   * A JSON array of ContactDispatch entries, one per recipient, each carrying its own sent flag.
   */
  @Column(name = "Payload") // json
  private String payload;

  /**
   * Holds the notification's buildId(); sendMessages looks the notification up by this value in
   * NotificationId.
   */
  @Column(name = "SourceId") // id of the marketing notification
  private String sourceId;

  @Column(name = "AllSent")
  private boolean allSent;

  public boolean areAllDispatched() {
    switch(type) {
      case marketing:
        TypeToken<ArrayList<ContactDispatch>> tok = new TypeToken<ArrayList<ContactDispatch>>() { };
        ArrayList<ContactDispatch> contactDispatches = GsonCustomFactory.getGson().fromJson(payload, tok.getType());
        // Folds the stored dispatches with DispatchFunction.sentDispatchCombiner starting from
        // true, the same fold sendMessages uses to decide completion.
        return AppUtils.reduce(contactDispatches, DispatchFunction.sentDispatchCombiner, true);
      case sessionBefore:
      case dispatch:
        return false;
      default:
        break;
    }
    return false;
  }

  public DispatchTicket() {
    // for loading from db
  }

  public DispatchTicket(MarketingNotification notification) {
    this.id = notification.getClass().getName()+notification.buildId();
    this.sourceId = notification.buildId();

    // Contacts of the current master are loaded once and then narrowed to each notice's
    // contact_ids by ContactFilter.
    List<Contact> contacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentMaster());
    ContactFilter filter = new ContactFilter();

    ArrayList<ContactDispatch> dispatches = new ArrayList<>();
    // A type string not listed here leaves dispatches empty, so the payload becomes an empty JSON
    // array.
    switch(notification.type) {
      case "custom":
        // For custom notifications templateId names a DateEvent, and only its first notice
        // supplies the contact ids.
        DateEvent dateEvent = DateEventRepository.instance.getDateEventById(notification.templateId);
        if(dateEvent != null) {
          MarketingTemplate.Notice notice = dateEvent.notices.get(0);
          if(notice == null) {
            break;
          }
          // фильтруем все по контакт листу
          for(Contact contact : filter.filter(contacts, notice.contact_ids)) {
            // Only active contact-list contacts that have a phone number become recipients.
            if(contact.active && contact.isFromContactList && !TextUtils.isEmpty(contact.phone)) {
              ContactDispatch contactDispatch = new ContactDispatch();
              contactDispatch.contactId = contact.id;
              contactDispatch.notificationId = notification.buildId();
              dispatches.add(contactDispatch);
            }
          }
        } else {
          // dateEvent deleted
          ViewInflater.deleteFrom(MarketingNotification.class).where("NotificationId LIKE ?", notification.buildId()).execute();
        }
        break;
      case "defender_day":
      case "valentines_day":
      case "womens_day":
      case "new_year":
        // Holiday templates are found by type; a missing notice removes the notifications with
        // that NoticeId, and a missing template removes every notification of that type.
        MarketingTemplate template = SalonQueries.getMarketingTemplateByType(notification.type);
        if(template != null) {
          MarketingTemplate.Notice notice = template.findNoticeByAppId(notification.noticeId);
          if(notice == null) {
            ViewInflater.deleteFrom(MarketingNotification.class).where("NoticeId LIKE ?", notification.noticeId).execute();
            break;
          }
          // фильтруем все по контакт листу
          for(Contact contact : filter.filter(contacts, notice.contact_ids)) {
            if(contact.active && contact.isFromContactList && !TextUtils.isEmpty(contact.phone)) {
              ContactDispatch contactDispatch = new ContactDispatch();
              contactDispatch.contactId = contact.id;
              contactDispatch.notificationId = notification.buildId();
              dispatches.add(contactDispatch);
            }
          }
        } else {
          // template deleted
          ViewInflater.deleteFrom(MarketingNotification.class).where("Type LIKE ?", notification.type).execute();
        }
        break;

      case "calendar_event":
        // The contact comes from the event when there is one, otherwise from hostObjectId.
        Event event = SalonQueries.getEventById(notification.eventId);
        Contact contact = null;
        if(event != null) {
          contact = event.contact;
        }

        if(contact == null) {
          contact = SalonQueries.getContactForSalon(notification.hostObjectId);
        }

        // Unlike the other cases, the active and isFromContactList flags are not checked here.
        if(event == null ||
            (
              (event.state == Event.EventState.canceled ||
              event.state == Event.EventState.moved ||
              event.state == Event.EventState.rejected)
            ) ||
            contact == null || contact.id <= 0 || TextUtils.isEmpty(contact.phone)) { // уведомление о событии больше не актуально, нет телефона у контакта или самого контакта
          SQLiteDatabase db = ActiveAndroid.getDatabase();
          // Removes every notification tied to this event id, not only the one being converted.
          db.execSQL("DELETE FROM MarketingNotification WHERE EventId = ?", new String[]{Integer.toString(notification.eventId)});
        } else {
          ContactDispatch contactDispatch = new ContactDispatch();
          contactDispatch.contactId = contact.id;
          contactDispatch.notificationId = notification.buildId();
          dispatches.add(contactDispatch);
        }
        break;

      case "birthday":
        contact = SalonQueries.getContactForSalon(notification.hostObjectId);
        if(contact != null && contact.active && contact.isFromContactList && !TextUtils.isEmpty(contact.phone)) {
          ContactDispatch contactDispatch = new ContactDispatch();
          contactDispatch.contactId = contact.id;
          contactDispatch.notificationId = notification.buildId();
          dispatches.add(contactDispatch);
        }
        break;
    }

    // Written on every path, including paths that deleted the notification, so the ticket always
    // has a valid payload and type; allSent stays false.
    payload  = GsonCustomFactory.getGson().toJson(dispatches);
    this.type = Type.marketing;
  }

  public void markAllSent() {
    // Only sets the field; the caller has to save the ticket.
    this.allSent = true;
  }

  public void sendMessages(SmsSender sender) {
    switch(type) {
      case marketing: {
        TypeToken<ArrayList<ContactDispatch>> tok = new TypeToken<ArrayList<ContactDispatch>>() { };
        ArrayList<ContactDispatch> contactDispatches = GsonCustomFactory.getGson().fromJson(payload, tok.getType());

        MarketingNotification n = QueryBuilder.from(MarketingNotification.class).where("NotificationId LIKE ?", sourceId).executeSingle();
        // A notification that is gone or already sent closes the ticket at once, with no SMS sent.
        if(n == null || n.sent) {
          allSent = true;
          save();
          return;
        }

        // The break after the first unsent entry limits each call to one SMS, so a ticket with
        // three recipients needs three calls to finish.
        for(ContactDispatch contactDispatch : contactDispatches) {
          if(contactDispatch.sent) {
            continue; // уже отсылалось
          }

          AppLog.instance.debug("NotificationDispatchManager", "sending: "+n.toString());

          // отправить sms
          Contact contact = SalonQueries.getContactForSalon(contactDispatch.contactId);

          List<Master> m = SalonQueries.getHostedMasters(GlobalData.getInstance().getCurrentMaster());

          // The notification's master and, for calendar notices, the event's master come from the
          // current master's hosted masters and feed the text template.
          Master master = AppUtils.findFirst(m, master1 -> master1.getId() == n.masterId);

          Master service_master = null;
          if(n.eventId > 0) { // типа calendar notice
            Event event = SalonQueries.getEventById(n.eventId);
            if(event != null) {
              Master finalService_master = AppUtils.findFirst(m, e1 -> e1.getId() == event.master_id);
              service_master = finalService_master;
            }
          }

          try {
            // The ticket id is the record id, and the record type joins notification id and
            // contact id as strings, so "n1" and 42 give "n1" + "42" = "n142".
            sender.sendSms(id, contactDispatch.notificationId+contactDispatch.contactId, contact.phone, n.buildNoticeText(contact, master, service_master));
          } catch(Exception e) {
            AppLog.instance.debug("NotificationDispatchManager", "sms sending exception");

            // Template errors with codes 1 and 2 are logged as debug messages, other codes are not
            // logged, and any other exception is logged as an error.
            if(e instanceof SmsTemplateRenderer.TemplateException) {
              SmsTemplateRenderer.TemplateException exc = (SmsTemplateRenderer.TemplateException) e;
              switch(exc.code) {
                case 1:
                  AppLog.instance.debug("NotificationDispatchManager", "wrong param: "+exc.message);
                  break;
                case 2:
                  AppLog.instance.debug("NotificationDispatchManager", "unclosed param: "+exc.message);
                  break;
              }
            } else {
              AppLog.instance.error(e);
            }
          }
          // Set even when sending threw, so a failing recipient is not retried and the next call
          // moves on to the next contact.
          contactDispatch.sent = true;
          break;
        }
        payload = GsonCustomFactory.getGson().toJson(contactDispatches);
        // Saved after every call so the per-contact sent flags survive between runs.
        save();

        boolean alldone = AppUtils.reduce(contactDispatches, DispatchFunction.sentDispatchCombiner, true);
        if(alldone) {
          allSent = true;
          save();

          // обновить нотификацию, что его нельзя больше использовать
          n.sent = true;
          // Saving the notification as sent makes later calls close the ticket through the early
          // return above.
          n.saveWithReferences();
        }
        break;
      }
      case sessionBefore:
      case dispatch:
        break;
    }
  }

  /**
   * Sends one SMS; NotificationDispatchManager holds the implementation.
   */
  public interface SmsSender {
    void sendSms(String recordId, String recordType, String phone, String text);
  }

  public final String getTicketId() {
    return id;
  }

  /**
   * Subclassing TypeToken captures the generic list type for Gson.
   */
  static class MarketingNotificationListToken extends TypeToken<ArrayList<MarketingNotification>> {
    public DispatchTicket ticket;
  }

  static class ContactDispatchListToken extends TypeToken<ArrayList<ContactDispatch>> {
    public DispatchTicket ticket;
  }
}
