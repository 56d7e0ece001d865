/*
 * Routes clicks from many screens through one View.OnClickListener: each instance holds an integer
 * kind and a target object, and onClick switches on kind, casts target to the type that case
 * expects and runs that screen's action. The actions include finishing or dismissing screens,
 * launching activities for results, toggling selections, calling repository or API methods with
 * callbacks, and opening editor fragments. The code that builds a router must pair kind and target
 * correctly, because a target of another type throws ClassCastException only at click time. Kinds
 * without a case, including 23 and any value above 28, fall to the default branch, which treats
 * target as a ServiceEditFragment. Several branches read the clicked view's tag, so those views
 * must carry the tag type that branch casts to.
 */
package app.handlers;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.analytics.Analytics.AnalyticsEvent;
import app.api.callbacks.PromoCodeCallback;
import app.api.callbacks.SalonRepository;
import app.convert.ServicesStep;
import app.data.SalonQueries;
import app.event.EventActivity;
import app.filter.DispatchFunction;
import app.onboarding2.OnboardingStartFragment;
import app.onboarding4.OnboardingVideoFragment;
import app.partner.offers.PartnerOffersAdapter;
import app.profile.helpers.CatalogueFragment;
import app.reflect.EntityChangeTracker;
import app.ui.actions.RejectReasonFragment;
import app.schedule.dialogs.SlotsCallback;
import app.schedule.dialogs.SlotsScheduleDialog;
import app.screens.ChooseServiceFragment;
import app.screens.MasterProfileFragment;
import app.session.edit.ClientCardSection;
import app.session.edit.NotificationsSection;
import app.session.edit.StockOperationClickListener;
import app.session.edit.StockSessionFragment;
import app.sessioncard.ConfirmationSection;
import app.sessioncard.SessionCard;
import app.util2.AppUtils;


import salon.paywall.PaywallNavigator;
import app.ui.ContactsMapperArgsAlt;

import java.math.BigDecimal;
import java.util.HashSet;

import onboarding2.OnboardingPresentFragment;
import onboarding2.WebViewFragment;

import partner.DropdownCollapseListener;
import partner.DropdownExpandListener;
import partner.PartnerOffersFragment;

import payment.WithdrawStatusCallback;

import registration.schedule.RegistrationStepCallback;
import registration.schedule.WeekScheduleView;
import registration.service.edit.ServiceAvailabilityFragment;
import registration.service.edit.ServiceDescriptionFragment;
import registration.service.edit.ServiceDurationFragment;
import registration.service.edit.ServiceEditBaseFragment;
import registration.service.edit.ServiceEditFragment;
import registration.service.edit.ServiceKindFragment;
import registration.service.edit.ServicePlaceFragment;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.managers.new_sms.ui.SmsStatusActivity;
import ru.dalvetix.managers.onboarding_course.TaskCompletedActivity;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.VideoPlayerActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.marketing.template_edit.ChannelSelectionActivity;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;
import ru.dalvetix.screens.newclients.card.dialogs.ZeroMoneyDialog;
import ru.dalvetix.screens.newclients.card.view.SessionMoneyInput;
import ru.dalvetix.screens.newclients.menu.MenuHintActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyCommentDialogActivity;
import ru.dalvetix.screens.onboarding2.present.Onboarding2PresentActivity;
import ru.dalvetix.screens.partner.DropdownLayout;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;
import ru.dalvetix.screens.partner.PromocodeResultHandler;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;
import ru.dalvetix.screens.vaccination.VaccinationCerfsActivity;
import ru.dalvetix.slideup.SlideUpActivity;

import tasks.TaskManager;

import trust.ApiProvider;

import helpers.QueryBuilder;
import helpers.ViewInflater;
import helpers.UrlHelper;
import androidx.fragment.app.FragmentTransaction;
import app.sessioncard.OpenProfileCallback;

/** Shared click listener; {@code kind} selects which handler runs on {@code target}. */
public final class ClickRouter implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick; it is fixed at construction, so one instance always
     * performs the same action.
     */
    public final int kind;
    /**
     * Receiver of the action; its runtime type must match the cast made by the branch that kind
     * selects, and that cast is repeated on every click.
     */
    public final Object target;

    /**
     * Arguments come as target first and kind second, the reverse of the field order.
     */
    public ClickRouter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Every branch returns after its action, so no case falls through, and the flags below start
     * again from their defaults on each click because they are locals.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // These flags are shared across cases. z means "dropdown expanded" in case 18, is_read is
        // the read flag in case 19, and moneyInputEmpty means "money input empty" in case 6.
        boolean z = false;
        boolean is_read = false;
        boolean moneyInputEmpty = true;
        switch (this.kind) {
            case 0:
                TaskCompletedActivity taskCompletedActivity = (TaskCompletedActivity) this.target;
                taskCompletedActivity.finish();
                return;
            case 1:
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) this.target;
                videoPlayerActivity.finish();
                return;
            // Closes the slide-up through its own dismissSlideUp method rather than calling
            // finish.
            case 2:
                SlideUpActivity slideUpActivity = (SlideUpActivity) this.target;
                slideUpActivity.dismissSlideUp();
                return;
            case 3:
                MasterProfileFragment masterProfileFragment = (MasterProfileFragment) this.target;
                AnalyticsEvent.ViewProfileMenuVaccination.send();
                FragmentActivity activity = masterProfileFragment.getActivity();
                QueryBuilder.startActivity(activity, VaccinationCerfsActivity.class);
                return;
            case 4:
                ChannelSelectionActivity channelSelectionActivity = (ChannelSelectionActivity) this.target;
                // The clicked row's tag holds the channel key, and that same string is what
                // selectedChannels stores, so each channel row needs a distinct tag.
                String str = (String) v.getTag();
                // Clicking an already selected channel only removes it; none of the checks below
                // run when a channel is deselected.
                if (channelSelectionActivity.selectedChannels.contains(str)) {
                    channelSelectionActivity.selectedChannels.remove(str);
                } else {
                    // For the on-device SMS channel, the task manager's state picks one step:
                    // offline opens the status screen for a result, online but not ready starts
                    // login, and ready posts a check. None of these steps stops the channel from
                    // being added further down.
                    if ("sms_android".equals(str)) {
                        TaskManager taskManager = TaskManager.instance;
                        if (!taskManager.isOnline()) {
                            SmsStatusActivity.launchForResult(channelSelectionActivity, 4934);
                        } else if (!taskManager.isReady()) {
                            taskManager.startLogin(channelSelectionActivity);
                        } else {
                            // The posted callback checks connection and readiness again when it
                            // runs, and starts login only if the manager is connected but not
                            // ready at that moment.
                            taskManager.runNow(() -> {
                                if (taskManager.isConnected() && !taskManager.isReady()) {
                                    taskManager.startLogin(channelSelectionActivity);
                                }
                            });
                        }
                    }
                    // The reminder channel is added only inside the callback handed to the paywall
                    // gate, with null as the last argument, while every other channel is added at
                    // once.
                    if ("reminder".equals(str)) {
                        PaywallNavigator.gate.gateActivityFeature(channelSelectionActivity, "reminders_via_messengers", () -> channelSelectionActivity.selectedChannels.add(str), null);
                    } else {
                        channelSelectionActivity.selectedChannels.add(str);
                    }
                }
                ((ImageView) v.findViewById(R.id.selected)).setImageResource(channelSelectionActivity.selectedChannels.contains(str) ? R.drawable.ic_slot_enabled : R.drawable.ic_slot_disabled);
                return;
            case 5:
                WhatsappFloatingService whatsappFloatingService = (WhatsappFloatingService) this.target;
                whatsappFloatingService.stopSelf();
                return;
            case 6:
                ConfirmationSection confirmationSection = (ConfirmationSection) this.target;
                // The keyboard is hidden on both paths, before the amount is checked.
                SessionMoneyInput sessionMoneyInput2 = confirmationSection.moneyInput;
                AppUtils.hideKeyboard(sessionMoneyInput2.getContext(), sessionMoneyInput2.moneyInput);
                SessionMoneyInput sessionMoneyInput3 = confirmationSection.moneyInput;
                // Only a zero-length input counts as empty, so any typed character, even a space,
                // leads to the save path.
                if (sessionMoneyInput3.moneyInput.getText().length() != 0) {
                    moneyInputEmpty = false;
                }
                if (moneyInputEmpty) {
                    EventActivity eventActivity = confirmationSection.activity;
                    // An empty amount opens the zero-money dialog for a result instead of saving,
                    // and overridePendingTransition(0, 0) turns off the enter and exit animations.
                    eventActivity.startActivityForResult(new Intent(eventActivity, ZeroMoneyDialog.class), 2004);
                    eventActivity.overridePendingTransition(0, 0);
                    return;
                }
                // After the amount is saved, an event not yet handled is marked done.
                confirmationSection.saveThen(() -> {
                    if (!confirmationSection.activity.isEventHandled(confirmationSection.event)) {
                        SalonRepository.getInstance().markEventDone(confirmationSection.event, new OpenProfileCallback(confirmationSection));
                    }
                });
                return;
            case 7:
                ((SessionCard) this.target).startCall();
                return;
            case 8:
                ZeroMoneyDialog zeroMoneyDialog = (ZeroMoneyDialog) this.target;
                // Result code 1 equals Activity.RESULT_FIRST_USER; it is set before onBackPressed
                // so the activity that started this dialog with request 2004 receives it.
                zeroMoneyDialog.setResult(1);
                zeroMoneyDialog.onBackPressed();
                return;
            case 9:
                NotificationsSection notificationsSection = (NotificationsSection) this.target;
                ComponentActivity sectionActivity = notificationsSection.activity;
                // The customer settings are chosen with Boolean.FALSE and then cast to Parcelable
                // for the extra, so SmsSettings must implement Parcelable or the cast fails.
                SmsSettings settings = notificationsSection.getSession().smsSettings.selectCustomerSettings(Boolean.FALSE);
                SmsSetting.Target customer = SmsSetting.Target.customer;
                Intent settingsIntent = new Intent(sectionActivity, AddSmsSettingActivity.class);
                settingsIntent.putExtra(AddSmsSettingActivity.EXTRA_SMS_SETTINGS, (Parcelable) settings);
                // The target is sent as its enum ordinal, and the receiving screen can only map it
                // back through the same declaration order, so reordering SmsSetting.Target changes
                // what is sent.
                settingsIntent.putExtra(AddSmsSettingActivity.EXTRA_SMS_TARGET, customer.ordinal());
                sectionActivity.startActivityForResult(settingsIntent, 1271);
                return;
            case 10:
                ((ClientCardSection) this.target).callClient();
                return;
            case 11:
                StockSessionFragment stockSessionFragment = (StockSessionFragment) this.target;
                // The order of these items fixes the index the dialog passes to
                // StockOperationClickListener: 0 is sell and 1 is outcome, so keep that listener
                // in step if items are added or reordered.
                String[] strArr = {stockSessionFragment.activity.getString(R.string.store_session_add_operation_sell), stockSessionFragment.activity.getString(R.string.store_session_add_operation_outcome)};
                AlertDialog.Builder builder = new AlertDialog.Builder(stockSessionFragment.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(R.string.store_session_add_operation);
                builder.setItems(strArr, new StockOperationClickListener(stockSessionFragment));
                builder.create().show();
                return;
            case 12:
                MenuHintActivity menuHintActivity = (MenuHintActivity) this.target;
                Intent intent = new Intent();
                // The option the hint screen was opened with is echoed back, defaulting to 0 when
                // absent.
                intent.putExtra("EXTRA_OPTION", menuHintActivity.getIntent().getIntExtra("EXTRA_OPTION", 0));
                // The result is set before onBackPressed so it is in place when the activity
                // closes.
                menuHintActivity.setResult(Activity.RESULT_OK, intent);
                menuHintActivity.onBackPressed();
                return;
            case 13:
                EmptyCommentDialogActivity emptyCommentDialogActivity = (EmptyCommentDialogActivity) this.target;
                emptyCommentDialogActivity.onBackPressed();
                emptyCommentDialogActivity.setResult(Activity.RESULT_OK);
                return;
            case 14:
                RejectReasonFragment rejectReasonFragment = (RejectReasonFragment) this.target;
                rejectReasonFragment.dismiss();
                return;
            case 15:
                OnboardingStartFragment onboardingStartFragment = (OnboardingStartFragment) this.target;
                AnalyticsEvent.SignIn.send();
                ComponentActivity hostActivity = onboardingStartFragment.getActivity();
                // Login is started from the host activity rather than the fragment, so the result
                // for request 123 goes to the activity's onActivityResult.
                hostActivity.startActivityForResult(new Intent(hostActivity, LoginActivity.class), 123);
                return;
            case 16:
                OnboardingVideoFragment onboardingVideoFragment = (OnboardingVideoFragment) this.target;
                AnalyticsEvent.OnBoardingNewbieFinal.send();
                // The final onboarding event is logged before ContactsMapperArgsAlt.instance28 is
                // dispatched to the fragment's state holder.
                onboardingVideoFragment.getStateHolder().dispatch(ContactsMapperArgsAlt.instance28);
                return;
            case 17:
                Onboarding2PresentActivity onboarding2PresentActivity = (Onboarding2PresentActivity) this.target;
                // The button works in two steps: while the present fragment is showing, a click
                // swaps in the web view fragment, relabels the button and logs the step event;
                // once another fragment is current, a click logs the final event and finishes.
                if (onboarding2PresentActivity.currentFragment instanceof OnboardingPresentFragment) {
                    // currentFragment is updated before the transaction, so the next click sees
                    // the web view fragment and takes the finishing path.
                    onboarding2PresentActivity.currentFragment = new WebViewFragment();
                    FragmentManager supportFragmentManager = onboarding2PresentActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_host, onboarding2PresentActivity.currentFragment, null);
                    transaction.commit();
                    onboarding2PresentActivity.continueButton.setText(R.string.onboarding2_present_continue);
                    AnalyticsEvent.Registration8Step.send();
                    return;
                }
                AnalyticsEvent.RegistrationFinal.send();
                onboarding2PresentActivity.finish();
                return;
            case 18:
                DropdownLayout dropdownLayout = (DropdownLayout) this.target;
                DropdownLayout.PreExpandListener preExpandListener = dropdownLayout.preExpandListener;
                // Both listeners on the layout are cast to the partner details handlers, so any
                // other implementation set on the layout throws ClassCastException here.
                if (preExpandListener != null) {
                    PartnerDetailsActivity.PreExpandHandler preExpandHandler = (PartnerDetailsActivity.PreExpandHandler) preExpandListener;
                    // An offer without a promocode that uses storage requests one before expanding
                    if (TextUtils.isEmpty(preExpandHandler.activity.offer.promocode) && preExpandHandler.activity.offer.use_storage) {
                        // TextUtils.isEmpty treats a null promocode the same as an empty one, so
                        // either one takes this request path.
                        SalonRepository salonRepository = SalonRepository.getInstance();
                        PartnerOffer offer = preExpandHandler.activity.offer;
                        PromocodeResultHandler resultHandler = new PromocodeResultHandler(preExpandHandler);
                        SalonsAPI api = ApiProvider.getApi();
                        AppUtils.showProgress(false);
                        // This path returns after sending the request, so the click does not
                        // toggle the dropdown; the callback receives the offer and a result
                        // handler that wraps the pre-expand handler.
                        api.postOfferPromocode(salonRepository.getSessionKey(), offer.id, new PromoCodeCallback(offer, resultHandler));
                        return;
                    }
                }
                // A divider visibility of VISIBLE is read as "currently expanded".
                if (dropdownLayout.divider.getVisibility() == View.VISIBLE) {
                    z = true;
                }
                DropdownLayout.DropdownListener dropdownListener = dropdownLayout.listener;
                if (dropdownListener != null) {
                    PartnerDetailsActivity.DropdownHandler dropdownHandler = (PartnerDetailsActivity.DropdownHandler) dropdownListener;
                    // The promocode is copied to the clipboard only on expand.
                    if (!z) {
                        ((ClipboardManager) dropdownHandler.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(dropdownHandler.activity.getString(R.string.partner_promocode), dropdownHandler.activity.offer.promocode));
                        Toast.makeText(dropdownHandler.activity, R.string.partner_promocode_to_clipboard, Toast.LENGTH_SHORT).show();
                    }
                }
                // The header arrow points up after an expand and down after a collapse.
                int downArrow = R.drawable.ic_arrow_down;
                if (!z) {
                    dropdownLayout.header.setCompoundDrawablesWithIntrinsicBounds(0, 0, !z ? R.drawable.ic_arrow_up : downArrow, 0);
                    // Index 0 of content is never touched; only children from index 1 are shown or
                    // hidden, so with four children, indices 1 to 3 change.
                    for (int index = 1; index < dropdownLayout.content.getChildCount(); index++) {
                        dropdownLayout.content.getChildAt(index).setVisibility(View.VISIBLE);
                    }
                    // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0 on both axes, so
                    // getMeasuredHeight returns the natural height with every child visible, and
                    // that height becomes the animation's end value.
                    dropdownLayout.measure(0, 0);
                    // ObjectAnimator drives the "height" property through a setHeight(int) method
                    // on DropdownLayout; with only an end value given, it starts from the current
                    // height and runs for 300 ms, slowing toward the end.
                    ObjectAnimator ofInt = ObjectAnimator.ofInt(dropdownLayout, "height", dropdownLayout.getMeasuredHeight());
                    ofInt.setDuration(300L);
                    ofInt.setInterpolator(new DecelerateInterpolator());
                    ofInt.addListener(new DropdownExpandListener(dropdownLayout));
                    ofInt.start();
                    return;
                }
                dropdownLayout.header.setCompoundDrawablesWithIntrinsicBounds(0, 0, !z ? R.drawable.ic_arrow_up : downArrow, 0);
                // Collapse hides the extra children only long enough to measure the smaller
                // height, then makes them visible again so they stay drawn while the height
                // shrinks to that value.
                for (int index = 1; index < dropdownLayout.content.getChildCount(); index++) {
                    dropdownLayout.content.getChildAt(index).setVisibility(View.GONE);
                }
                dropdownLayout.measure(0, 0);
                for (int index = 1; index < dropdownLayout.content.getChildCount(); index++) {
                    dropdownLayout.content.getChildAt(index).setVisibility(View.VISIBLE);
                }
                ObjectAnimator ofInt2 = ObjectAnimator.ofInt(dropdownLayout, "height", dropdownLayout.getMeasuredHeight());
                ofInt2.setDuration(300L);
                ofInt2.setInterpolator(new DecelerateInterpolator());
                ofInt2.addListener(new DropdownCollapseListener(dropdownLayout));
                ofInt2.start();
                return;
            case 19:
                PartnerOffersAdapter.OfferClickListener offerClickListener = (PartnerOffersAdapter.OfferClickListener) this.target;
                // The row's tag must be the PartnerOffer that row shows.
                PartnerOffer partnerOffer = (PartnerOffer) v.getTag();
                // A null listener makes the click do nothing.
                if (offerClickListener != null) {
                    PartnerOffersFragment.OfferClickHandler offerClickHandler = (PartnerOffersFragment.OfferClickHandler) offerClickListener;
                    // Only when the fragment allows online access is the offer marked read locally
                    // and the list refreshed; is_read then passes true to the details screen, and
                    // false otherwise.
                    if (offerClickHandler.fragment.isOnlineAllowed()) {
                        partnerOffer.is_read = true;
                        offerClickHandler.fragment.offersAdapter.notifyDataSetChanged();
                        is_read = true;
                    }
                    PartnerDetailsActivity.start(offerClickHandler.fragment, partnerOffer, is_read);
                    return;
                }
                return;
            case 20:
                ((WithdrawStatusCallback) this.target).outer.startWithdraw();
                return;
            case 21:
                CatalogueFragment catalogueFragment = (CatalogueFragment) this.target;
                // UrlHelper.appendSessionKey is applied to a builder holding the fixed base
                // address, then ViewInflater.concat adds the premium wizard parameter, and the
                // result reaches WebViewActivity under the url_extra key.
                String url = ViewInflater.concat(UrlHelper.appendSessionKey(new StringBuilder().append("https://app.example/masters/me?session_key=")), "&show_wizard_page=premium");
                Intent webIntent = new Intent(catalogueFragment.getActivity(), WebViewActivity.class);
                webIntent.putExtra("url_extra", url);
                catalogueFragment.getActivity().startActivity(webIntent);
                return;
            case 22:
                LoginActivity loginActivity = (LoginActivity) this.target;
                loginActivity.finish();
                return;
            case 24:
                WeekScheduleView weekScheduleView = (WeekScheduleView) this.target;
                // A current master is required here; the shared object is changed in place, so
                // other readers see the new status before the server answers.
                Master currentMaster = GlobalData.getInstance().getCurrentMaster();
                // The status is written on the shared current-master object before the update is
                // sent. On failure the callback restores the previous status.
                String previousStatus = currentMaster.registration_status;
                currentMaster.registration_status = "6";
                SalonRepository.getInstance().updateMaster(currentMaster, new RegistrationStepCallback(weekScheduleView, currentMaster, previousStatus));
                return;
            case 25:
                WeekScheduleView.DayRow dayRow = (WeekScheduleView.DayRow) this.target;
                // The clicked day view's tag must be an Integer weekday index; it reaches the
                // dialog as the ARG_WEEK_DAY_INDEX argument.
                int intValue = ((Integer) v.getTag()).intValue();
                Fragment fragment = dayRow.owner.fragment;
                Bundle bundle = new Bundle();
                bundle.putInt("RegScheduleDialog.ARG_WEEK_DAY_INDEX", intValue);
                SlotsScheduleDialog slotsScheduleDialog = new SlotsScheduleDialog();
                slotsScheduleDialog.setArguments(bundle);
                // The dialog is shown into top_parent_view through the host activity's support
                // fragment manager.
                slotsScheduleDialog.show(R.id.top_parent_view, dayRow.owner.fragment.getActivity().getSupportFragmentManager());
                return;
            case 26:
                SlotsScheduleDialog scheduleDialog = (SlotsScheduleDialog) this.target;
                // The current master's public_work_slots are sent as they are at the moment of the
                // click, and SlotsCallback is given the dialog to act on the response.
                SalonRepository.getInstance().saveFixedSlots(GlobalData.getInstance().getCurrentMaster().public_work_slots, new SlotsCallback(scheduleDialog));
                return;
            case 27:
                AppUtils.launchForResult((Fragment) this.target, 2214);
                return;
            case 28:
                ServicesStep.ServicesAdapter servicesAdapter = (ServicesStep.ServicesAdapter) this.target;
                // The row's tag carries the ServiceItem, and item.service is null for entries
                // without a stored service.
                ServicesStep.ServicesAdapter.ServiceItem item = (ServicesStep.ServicesAdapter.ServiceItem) v.getTag();
                // The group tree comes from ServiceGroupNode.fromGroups, which takes all
                // professional groups and a one-element set holding the selected kind's group id;
                // the tree is then searched by the item's name.
                HashSet hashSet = new HashSet();
                hashSet.add(Integer.valueOf(servicesAdapter.getOwner().selectedKind.services_group_id));
                ChooseServiceFragment.ServiceGroupNode node = ChooseServiceFragment.ServiceGroupNode.fromGroups(SalonQueries.getAllProfGroups(), hashSet).findNodeByName(item.name);
                // If a node matches the item's name, its group id is used; if none does, the
                // service falls back to the selected kind's own group id.
                int groupId = node != null ? node.group.id : servicesAdapter.getOwner().selectedKind.services_group_id;
                Service service = item.service;
                // A missing service is created here. The name is copied unless the item is the
                // add-service entry, found by comparing its name with that localized label, so
                // that entry opens the editor with no name set.
                if (service == null) {
                    service = new Service();
                    if (!servicesAdapter.getOwner().fragment.getString(R.string.choose_service_from_base_add_service).equals(item.name)) {
                        service.name = item.name;
                    }
                    service.master_kind_id = servicesAdapter.getOwner().selectedKind.id;
                    service.group_id = groupId;
                }
                Bundle serviceArgs = new Bundle();
                serviceArgs.putParcelable("RegServiceEditFragment.ARG_SERVICE", service);
                ServiceEditFragment serviceEditFragment = new ServiceEditFragment();
                serviceEditFragment.setArguments(serviceArgs);
                // This branch opens the editor through the owner fragment's getFragmentManager(),
                // while the sub-editors below use the activity's support fragment manager.
                serviceEditFragment.show(R.id.top_parent_view, servicesAdapter.getOwner().fragment.getFragmentManager());
                return;
            default:
                // The view id picks the action: each sub-editor opens from either its layout id or
                // its text id, an id that matches nothing does nothing, and the save id runs
                // validation.
                ServiceEditFragment editFragment = (ServiceEditFragment) this.target;
                int id = v.getId();
                if (id != R.id.save) {
                    if (id != R.id.reg_srv_category && id != R.id.reg_srv_category_text) {
                        if (id != R.id.reg_srv_duration && id != R.id.reg_srv_duration_text) {
                            if (id != R.id.reg_srv_desc_layout && id != R.id.reg_srv_desc_text) {
                                if (id != R.id.reg_srv_place && id != R.id.reg_srv_place_text) {
                                    // Each sub-editor gets the same service object through
                                    // ServiceEditBaseFragment.newInstance with its own request
                                    // code (availability 1005, place 1004, description 1001,
                                    // duration 1002, kind 1003) and is shown into top_parent_view.
                                    if (id == R.id.reg_srv_availability || id == R.id.reg_srv_availability_text) {
                                        ServiceAvailabilityFragment serviceAvailabilityFragment = new ServiceAvailabilityFragment();
                                        Service service1 = editFragment.service;
                                        ServiceEditBaseFragment.newInstance(serviceAvailabilityFragment, service1, 1005);
                                        serviceAvailabilityFragment.show(R.id.top_parent_view, editFragment.getActivity().getSupportFragmentManager());
                                        return;
                                    }
                                    return;
                                }
                                ServicePlaceFragment servicePlaceFragment = new ServicePlaceFragment();
                                Service service2 = editFragment.service;
                                ServiceEditBaseFragment.newInstance(servicePlaceFragment, service2, 1004);
                                servicePlaceFragment.show(R.id.top_parent_view, editFragment.getActivity().getSupportFragmentManager());
                                return;
                            }
                            ServiceDescriptionFragment serviceDescriptionFragment = new ServiceDescriptionFragment();
                            Service service3 = editFragment.service;
                            ServiceEditBaseFragment.newInstance(serviceDescriptionFragment, service3, 1001);
                            serviceDescriptionFragment.show(R.id.top_parent_view, editFragment.getActivity().getSupportFragmentManager());
                            return;
                        }
                        ServiceDurationFragment serviceDurationFragment = new ServiceDurationFragment();
                        Service service4 = editFragment.service;
                        ServiceEditBaseFragment.newInstance(serviceDurationFragment, service4, 1002);
                        serviceDurationFragment.show(R.id.top_parent_view, editFragment.getActivity().getSupportFragmentManager());
                        return;
                    }
                    ServiceKindFragment serviceKindFragment = new ServiceKindFragment();
                    Service service5 = editFragment.service;
                    ServiceEditBaseFragment.newInstance(serviceKindFragment, service5, 1003);
                    serviceKindFragment.show(R.id.top_parent_view, editFragment.getActivity().getSupportFragmentManager());
                    return;
                }
                // Save writes the name and then the price onto the service before the checks
                // finish, so a rejected save still leaves both on editFragment.service. Checks run
                // in order (empty name, zero duration, zero group, duplicate name), and the first
                // one that fails shows an alert and stops.
                editFragment.service.name = editFragment.nameInput.getText().toString();
                Service service6 = editFragment.service;
                // Only a zero-length name fails this check; a name made only of spaces passes.
                if (service6.name.isEmpty()) {
                    AppUtils.showAlert(editFragment.getActivity(), editFragment.getResources().getString(R.string.new_session_wrong_time_alert_title), editFragment.getResources().getString(R.string.create_service_alert_empty_name));
                    return;
                }
                Service service7 = editFragment.service;
                // The price text is parsed with BigDecimal.ZERO passed as the fallback value.
                service7.price = AppUtils.parseBigDecimal(editFragment.priceInput.getText().toString(), BigDecimal.ZERO);
                Service service8 = editFragment.service;
                // Duration is compared with exactly 0.0f, the default value of a float field.
                if (service8.duration == 0.0f) {
                    AppUtils.showAlert(editFragment.getActivity(), editFragment.getResources().getString(R.string.new_session_wrong_time_alert_title), editFragment.getResources().getString(R.string.create_service_alert_empty_time));
                    return;
                }
                // A group_id of 0 is rejected with the select-category message.
                if (service8.group_id == 0) {
                    AppUtils.showAlert(editFragment.getActivity(), editFragment.getResources().getString(R.string.new_session_wrong_time_alert_title), editFragment.getResources().getString(R.string.consumption_select_category));
                    return;
                } else if (AppUtils.firstOrNull((java.util.List<Service>) EntityChangeTracker.resolveChanges(DispatchFunction.SERVICE_ID_GETTER, SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster()), Service.class), s -> s.id != editFragment.service.id && s.name.equals(editFragment.service.name)) != null) {
                    AppUtils.showAlert(editFragment.getActivity(), editFragment.getResources().getString(R.string.new_session_wrong_time_alert_title), editFragment.getResources().getString(R.string.create_service_alert_used_name));
                    return;
                } else if (editFragment.pendingPhotos.isEmpty()) {
                    editFragment.saveService();
                    return;
                } else {
                    editFragment.uploadPhotos();
                    return;
                }
        }
    }
}
