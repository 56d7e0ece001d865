/*
 * Bundles many small callbacks into one class. Each static instance carries a type code, and every
 * interface method switches on that code to pick its branch, with a default branch taking all
 * codes not listed. The argument is cast to the type its branch expects, so an argument of another
 * type throws ClassCastException. Apart from the switches, run() probes a list of server endpoints
 * over HTTP. It stores the first one that answers in EndpointHolder and resets the shared API
 * client when that choice differs from the previous one.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.Analytics;
import app.api.endpoint.EndpointHolder;
import predicates.Predicate;
import logging.AppLog;
import helpers.QueryBuilder;
import app.reflect.EntityChangeTracker;
import app.rx.BiFunction;
import app.rx.Consumer;
import app.rx.Function;
import app.rx.holders.ValueHolder;
import app.session.edit.ConfirmSessionScreen;
import app.solrono.DateHolder;
import app.util2.AppUtils;
import newclients.state.NewClientStateManager;
import registration.flow.RegistrationFlowController;
import trust.ApiProvider;


import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactDispatch;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockBalances;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SpecializationChooseActivity;
import de.greenrobot.event.EventBus;

public final class ContactsMapperArgs
        implements
        AppUtils.DialogAction,
        Function,
        EntityChangeTracker.IdGetter,
        Predicate,
        BiFunction,
        Consumer {

    // Selects which of the merged callbacks this instance performs.
    public final int type;

    public ContactsMapperArgs(final int type) {
        this.type = type;
    }

    /**
     * Instances hold only the final type code, so each can be shared by any number of callers. A
     * code that no switch names falls to every default branch.
     */
    public static final ContactsMapperArgs instance0 = new ContactsMapperArgs(0);
    public static final ContactsMapperArgs instance1 = new ContactsMapperArgs(1);
    public static final ContactsMapperArgs instance2 = new ContactsMapperArgs(2);
    public static final ContactsMapperArgs instance3 = new ContactsMapperArgs(3);
    public static final ContactsMapperArgs instance4 = new ContactsMapperArgs(4);
    public static final ContactsMapperArgs instance5 = new ContactsMapperArgs(5);
    public static final ContactsMapperArgs instance6 = new ContactsMapperArgs(6);
    public static final ContactsMapperArgs instance7 = new ContactsMapperArgs(7);
    public static final ContactsMapperArgs instance8 = new ContactsMapperArgs(8);
    public static final ContactsMapperArgs instance9 = new ContactsMapperArgs(9);
    public static final ContactsMapperArgs instance10 = new ContactsMapperArgs(10);
    public static final ContactsMapperArgs instance11 = new ContactsMapperArgs(11);
    public static final ContactsMapperArgs instance12 = new ContactsMapperArgs(12);
    public static final ContactsMapperArgs instance13 = new ContactsMapperArgs(13);
    public static final ContactsMapperArgs instance14 = new ContactsMapperArgs(14);
    public static final ContactsMapperArgs instance15 = new ContactsMapperArgs(15);
    public static final ContactsMapperArgs instance16 = new ContactsMapperArgs(16);
    public static final ContactsMapperArgs instance17 = new ContactsMapperArgs(17);
    public static final ContactsMapperArgs instance18 = new ContactsMapperArgs(18);
    public static final ContactsMapperArgs instance19 = new ContactsMapperArgs(19);
    public static final ContactsMapperArgs instance20 = new ContactsMapperArgs(20);
    public static final ContactsMapperArgs instance21 = new ContactsMapperArgs(21);
    public static final ContactsMapperArgs instance22 = new ContactsMapperArgs(22);
    public static final ContactsMapperArgs instance23 = new ContactsMapperArgs(23);
    public static final ContactsMapperArgs instance24 = new ContactsMapperArgs(24);
    public static final ContactsMapperArgs instance25 = new ContactsMapperArgs(25);
    public static final ContactsMapperArgs instance26 = new ContactsMapperArgs(26);
    public static final ContactsMapperArgs instance27 = new ContactsMapperArgs(27);
    public static final ContactsMapperArgs instance28 = new ContactsMapperArgs(28);
    public static final ContactsMapperArgs instance29 = new ContactsMapperArgs(29);

    /**
     * Reads the integer id from a Contact for code 7, a Consume for code 15, and a Service for
     * every other code.
     */
    @Override
    public int getId(@NonNull final Object object) {
        switch (this.type) {
            case 7:
                return ((Contact) object).id;
            case 15:
                return ((Consume) object).id;
            default:
                return ((Service) object).id;
        }
    }

    @Override
    public Object combine(@Nullable Object acc, @Nullable Object op) {
        switch (this.type) {
            case 11:
                // Keeps true only while the dispatch is marked sent and the incoming flag is true:
                // (sent=true, TRUE) gives true, and any false gives false. A null op throws
                // NullPointerException on unboxing.
                ContactDispatch dispatch = (ContactDispatch) acc;
                return dispatch.sent && ((Boolean) op).booleanValue();
            // Here acc is the current service and op is the running BigDecimal total, so the total
            // grows by one price per service. Example: total 500, discounted price 0.00 and full
            // price 700 give 1200.
            case 19:
                EventService service = (EventService) acc;
                // Adds the discounted price unless it equals zero, in which case it adds the full
                // price. compareTo ignores scale, so 0.00 counts as zero too.
                return ((BigDecimal) op).add(
                        service.price_with_discount.compareTo(BigDecimal.ZERO) != 0 ?
                                service.price_with_discount :
                                service.price
                );
            default:
                // Counts true flags: acc is a Boolean and op is the running Integer count. (true,
                // 3) gives 4 and (false, 3) gives 3.
                Boolean balances = (Boolean) acc;
                Integer mapped = (Integer) op;
                if (balances.booleanValue()) {
                    return mapped.intValue() + 1;
                }
                return mapped.intValue();
        }
    }

    @Override
    public boolean apply(@SuppressWarnings("rawtypes") Object object) {
        switch (this.type) {
            case 8:
                // equals is called on the template's type, so a template with a null type throws
                // NullPointerException instead of simply failing the test.
                return ((MarketingTemplate) object).type.equals("birthday");
            case 9:
                return ((MarketingTemplate) object).type.equals("new_year");
            case 10:
                final MarketingTemplate.Notice notice = (MarketingTemplate.Notice) object;
                // active is a Boolean that gets unboxed, so it must be non-null whenever SMS is
                // enabled.
                return notice.isSmsEnabled() && notice.active.booleanValue();
            case 14:
                ChatUser user = (ChatUser) object;
                // Drops the chat user whose id matches the signed-in user's cache key and keeps
                // every other participant.
                return !user.chat_user_id.equals(GlobalData.getInstance().getCurrentUser().getCacheKey());
            case 16:
                return ((Discount) object).is_active;
            case 20:
                // Keeps every master whose id differs from the current master's id.
                return ((Master) object).id != GlobalData.getInstance().getCurrentMaster().id;
            case 21:
                final MarketingTemplate template = (MarketingTemplate) object;
                // Rejects calendar_event and custom templates and accepts every other type.
                return !(template.type.equals("calendar_event") || template.type.equals("custom"));
            case 22:
                final SmsSetting smsSetting = (SmsSetting) object;
                // Passes a master-targeted setting whose isSendPushByAndroid check holds, or a
                // customer-targeted one whose isSendWhatsappByAndroid check holds. Any other
                // target, or a failed check, gives false.
                return (smsSetting.target == SmsSetting.Target.master && smsSetting.isSendPushByAndroid()) || (smsSetting.target == SmsSetting.Target.customer && smsSetting.isSendWhatsappByAndroid());
            default:
                // Keeps queue entries with status 1.
                final NewClientStateManager.QueueEntry entry = (NewClientStateManager.QueueEntry) object;
                return entry.status == 1;
        }
    }

    @Nullable
    @Override
    public Object map(@SuppressWarnings("rawtypes") Object object) {
        switch (this.type) {
            case 5:
                return ((Service) object).id;
            case 6:
                StockBalances balances = (StockBalances) object;
                // Wraps the balances in a ValueHolder without changing them.
                return new ValueHolder<>(balances);
            case 12:
                // replace removes every '+', not only a leading one: "+7 (900) +1" becomes "7
                // (900) 1".
                return ((String) object).replace("+", "");
            case 17:
                return ((MasterKind) object).services_group_id;
            case 23:
                return ((Photo) object).id;
            case 24:
                // Builds a pending movement with first argument 1; ContactsMapperArgsAlt builds
                // the same type with 2.
                return new ConfirmSessionScreen.PendingMovement(1, (MovementItem) object);
            default:
                // Any other code maps a Service to its name.
                return ((Service) object).name;
        }
    }

    // Pings each endpoint in order and switches to the first one that answers.
    @Override
    public void run() {
        // Candidates are tried in list order: an optional stored endpoint first, then the default
        // and the two fallbacks.
        AppLog.logger.debug("EndpointResolver", "starting resolve");
        ArrayList<String> endpoints = new ArrayList();

        // defaultEndpoint also stands in for an empty stored endpoint when deciding below whether
        // the choice changed.
        String defaultEndpoint = "https://endpoint.example";
        endpoints.add(defaultEndpoint);
        endpoints.add("https://endpoint-2.example");
        endpoints.add("https://endpoint-3.example");
        // A stored endpoint outside this list (the user's or a test's setting) is tried first.
        if (!TextUtils.isEmpty(EndpointHolder.endpoint) && !endpoints.contains(EndpointHolder.endpoint)) {
            endpoints.add(0, EndpointHolder.endpoint);
        }

        Iterator<String> iter = endpoints.iterator();
        while (iter.hasNext()) {
            String endpoint = iter.next();
            // Each probe requests the ping path under the candidate base.
            String endpointWithPing = endpoint + "/ping/";
            boolean isOk = false;
            try {
                // A MalformedURLException or IOException leaves isOk false and moves on to the
                // next candidate. That includes the IOException that getInputStream throws for an
                // error status such as 404. Each probe can block the calling thread for up to 10 s
                // to connect and 10 s per read.
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        endpointWithPing
                ).openConnection();
                // Connecting and reading are each limited to 10 s.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    // Reading the body through to end of stream without an exception is what
                    // counts as an answer.
                    InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = "";
                    while (true) {
                        String line2 = reader.readLine();
                        if (line2 == null) {
                            break;
                        }
                        line = line + line2;
                    }
                    inputStream.close();
                } finally {
                    // disconnect sits in finally, so the connection is released whether or not
                    // reading throws.
                    connection.disconnect();
                }
                // Set only after the read finished, so a failed read never reaches the success
                // branch.
                isOk = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // The loop stops at the first candidate that answered. If none answers,
            // EndpointHolder.endpoint keeps its old value.
            if (isOk) {
                // The previous endpoint, with empty treated as the default, decides whether the
                // client is rebuilt. Example: stored empty and the default answers gives
                // unchanged. A stored custom value that fails, followed by the second fallback
                // answering, gives changed.
                String initEndpoint = EndpointHolder.endpoint;
                if (TextUtils.isEmpty(initEndpoint)) {
                    initEndpoint = defaultEndpoint;
                }
                boolean endpointChanged = !initEndpoint.equals(endpoint);
                // Written back even when unchanged.
                EndpointHolder.endpoint = endpoint;
                AppLog.logger.debug(
                        "EndpointResolver",
                        QueryBuilder.start("resolver endpoint: ").append(EndpointHolder.endpoint).toString()
                );
                if (endpointChanged) {
                    // The cached client is cleared and resetClient is called only when the
                    // endpoint changed; an unchanged endpoint keeps the existing client.
                    ApiProvider.client = null;
                    ApiProvider.resetClient();
                    AppLog.logger.debug(
                            "EndpointResolver",
                            QueryBuilder.start("reseting client: ").append(EndpointHolder.endpoint).toString()
                    );
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void call(@SuppressWarnings("rawtypes") Object object) {
        switch (this.type) {
            case 13:
                // Null dates are skipped; any other date is posted on the default EventBus wrapped
                // in a DateHolder.
                Date date = (Date) object;
                if (date != null) {
                    EventBus.getDefault().post(new DateHolder(date));
                }
                return;
            case 26:
                final RegistrationFlowController registrationFlowController = (RegistrationFlowController) object;
                // The sign-up analytics event is sent before the flow moves to state 2.
                Analytics.AnalyticsEvent.SignUp.send();
                registrationFlowController.setState(2);
                return;
            default:
                // Any other code expects a MainActivity and opens SpecializationChooseActivity
                // from it.
                Context ctx = (MainActivity) object;
                final Intent intent = new Intent(ctx, SpecializationChooseActivity.class);
                ctx.startActivity(intent);
                return;
        }
    }
}
