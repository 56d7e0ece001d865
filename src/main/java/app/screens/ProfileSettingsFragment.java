/*
 * Builds the profile settings screen: the view holder looks up each settings row and two switches
 * from fragment_settings, bindViews wires every row to one shared click listener and sets row
 * visibility from master settings, connection mode and feature flags, and the listener opens the
 * matching settings activity, sometimes behind an online check or a permission request. Logout
 * goes through a confirm dialog whose Handler clears back to onboarding. The static status helpers
 * color the new-clients and SMS indicator dots from GlobalData and TaskManager state and are rerun
 * in onResume so returning from a settings screen refreshes them.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import java.lang.ref.WeakReference;

import helpers.QueryBuilder;
import helpers.ViewInflater;
import app.api.callbacks.SalonRepository;
import app.avito.AvitoHelper;
import app.connection.ConnectionManager;
import app.core.DateRangeStore;
import app.listeners3.SmsSettingsFragment;
import app.profile.helpers.CatalogueFragment;
import app.template.SmsServiceConnector;
import app.util2.AppUtils;
import tasks.TaskManager;
import ui.BindingFragment;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterSettings;
import ru.dalvetix.screens.ChangePasswordActivity;
import ru.dalvetix.screens.CurrencySelectionActivity;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.NewClientsActivity;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.OperationTimeChooseActivity;
import ru.dalvetix.screens.SalonActivity;
import ru.dalvetix.screens.SettingsCallWidgetActivity;
import ru.dalvetix.screens.SettingsOfflineModeActivity;
import ru.dalvetix.screens.SmsSettingsActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.avito.AvitoSettingsActivity;
import ru.dalvetix.screens.discount.ActionsActivity;
import ru.dalvetix.screens.loyalty.LoyaltySettingsActivity;
import ru.dalvetix.screens.marketing.MarketingSettingsActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;
import ru.dalvetix.screens.settings.SmsModuleInstallActivity;
import ru.dalvetix.view.FontedTextView;
import helpers.UrlHelper;

public class ProfileSettingsFragment extends BindingFragment<ProfileSettingsFragment.ViewHolder> {
    /**
     * Shared key for the navigation panel flag in the salon_preferences file;
     * isNavigationPanelEnabled reads it and the status bar switch writes it, so both must keep
     * using this key and file name.
     */
    public static final String NAVIGATION_PANEL_KEY = ViewInflater.buildKey(ProfileSettingsFragment.class, new StringBuilder(), ".KEY_NAVIGATION_PANEL");

    /**
     * Holds the views of fragment_settings, looked up once by id when the binding is created; the
     * ids here must match the cases in clickListener for taps to do anything.
     */
    public final class ViewHolder extends ui.BindingHolder {
        public ImageView currencyFlag;
        public ImageView newClientsStatus;
        public ImageView smsStatus;
        public RelativeLayout currencySelectionItem;
        public RelativeLayout operationTimeItem;
        public View actionsItem;
        public View avitoItem;
        public View callWidgetItem;
        public View changePasswordItem;
        public View employeesItem;
        public View googleCalendarSyncItem;
        public View loyaltyItem;
        public View logoutItem;
        public View marketingSettingsItem;
        public View masterRemindsItem;
        public View newClientNotificationItem;
        public View newClientsItem;
        public View offlineModeItem;
        public View personalCabinetItem;
        public View prepaymentItem;
        public View smsItem;
        public View bravaZaItem;
        public Switch defaultScreenSwitch;
        public Switch statusBarSwitch;

        public ViewHolder(View root) {
            super(root);

            offlineModeItem = root.findViewById(R.id.profile_offline_mode);
            callWidgetItem = root.findViewById(R.id.profile_call_widget_settings);
            logoutItem = root.findViewById(R.id.profile_logout);
            googleCalendarSyncItem = root.findViewById(R.id.profile_google_calendar_sync);
            newClientNotificationItem = root.findViewById(R.id.profile_new_client_notification_settings);
            personalCabinetItem = root.findViewById(R.id.personal_cabinet);
            operationTimeItem = root.findViewById(R.id.profile_operation_time_ll);
            currencySelectionItem = root.findViewById(R.id.profile_currency_selection_layout);
            changePasswordItem = root.findViewById(R.id.profile_change_password);
            currencyFlag = root.findViewById(R.id.currency_flag);
            actionsItem = root.findViewById(R.id.profile_actions);
            loyaltyItem = root.findViewById(R.id.profile_loyalty);
            bravaZaItem = root.findViewById(R.id.profile_sms_dispatch);
            masterRemindsItem = root.findViewById(R.id.profile_master_reminds);
            prepaymentItem = root.findViewById(R.id.profile_prepayment);
            newClientsItem = root.findViewById(R.id.profile_new_clients);
            smsItem = root.findViewById(R.id.profile_sms);
            newClientsStatus = root.findViewById(R.id.new_clients_status);
            smsStatus = root.findViewById(R.id.sms_status);
            employeesItem = root.findViewById(R.id.profile_employees);
            marketingSettingsItem = root.findViewById(R.id.profile_marketing_settings);
            avitoItem = root.findViewById(R.id.profile_avito);
            ImageView avitoStatus = root.findViewById(R.id.avito_status);

            statusBarSwitch = root.findViewById(R.id.status_bar_switch);
            // Switch text is not a FontedTextView, so its typeface is set explicitly from
            // FontedTextView.getTypeface.
            statusBarSwitch.setTypeface(FontedTextView.getTypeface(root.getContext()));

            defaultScreenSwitch = root.findViewById(R.id.default_screen_switch);
            defaultScreenSwitch.setTypeface(FontedTextView.getTypeface(root.getContext()));
        }
    }

    /**
     * Receives the logout dialog's result; being static and holding the fragment only through a
     * WeakReference, a message still queued does not keep a destroyed fragment in memory.
     */
    public static final class LogoutHandler extends Handler {

        public final WeakReference<ProfileSettingsFragment> fragmentRef;

        public LogoutHandler(ProfileSettingsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Only what == 1 acts; any other message code is ignored, and nothing happens either
            // if the fragment was collected or is detached from its activity.
            if (msg.what == 1) {
                ProfileSettingsFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.getActivity() != null) {
                    // A failing server logout is only printed, so the user still reaches
                    // onboarding even when the request throws.
                    try {
                        SalonRepository.getInstance().logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(fragment.getActivity(), Onboarding2Activity.class);
                    // CLEAR_TOP removes activities above an existing onboarding instance, and
                    // finish() closes the hosting activity, so Back does not return to this
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fragment.startActivity(intent);
                    fragment.getActivity().finish();
                }
            }
        }
    }

    // clickListener завязан на viewHolder
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id; an id without a case here falls through the
            // switch and does nothing.
            switch (v.getId()) {
                case R.id.profile_operation_time_ll:
                    startActivity(new Intent(getActivity(), OperationTimeChooseActivity.class));
                    break;
                    
                case R.id.profile_currency_selection_layout:
                    QueryBuilder.openActivity(getActivity(), CurrencySelectionActivity.class);
                    break;

                case R.id.profile_offline_mode:
                    QueryBuilder.openActivity(getActivity(), SettingsOfflineModeActivity.class);
                    break;

                case R.id.profile_call_widget_settings:
                    // When TaskManager reports offline, the SMS module install screen opens with
                    // request code 4934 instead and nothing else runs; with no attached activity
                    // the tap is dropped.
                    if (!TaskManager.instance.isOnline()) {
                        if (getActivity() != null) {
                            startActivityForResult(new Intent(getActivity(), SmsModuleInstallActivity.class), 4934);
                        }
                        break;
                    }
                    SmsServiceConnector connector = SmsServiceConnector.instance;
                    // Trace: connector connected and service.isActive() true opens the widget
                    // settings; connected but inactive, or isActive throwing RemoteException,
                    // opens the SMS app instead; not connected skips the authorization check and,
                    // unless the second isConnected() test passes, opens nothing.
                    if (connector.isConnected()) {
                        boolean authorized = false;
                        // The connected field is checked as well as isConnected() before touching
                        // service, so service is used only when both report a connection.
                        if (connector.connected) {
                            try {
                                authorized = connector.service.isActive();
                            } catch (RemoteException ignored) {
                                // treated as not authorized
                            }
                        }
                        if (!authorized) {
                            connector.openSmsApp(ProfileSettingsFragment.this);
                            break;
                        }
                    }
                    if (connector.isConnected()) {
                        QueryBuilder.openActivity(getActivity(), SettingsCallWidgetActivity.class);
                    }
                    break;

                case R.id.profile_logout:
                    // The dialog is given a fresh LogoutHandler; the actual logout and navigation
                    // happen in its handleMessage, not in this click.
                    AppUtils.showConfirmDialog(getActivity(), new LogoutHandler(ProfileSettingsFragment.this),
                            getResources().getString(R.string.alert_dialog_exit_title),
                            getResources().getString(R.string.alert_dialog_exit),
                            getResources().getString(R.string.alert_dialog_yes),
                            getResources().getString(R.string.alert_dialog_no));
                    break;

                case R.id.profile_change_password:
                    Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                    startActivity(intent);
                    break;

                case R.id.profile_google_calendar_sync:
                    QueryBuilder.openActivity(getActivity(), GoogleCalendarSyncActivity.class);
                    break;

                case R.id.profile_new_client_notification_settings:
                    QueryBuilder.openActivity(getActivity(), NewClientsSettingsActivity.class);
                    break;

                case R.id.profile_actions:
                    QueryBuilder.openActivity(getActivity(), ActionsActivity.class);
                    break;

                case R.id.profile_loyalty:
                    // Loyalty and prepayment settings require isOnlineAllowed(); otherwise only
                    // the available_online_only message is shown.
                    if (isOnlineAllowed()) {
                        QueryBuilder.openActivity(getActivity(), LoyaltySettingsActivity.class);
                    } else {
                        AppUtils.showMessage(getActivity(), R.string.available_online_only);
                    }
                    break;

                case R.id.profile_sms_dispatch:
                    // Opens SmsSettingsActivity only via the runnable handed to requestPermission
                    // under the sms_from_device_newsletter key, with null as the third argument.
                    requestPermission("sms_from_device_newsletter",
                            () -> QueryBuilder.openActivity(getActivity(), SmsSettingsActivity.class), null);
                    break;
                case R.id.profile_master_reminds:
                    QueryBuilder.openActivity(getActivity(), MasterRemindSettingsActivity.class);
                    break;
                case R.id.profile_prepayment:
                    if (isOnlineAllowed()) {
                        // Started for result with request code 123, unlike most rows, which use
                        // plain startActivity or helper start methods.
                        startActivityForResult(new Intent(getActivity(), PrepaymentSettingsActivity.class), 123);
                    } else {
                        AppUtils.showMessage(getActivity(), R.string.available_online_only);
                    }
                    break;

                case R.id.profile_employees:
                    QueryBuilder.openActivity(getActivity(), SalonActivity.class);
                    break;

                case R.id.personal_cabinet:
                    // The cabinet address ending in a session_key parameter goes through
                    // UrlHelper.completeUrl and the result is passed to WebViewActivity as
                    // url_extra.
                    String url = UrlHelper.completeUrl(new StringBuilder().append("https://cabinet.example/masters/me?session_key="));
                    Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                    intent2.putExtra("url_extra", url);
                    startActivity(intent2);
                    break;

                case R.id.profile_new_clients:
                    NewClientsActivity.start(getActivity());
                    break;

                case R.id.profile_sms:
                    SmsSettingsActivity.start(getActivity());
                    break;

                case R.id.profile_marketing_settings:
                    startActivity(new Intent(getActivity(), MarketingSettingsActivity.class));
                    break;

                case R.id.profile_avito:
                    AvitoSettingsActivity.start(getActivity());
                    break;
            }
        }
    };

    /**
     * Static and read from the application instance, so it works without an attached fragment;
     * defaults to true when the preference has never been written.
     */
    public final static boolean isNavigationPanelEnabled() {
        SharedPreferences sp = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        return sp.getBoolean(NAVIGATION_PANEL_KEY, true);
    }

    @Override
    public final void bindViews(View root) {

        // Assumes a current master exists; masterSettings itself may be null, which hides the
        // prepayment row below.
        MasterSettings masterSettings = GlobalData.getInstance().getCurrentMaster().masterSettings;

        binding.personalCabinetItem.setOnClickListener(clickListener);
        binding.operationTimeItem.setOnClickListener(clickListener);
        binding.currencySelectionItem.setOnClickListener(clickListener);
        binding.offlineModeItem.setOnClickListener(clickListener);
        binding.callWidgetItem.setOnClickListener(clickListener);
        binding.logoutItem.setOnClickListener(clickListener);
        binding.changePasswordItem.setOnClickListener(clickListener);
        binding.googleCalendarSyncItem.setOnClickListener(clickListener);
        binding.newClientNotificationItem.setOnClickListener(clickListener);
        binding.actionsItem.setOnClickListener(clickListener);
        binding.loyaltyItem.setOnClickListener(clickListener);
        binding.bravaZaItem.setOnClickListener(clickListener);
        binding.masterRemindsItem.setOnClickListener(clickListener);
        binding.prepaymentItem.setOnClickListener(clickListener);
        binding.newClientsItem.setOnClickListener(clickListener);
        binding.smsItem.setOnClickListener(clickListener);
        binding.employeesItem.setOnClickListener(clickListener);
        binding.marketingSettingsItem.setOnClickListener(clickListener);
        binding.avitoItem.setOnClickListener(clickListener);

        // Row visibility: Avito only with integration enabled, call widget only in connection mode
        // 2, new client notifications hidden when isGerman() is true, and prepayment only when
        // master settings enable it.
        binding.avitoItem.setVisibility((AvitoHelper.isIntegrationEnabled()) ? View.VISIBLE : View.GONE);

        binding.callWidgetItem.setVisibility(TaskManager.instance.getConnectionMode() == 2 ? View.VISIBLE : View.GONE);
        if (DateRangeStore.instance.isGerman()) {
            binding.newClientNotificationItem.setVisibility(View.GONE);
        }

        binding.prepaymentItem.setVisibility((masterSettings != null && masterSettings.is_prepayment_settings_enabled ? View.VISIBLE : View.GONE));

        root.findViewById(R.id.dump_database).setOnClickListener(view -> {
        });

        // The switch is set before its listener is attached, so restoring the saved state does not
        // write the preference back.
        binding.statusBarSwitch.setChecked(isNavigationPanelEnabled());
        // apply() saves asynchronously; a later isNavigationPanelEnabled call in the same process
        // still sees the new value from the in-memory preferences.
        binding.statusBarSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean(NAVIGATION_PANEL_KEY, isChecked)
                        .apply());

        // Same set-then-listen order for the default screen option, which
        // MainActivity.StartScreenPrefs stores.
        final MainActivity.StartScreenPrefs startScreenPrefs = new MainActivity.StartScreenPrefs(getActivity());
        binding.defaultScreenSwitch.setChecked(startScreenPrefs.isStartScreenOptionEnabled());
        binding.defaultScreenSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                startScreenPrefs.setStartScreenOptionEnabled(isChecked));

        // Marketplace status and profile reloads are requested only when online; the callbacks
        // receive this fragment.
        if (ConnectionManager.instance.isOnline()) {
            SalonRepository.getInstance().loadMarketplaceStatus(new RecommendationsCallback(ProfileSettingsFragment.this));
            SalonRepository.getInstance().loadMe(new UserLoadCallback(ProfileSettingsFragment.this), true);
        }

        // Dots are colored now from cached GlobalData and TaskManager state, without waiting for
        // those requests.
        updateMasterStatusColor(getActivity(), binding.newClientsStatus);

        updateSmsStatusColor(getActivity(), binding.smsStatus);
    }

    @Override
    public final ViewHolder createBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        return new ViewHolder(inflater.inflate(R.layout.fragment_settings, container, false));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Flag lookup uses the master's currency or its default; a resource id of 0 means no flag,
        // so the previous image is kept.
        int currencyFlagId = Currency.getFlagResId(GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().id);
        if (currencyFlagId != 0) {
            binding.currencyFlag.setImageResource(currencyFlagId);
        }

        // Rerun on every resume so changes made in a settings screen opened from here show when
        // the user returns.
        updateMasterStatusColor(getActivity(), binding.newClientsStatus);

        updateSmsStatusColor(getActivity(), binding.smsStatus);
    }

    /**
     * Returns true when there is no activity or no current master, without touching the view;
     * otherwise shows the dot, colors it from the effective marketplace status and returns true
     * only if that color equals 0xFF50C050.
     */
    public static boolean updateMasterStatusColor(Activity activity, ImageView statusImageView) {
        if (activity == null) {
            return true;
        }

        Master master = GlobalData.getInstance().getCurrentMaster();

        if (master == null) {
            return true;
        }

        // The Avito dot is looked up in the activity, not the holder, and shows only while
        // integration is enabled and not yet agreed to; absent views are skipped.
        View avitoStatus = activity.findViewById(R.id.avito_status);
        if (avitoStatus != null) {
            avitoStatus.setVisibility((AvitoHelper.isIntegrationEnabled()) && !AvitoHelper.isAgreedToIntegrate() ? View.VISIBLE : View.GONE);
        }

        statusImageView.setVisibility(View.VISIBLE);
        // The image's drawable must be a GradientDrawable, or this cast throws ClassCastException;
        // setColor recolors it in place.
        GradientDrawable shapeDrawable = (GradientDrawable) statusImageView.getDrawable();

        int color = CatalogueFragment.statusColor(master.getEffectiveMarketplaceStatus());
        shapeDrawable.setColor(color);

        return color == 0xFF50C050;
    }

    /**
     * Returns false only when the dot is shown with 0xFFC05050; no activity, no master, or the
     * else branch all return true.
     */
    public static boolean updateSmsStatusColor(Activity activity, ImageView statusImageView) {
        if (activity == null) {
            return true;
        }

        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master == null) {
            return true;
        }
        // Shown when SMS settings exist and the server is available, and SMS is allowed or
        // TaskManager is not connected or not ready. Example: settings present, server available,
        // not connected gives the visible 0xFFC05050 dot.
        if (SmsSettingsFragment.hasAnySettings() && TaskManager.instance.isServerAvailable() && (TaskManager.instance.isSmsAllowed() || !TaskManager.instance.isConnected() || !TaskManager.instance.isReady())) {
            statusImageView.setVisibility(View.VISIBLE);
            GradientDrawable shapeDrawable = (GradientDrawable) statusImageView.getDrawable();
            shapeDrawable.setColor(0xFFC05050);
        } else {
            // In this branch the dot is always made invisible; with the server available it
            // returns before recoloring, otherwise it gets 0xFFC0C050 while still invisible.
            boolean noStatus = TaskManager.instance.isServerAvailable();
            statusImageView.setVisibility(View.INVISIBLE);
            if (noStatus) {
                return true;
            }
            GradientDrawable shapeDrawable = (GradientDrawable) statusImageView.getDrawable();
            shapeDrawable.setColor(0xFFC0C050);
            return true;
        }

        return false;
    }
}
