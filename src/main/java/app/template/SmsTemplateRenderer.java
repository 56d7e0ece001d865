/*
 * Renders SMS templates by replacing %{name} placeholders with values from a TemplateValues map,
 * and builds such maps from an event or a reminder. renderTemplate reports errors with localized
 * messages, while renderTemplateChecked and collectParams use numeric codes; all three parse
 * placeholders the same way. An unknown or unclosed placeholder fails the whole call. Used with
 * empty(), collectParams lists a template's placeholders and checks each name against the eight
 * keys that set holds.
 */
package app.template;

import android.content.Context;

import dateevents.DateEventRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.data.SalonQueries;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ReminderNotification;

public final class SmsTemplateRenderer {
    // Replaces each %{param} placeholder with its value
    public final String renderTemplate(Context context, String template, TemplateValues values) throws TemplateException {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < template.length(); ++i) {
                // A % opens a placeholder only when followed by {; a lone %, or one at the end, is
                // copied as text. Example: "Hi %{name}!" with name mapped to Ann gives "Hi Ann!".
                if (template.charAt(i) == '%' && i != template.length() - 1 && template.charAt(i + 1) == '{') {
                    i += 2;
                    StringBuilder param = new StringBuilder();
                    while (i < template.length() && template.charAt(i) != '}') {
                        param.append(template.charAt(i));
                        ++i;
                    }
                    // Reaching the end without a } means the placeholder was never closed, as in
                    // "Hi %{name".
                    if (i == template.length()) {
                        throw new TemplateException(context.getString(R.string.sms_template_unclosed_param, param.toString()));
                    }
                    if (!hasParam(param.toString(), values)) {
                        throw new TemplateException(context.getString(R.string.sms_template_wrong_param, param.toString()));
                    }
                    // A key mapped to null appends the text null.
                    builder.append(values.values.get(param.toString()));
                } else {
                    builder.append(template.charAt(i));
                }
            }
            return builder.toString();
        } catch (Throwable thrown) {
            // rethrow passes the throwable on unchanged, whether checked or not.
            throw rethrow(thrown);
        }
    }

    /**
     * Uses the same parser as renderTemplate, but errors carry a code and the bare parameter name
     * and need no Context. The TemplateException escapes through rethrow even though this method
     * does not declare it.
     */
    public final String renderTemplateChecked(String template, TemplateValues values) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < template.length(); ++i) {
                if (template.charAt(i) == '%' && i != template.length() - 1 && template.charAt(i + 1) == '{') {
                    i += 2;
                    StringBuilder param = new StringBuilder();
                    while (i < template.length() && template.charAt(i) != '}') {
                        param.append(template.charAt(i));
                        ++i;
                    }
                    // code 2: unclosed parameter, code 1: unknown parameter
                    if (i == template.length()) {
                        throw new TemplateException(2, param.toString());
                    }
                    if (!hasParam(param.toString(), values)) {
                        throw new TemplateException(1, param.toString());
                    }
                    builder.append(values.values.get(param.toString()));
                } else {
                    builder.append(template.charAt(i));
                }
            }
            return builder.toString();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final boolean hasParam(String param, TemplateValues values) {
        return values.values.keySet().contains(param);
    }

    /**
     * Returns placeholder names in template order, repeats included, after the same checks;
     * literal text is skipped and nothing is substituted.
     */
    public final ArrayList<String> collectParams(String template, TemplateValues values) throws TemplateException {
        ArrayList<String> params = new ArrayList<String>();
        for (int i = 0; i < template.length(); ++i) {
            if (template.charAt(i) == '%' && i != template.length() - 1 && template.charAt(i + 1) == '{') {
                i += 2;
                StringBuilder param = new StringBuilder();
                while (i < template.length() && template.charAt(i) != '}') {
                    param.append(template.charAt(i));
                    ++i;
                }
                if (i == template.length()) {
                    throw new TemplateException(2, param.toString());
                }
                if (!hasParam(param.toString(), values)) {
                    throw new TemplateException(1, param.toString());
                }
                params.add(param.toString());
            }
        }
        return params;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked at run time, so the original throwable is thrown as is.
        throw (T) thrown;
    }

    /**
     * The message is kept in its own field and not passed to the superclass, so getMessage()
     * returns null; code stays 0 with the one-argument constructor.
     */
    public static final class TemplateException extends Exception {
        public String message;
        public int code;

        public TemplateException(String message) {
            this.message = message;
        }

        public TemplateException(int code, String message) {
            this.message = message;
            this.code = code;
        }
    }

    public static final class TemplateValues {
        /**
         * Insertion-ordered; putting an existing key replaces its value but keeps its position.
         */
        public LinkedHashMap<String, String> values;

        public TemplateValues() {
            values = new LinkedHashMap<String, String>();
        }

        /**
         * Holds every key the event templates accept, each mapped to an empty string, so rendering
         * against it checks names without real data.
         */
        public static TemplateValues empty() {
            TemplateValues values = new TemplateValues();
            values.put("date", "");
            values.put("start_time", "");
            values.put("service_name", "");
            values.put("master_name", "");
            values.put("client_name", "");
            values.put("name", "");
            values.put("time", "");
            values.put("from_time", "");
            return values;
        }

        /**
         * A five-key subset for reminders; service_name, time and from_time are rejected as
         * unknown here.
         */
        public static TemplateValues emptyReminder() {
            TemplateValues values = new TemplateValues();
            values.put("client_name", "");
            values.put("name", "");
            values.put("master_name", "");
            values.put("start_time", "");
            values.put("date", "");
            return values;
        }

        public final void put(String key, String value) {
            values.put(key, value);
        }

        public static TemplateValues forEvent(Event event, Master master) {
            Master employer = master;
            // A positive employer_id loads that master for name; otherwise name uses the given
            // master. master_name always comes from the given master.
            if (event.employer_id > 0) {
                employer = SalonQueries.getMasterById(event.employer_id);
            }

            TemplateValues v = new TemplateValues();
            v.put("client_name", event.contact != null ? event.contact.getLegalName() : "");
            v.put("master_name", master != null ? master.getName() : "");
            v.put("name", employer != null ? employer.getName() : "");
            ArrayList<String> serviceNames = event.getServiceNames();
            // Service names are joined with a comma and space, for example "Cut, Color".
            v.put("service_name", serviceNames.isEmpty() ? "" : AppUtils.join(serviceNames, ", "));
            v.put("time", AppUtils.formatTime(event.getStartCalendar().getTime()));
            v.put("date", AppUtils.formatDate(event.getStartCalendar().getTime()));
            v.put("start_time", AppUtils.formatStartTime(event.getStartCalendar().getTime()));

            // from_time defaults to this event's start and is replaced by the original event's
            // start when the event has an original id and that event is found.
            v.put("from_time", AppUtils.formatTime(event.getStartCalendar().getTime()));
            if (event.original_event_id != 0) {
                Event original = SalonQueries.getEventById(event.original_event_id);
                if (original != null) {
                    v.put("from_time", AppUtils.formatTime(original.getStartCalendar().getTime()));
                } else if (DateEventRepository.instance != null) {
                    original = SalonQueries.getEventById(event.original_event_id);
                    if (original != null) {
                        v.put("from_time", AppUtils.formatTime(original.getStartCalendar().getTime()));
                    }
                }
            }

            return v;
        }

        public static TemplateValues forReminder(ReminderNotification n) {
            Event event = SalonQueries.getEventById(n.eventId);

            TemplateValues v = new TemplateValues();

            // Reminder-specific params go in first, so the fixed keys below override any of the
            // same name.
            v.values.putAll(n.getParamsMap());

            v.put("client_name", n.customerName);
            v.put("name", n.hostMasterName);
            v.put("master_name", n.masterName);
            v.put("start_time", AppUtils.formatStartTime(n.getEventCalendar().getTime()));
            v.put("date", AppUtils.formatEventDate(n.eventDate));

            // service_name and time are set only when the event is found locally. Otherwise they
            // exist only if the params map supplies them, and a template using them fails with an
            // unknown-parameter error.
            if (event != null) {
                ArrayList<String> serviceNames = event.getServiceNames();

                v.put("service_name", serviceNames.isEmpty() ? "" : AppUtils.join(serviceNames, ", "));
                v.put("time", AppUtils.formatTime(event.getStartCalendar().getTime()));
            }

            return v;
        }
    }
}
