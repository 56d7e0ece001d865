package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.DateRangeStore;
import app.screens.ProfileSettingsFragment;
import app.profile.helpers.CatalogueFragment;
import app.util2.AppUtils;
import tasks.TaskManager;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.chat.Conversation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Drawer menu built from a list of title strings. When the master's tariff is not none, an extra
 * tariff header row sits at position 0, and every menu item moves down one position.
 */
public final class DrawerAdapter
    extends ArrayAdapter<String> {

    public static final int VIEW_TYPE_ITEM = 0;

    public ArrayList<String> items = null;
    public Context context = null;
    public LayoutInflater inflater = null;
    public DrawerViewHolder holder = null;
    public Master master = GlobalData.getInstance().getCurrentMaster();
    public Handler handler = new Handler();

    public static final class DrawerViewHolder {
        public TextView name = null;
        public TextView caption = null;
        public ImageView icon = null;
        public TextView count = null;
        public ImageView statusIcon = null;
    }

    /**
     * Adds or removes the partner title and calls notifyDataSetChanged only when the list actually
     * changed. The contains check stops the title being added twice.
     */
    public void setPartnerItemVisible(boolean visible) {
        String partnerTitle = context.getString(R.string.title_partner);
        String reportsTitle = context.getString(R.string.title_reports);

        boolean changed = false;
        if (visible)
        {
            if (!items.contains(partnerTitle))
            {
                MatchPredicate mp = new MatchPredicate(reportsTitle, 0);
                String matchedString = AppUtils.findMatch(items, mp);
                // The partner title goes right after the matched reports item. If the match is not
                // in the list, indexOf gives -1 and the title goes to index 0.
                int reportsIndex = items.indexOf(matchedString);
                items.add(reportsIndex + 1, partnerTitle);
                changed = true;
            }
        }
        else if (items.contains(partnerTitle))
        {
            items.remove(partnerTitle);
            changed = true;
        }

        if (changed)
        {
            notifyDataSetChanged();
        }
    }



    public DrawerAdapter(Context context, ArrayList<String> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int position) {
        // Positions past the end return null instead of throwing. With the tariff header, getCount
        // is one more than items.size(), so the last raw position lands here.
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (master != null) {
            // One extra row for the tariff header. This must agree with getItemViewType and with
            // the offset in getView.
            return items.size() + (master.getTariff() != Master.Tariff.none ? 1 : 0);
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first equal title, so duplicate titles share an id. Positions
        // here are raw and not shifted by the header.
        return items.indexOf(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the tariff header, and only at position 0.
        if (master != null && position == 0 && master.getTariff() != Master.Tariff.none) {
            return 1;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values returned by getItemViewType, so the list reuses a row only for
        // the same type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_ITEM) { //пункт меню
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_drawer, parent, false);
                // The holder is kept in the view tag, so a recycled row skips the findViewById
                // lookups.
                holder = new DrawerViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.drawer_name);
                holder.caption = (TextView) convertView.findViewById(R.id.drawer_caption);
                holder.icon = (ImageView) convertView.findViewById(R.id.drawer_icon);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.marketplace_status);
                AppTypefaces.applyStyle(convertView, TextViewStyler.KIND_0);
                holder.name.setTypeface(AppTypefaces.regular);
                convertView.setTag(holder);
            } else {
                //attaching holder instances to existing view rows for further fast querying
                holder = (DrawerViewHolder) convertView.getTag();
            }

            // getCount differs from items.size() only when the header is present. Then position 1
            // maps to items[0], position 2 to items[1], and so on.
            int offset = 0;
            if (getCount() != items.size()) {
                offset = -1;
            }
            // A recycled row may still show the previous item's status dot or counter. Both are
            // hidden first, and only the branches that need them show them again.
            holder.statusIcon.setVisibility(View.GONE);
            String item = getItem(position + offset);

            holder.count.setVisibility(View.GONE);

            if (item == null) {
                //do nothing
            } else {
                holder.name.setText(item);

                if (item.equals(context.getString(R.string.dashboard_title))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_main_menu_dashboard);
                    holder.caption.setText(R.string.dash_menu_dashboard_caption);
                } else if (item.equals(context.getString(R.string.title_calendar)) || item.equals(context.getString(R.string.title_events))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_main_menu_calendar);
                    holder.caption.setText(R.string.dash_menu_calendar_caption);
                } else if (item.equals(context.getString(R.string.title_clients)) || item.equals(context.getString(R.string.title_marketplace))) {
                    holder.caption.setText(R.string.dash_menu_clients_caption);
                    holder.icon.setImageResource(R.drawable.ic_accounts_navigation_drawer);
                } else if (item.equals(context.getString(R.string.title_profile))) {
                    holder.icon.setImageResource(R.drawable.ic_profile_navigation_drawer);
                } else if (item.equals(context.getString(R.string.title_notifications))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_main_menu_notifications);
                    holder.caption.setText(R.string.dash_menu_notifications_caption);
                    holder.count.setVisibility(View.VISIBLE);

                    Objects.requireNonNull(SalonApp.instance);
                    Objects.requireNonNull(SalonApp.instance);
                    int count = 0;
                    if (master != null) {
                        count += master.unread_notifications_count;
                    }

                    // Shows the master's unread notifications plus unread conversations. Without a
                    // master only conversations are counted.
                    holder.count.setText(String.valueOf(count + Conversation.getUnreadCount()));
                } else if (item.equals(context.getString(R.string.title_accounts))) {
                    Objects.requireNonNull(SalonApp.instance);
                    holder.icon.setImageResource(R.drawable.ic_accounts_navigation_drawer);
                } else if (item.equals(context.getString(R.string.title_settings))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_profile_master_about);
                    holder.caption.setText(R.string.dash_menu_settings_caption);
                } else if (item.equals(context.getString(R.string.title_help))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_main_menu_help);
                    holder.caption.setText(R.string.chat_support_title);
                } else if (item.equals(context.getString(R.string.title_reports))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_main_menu_reports);
                    holder.caption.setText(R.string.dash_menu_reports_caption);
                } else if (item.equals(context.getString(R.string.title_consumption))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_main_menu_expenses);
                    holder.caption.setText(R.string.dash_menu_expenses_caption);
                } else if (item.equals(context.getString(R.string.title_stock))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_main_menu_store);
                    holder.caption.setText(R.string.dash_menu_stock_caption);
                } else if (item.endsWith(context.getString(R.string.title_salon))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_main_menu_salon);
                    holder.caption.setText(R.string.dash_menu_salon_caption);
                } else if (item.equals(context.getString(R.string.title_sms))) {
                    holder.icon.setImageResource(R.drawable.ic_sms_navigation_drawer);
                    if (master != null) {
                        // The red dot needs a master and an available server. It then shows when
                        // SMS is allowed or the task manager is not connected or not ready. The
                        // cast requires the status icon's drawable to be a GradientDrawable.
                        if (TaskManager.instance.isServerAvailable()) {
                            if (TaskManager.instance.isSmsAllowed() ||
                                    !TaskManager.instance.isConnected() || !TaskManager.instance.isReady()) {
                                holder.statusIcon.setVisibility(View.VISIBLE);
                                ((GradientDrawable) holder.statusIcon.getDrawable()).setColor(0xffc05050);
                            }
                        }
                    }
                } else if (item.equals(context.getString(R.string.title_new_clients))) {
                    holder.icon.setImageResource(R.drawable.ic_new_clients_navigation_drawer);
                    if (master != null) {
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        // The dot colour follows the master's effective marketplace status.
                        int color = CatalogueFragment.statusColor(master.getEffectiveMarketplaceStatus());
                        ((GradientDrawable) holder.statusIcon.getDrawable()).setColor(color);
                    }
                } else if (item.equals(context.getString(R.string.title_partner))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_main_menu_offers);
                    SharedPreferences prefs = getContext().getSharedPreferences(
                            "salon_preferences", Context.MODE_PRIVATE);
                    // The unread count is read from shared preferences. INVISIBLE rather than GONE
                    // keeps the counter's space when the count is zero.
                    int tabsCount = prefs.getInt("PartnerListFragment.KEY_UNREAD_COUNT", 0);
                    holder.count.setVisibility(tabsCount > 0 ? View.VISIBLE : View.INVISIBLE);
                    holder.count.setText(String.valueOf(tabsCount));
                    holder.caption.setText(R.string.dash_menu_offers_caption);
                }
                else if (item.equals(context.getString(R.string.dash_menu_clients))) {
                    holder.icon.setImageResource(R.drawable.ic_dash_main_menu_clients);
                    holder.caption.setText(R.string.dash_menu_clients_caption);
                    // The master status colour is applied only when the SMS status call returns
                    // true. Both calls require context to be an Activity.
                    if (ProfileSettingsFragment.updateSmsStatusColor((Activity) context, holder.statusIcon)) {
                        boolean master_ok = ProfileSettingsFragment.updateMasterStatusColor((Activity) context, holder.statusIcon);
                        holder.statusIcon.setVisibility(master_ok ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            }
        } else { //первый пункт меню
            // Header rows do not use the holder. Because of the view type, a recycled view here is
            // always an earlier header row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_drawer, parent, false);
            }
            TextView nameTextView = (TextView) convertView.findViewById(R.id.drawer_name);
            TextView captionTextView = (TextView) convertView.findViewById(R.id.drawer_caption);
            ImageView icon = (ImageView) convertView.findViewById(R.id.drawer_icon);
            ((RelativeLayout.LayoutParams) nameTextView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

            nameTextView.setSingleLine(false);
            AppTypefaces.applyStyle(convertView, view -> AppTypefaces.regular);
            nameTextView.setTypeface(AppTypefaces.regular);

            // Without a master the row keeps the layout's or recycled view's text and icon.
            if (master == null) {
                return convertView;
            }
            switch (master.getTariff()) {
                case premium:
                    icon.setImageResource(R.drawable.ic_tarif_premium);
                    nameTextView.setText(context.getString(R.string.tarif_type, context.getString(R.string.tarif_type_premium)));
                    break;
                case pro:
                    icon.setImageResource(R.drawable.ic_tarif_pro);
                    nameTextView.setText(R.string.tarif_type_pro);
                    break;
                case custom:
                    icon.setImageResource(R.drawable.ic_tarif_custom);
                    nameTextView.setText(context.getString(R.string.tarif_type, context.getString(R.string.tarif_type_custom)));
                    break;
                case trial:
                    icon.setImageResource(R.drawable.ic_tarif_trial);
                    Calendar now = DateRangeStore.instance.newCalendar();
                    Calendar dt = DateRangeStore.instance.newCalendar();
                    dt.setTime(master.paid_functions_trial_ends_at);
                    // Days left are clamped to 0 once the trial has ended, so the plural never
                    // sees a negative count.
                    int lastsDays = Math.max(0, AppUtils.daysBetween(now, dt));
                    String daysPluralString = context.getResources().getQuantityString(R.plurals.days_plural, lastsDays, lastsDays);
                    // Assumes the plural text has at least two space-separated words, with the
                    // unit word at index 1. For "5 days", daysWordLength is 4.
                    String[] daysPluralWords = daysPluralString.split(" ");
                    int daysWordLength = daysPluralWords[1].length();
                    SpannableString spString = new SpannableString(context.getString(R.string.tarif_type_trial, daysPluralString));
                    ForegroundColorSpan span = new ForegroundColorSpan(0xffffa0a0);
                    // Assumes the trial string ends with the plural text. With "5 days" at the
                    // end, the colour covers those 6 characters and the 0.7 size covers " days" (5
                    // characters, including the space).
                    spString.setSpan(span, spString.length() - daysPluralString.length(), spString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                    spString.setSpan(sizeSpan, spString.length() - daysWordLength - 1, spString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    nameTextView.setText(spString);
                    break;
                // Basic and any other tariff use this branch. Tariff none never gets here, because
                // no header row exists for it.
                default:
                    icon.setImageResource(R.drawable.ic_tarif_basic);
                    nameTextView.setText(context.getString(R.string.tarif_type, context.getString(R.string.tarif_type_basic)));
                    break;
            }
        }
        return convertView;
    }
}
