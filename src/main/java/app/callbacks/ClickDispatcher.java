/*
 * Routes clicks from many screens through one switch. Most kinds do a single step on target: they
 * finish or back out of a screen, start another activity, dismiss a dialog, or toggle a checkbox.
 * Kinds 4, 19 and 22 branch on the target's state or on the clicked view's id. The dispatcher
 * keeps no state beyond the final kind and target set in the constructor, so one instance always
 * does the same thing.
 */
package app.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.calendar2.AfterBreakSettings;
import ru.eldenex.screens.chatnote.chat.ConversationAdapter;
import app.collections.CollectionUtils;
import registration3.EmptyCallback;
import registration3.RegistrationConfirmView;
import app.connection.ConnectionManager;
import app.event.EventActivity;
import app.screens.SessionEditFragment;
import app.inputcontent.ActionDispatcher;
import helpers.UrlHelper;
import app.filter.LoginCallback;
import app.marketing.notice.NoticeContactsView;
import onboarding2.OnboardingPresentFragment;
import onboarding.OnboardingSurveyFragment;
import app.onboarding2.OnboardingTypeFragment;
import app.onboarding4.OnboardingVideoFragment;
import payment.WithdrawStatusCallback;
import app.schedule.dialogs.WeekScheduleDialog;
import app.registration.EditServiceDescriptionFragment;
import app.convert.DeleteServiceClickListener;
import app.convert.ServicesStep;
import app.sessioncard.ConfirmationSection;
import app.master.profile.ProfileSettings;
import app.registration2.ResendTimer;
import app.util2.AppUtils;


import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.screens.DebtReminderActivity;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.VideoPlayerActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ZeroMoneyDialog;
import ru.dalvetix.screens.newclients.menu.MenuHintActivity;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyReasonDialogActivity;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;
import ru.dalvetix.screens.profile.MarketplaceRulesActivity;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.PasswordRecoverActivity;
import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakDurationActivity;
import ru.dalvetix.screens.schedule_reminder.ScheduleRemindActivity;
import kotlin.jvm.internal.Intrinsics;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKScope;

/**
 * One click listener shared by many screens. kind picks the branch, and target is cast to the type
 * that branch expects, so a mismatched pair throws ClassCastException on click. Any kind without its
 * own case falls to the default branch, which treats target as a ScheduleRemindActivity.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Intent intent;
        switch (kind) {
            case 0:
                DebtReminderActivity activity = (DebtReminderActivity) this.target;
                // The reminder screen is finished before the web view is launched. A finishing
                // Activity can still start another one, and the reminder is not left on the back
                // stack.
                activity.finish();
                Objects.requireNonNull(Analytics.instance);
                // The builder passed to withSessionKey already ends with the session_key=
                // parameter name, and the full URL goes to WebViewActivity under "url_extra".
                String url = UrlHelper.withSessionKey(new StringBuilder().append("https://studio.example/masters/me?session_key="));
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url_extra", url);
                activity.startActivity(intent);
                return;
            case 2:
                ConversationAdapter.ConversationViewHolder conversationHolder = (ConversationAdapter.ConversationViewHolder) this.target;
                // A holder that is not yet bound to a conversation ignores the click. Otherwise
                // the chat opens for that conversation's id, with the clicked view's context as
                // the Activity.
                if (conversationHolder.conversation != null) {
                    ChatActivity.startChatForConversation((Activity) view.getContext(), conversationHolder.conversation.id);
                }
                return;
            case 3:
                AfterBreakSettings afterBreakSettings = (AfterBreakSettings) this.target;
                Fragment fragment = afterBreakSettings.fragment;
                intent = new Intent(fragment.getActivity(), AfterSessionBreakDurationActivity.class);
                intent.putExtra(AfterSessionBreakDurationActivity.EXTRA_FOR_SERVICE, true);
                // Starting through the fragment, not its activity, sends the 2492 result to the
                // fragment's own onActivityResult.
                fragment.startActivityForResult(intent, 2492);
                return;
            case 4:
                SessionEditFragment sessionEditFragment = (SessionEditFragment) this.target;
                // When online saving is not allowed, a new event is saved offline only if offline
                // mode is preferred. Editing an existing event, or not preferring offline, shows
                // the only-online message instead.
                if (!sessionEditFragment.isOnlineAllowed()) {
                    if (!ConnectionManager.instance.isOfflinePreferred() || sessionEditFragment.existingEvent != null) {
                        AppUtils.showMessage(sessionEditFragment.getActivity(), R.string.only_online_mode);
                        return;
                    }
                    sessionEditFragment.saveOffline();
                    return;
                } else if (sessionEditFragment.contactHolder == null || sessionEditFragment.contactHolder.getContact() == null || sessionEditFragment.contactHolder.getContact().id >= 0) {
                    // Modes 2, 3 and 5 end in validateAndSave, mode 4 saves a non-working event,
                    // and mode 1 chooses by the switch. Any other mode makes the click do nothing.
                    // Example: mode 5 passes the tests for 1, 2, 3 and 4 and reaches the
                    // validateAndSave call after the nested block.
                    int mode = sessionEditFragment.mode;
                    if (mode != 1) {
                        if (mode != 2) {
                            if (mode != 3) {
                                if (mode == 4) {
                                    sessionEditFragment.saveNonWorkingEvent();
                                    return;
                                } else if (mode != 5) {
                                    return;
                                }
                            }
                            sessionEditFragment.validateAndSave();
                            return;
                        }
                        sessionEditFragment.validateAndSave();
                        return;
                    } else if (sessionEditFragment.nonWorkingSwitch.isChecked()) {
                        sessionEditFragment.saveNonWorkingEvent();
                        return;
                    } else if (sessionEditFragment.isOnlineAllowed()) {
                        sessionEditFragment.validateAndSave();
                        return;
                    } else {
                        sessionEditFragment.saveOffline();
                        return;
                    }
                } else {
                    sessionEditFragment.saveOffline();
                    return;
                }
            case 5:
                ((NoticeContactsView) this.target).openContactPicker();
                return;
            case 6:
                MasterRemindSettingsActivity masterRemindSettingsActivity = (MasterRemindSettingsActivity) this.target;
                int noneValue = MasterRemindSettingsActivity.NONE;
                Objects.requireNonNull(masterRemindSettingsActivity);
                // Request code 3 sends the NewClientsSettingsActivity result back to this
                // activity's onActivityResult.
                masterRemindSettingsActivity.startActivityForResult(new Intent(masterRemindSettingsActivity, NewClientsSettingsActivity.class), 3);
                return;
            case 7:
                ((ConfirmationSection) this.target).activity.finish();
                return;
            case 8:
                BaseMessageActivity baseMessageActivity = (BaseMessageActivity) this.target;
                String extraHeader = BaseMessageActivity.EXTRA_HEADER;
                baseMessageActivity.onBackPressed();
                return;
            case 9:
                ZeroMoneyDialog zeroMoneyDialog = (ZeroMoneyDialog) this.target;
                int defaultValue = ZeroMoneyDialog.DEFAULT_VALUE;
                // Result 1 is stored before onBackPressed, so it is already in place if that call
                // finishes the screen.
                zeroMoneyDialog.setResult(1);
                zeroMoneyDialog.onBackPressed();
                return;
            case 10:
                ((EventActivity) this.target).onBackPressed();
                return;
            case 11:
                MenuHintActivity menuHintActivity = (MenuHintActivity) this.target;
                int defaultOption = MenuHintActivity.DEFAULT_OPTION;
                // RESULT_OK is stored before onBackPressed for the same reason, so the caller sees
                // it when the hint closes.
                menuHintActivity.setResult(Activity.RESULT_OK);
                menuHintActivity.onBackPressed();
                return;
            case 12:
                NewClientSessionMenuActivity newClientSessionMenuActivity = (NewClientSessionMenuActivity) this.target;
                String extraSelectedOptionId = NewClientSessionMenuActivity.EXTRA_SELECTED_OPTION_ID;
                newClientSessionMenuActivity.finishWithOption(0);
                return;
            case 13:
                EmptyReasonDialogActivity emptyReasonDialogActivity = (EmptyReasonDialogActivity) this.target;
                int defaultReason = EmptyReasonDialogActivity.DEFAULT_REASON;
                emptyReasonDialogActivity.onBackPressed();
                return;
            case 14:
                OnboardingTypeFragment onboardingTypeFragment = (OnboardingTypeFragment) this.target;
                int position = OnboardingTypeFragment.POSITION;
                onboardingTypeFragment.getStateHolder().dispatch(new ActionDispatcher(onboardingTypeFragment, 23));
                return;
            case 15:
                OnboardingVideoFragment onboardingVideoFragment = (OnboardingVideoFragment) this.target;
                int initialPage = OnboardingVideoFragment.INITIAL_PAGE;
                Objects.requireNonNull(onboardingVideoFragment);
                Analytics.AnalyticsEvent.OnBoardingNewbieViewVideo.send();
                VideoPlayerActivity.startVideo(onboardingVideoFragment.getActivity(), "https://img.studio.example/public/video-guides/video_try_to_free.mp4");
                return;
            case 16:
                OnboardingSurveyFragment onboardingSurveyFragment = (OnboardingSurveyFragment) this.target;
                ProfileSettings.SettingsGroup answerParser = onboardingSurveyFragment.surveyState;
                // The steps run in order: the answer at titleRes is marked true, the flow state is
                // pointed at the same surveyState object, and only then does goToNextQuestion run.
                answerParser.checked.set(answerParser.titleRes, Boolean.TRUE);
                // The flow state keeps the answers.
                onboardingSurveyFragment.getStateHolder().dispatch(flow -> flow.state.settingsGroup = onboardingSurveyFragment.surveyState);
                onboardingSurveyFragment.goToNextQuestion();
                return;
            case 17:
                OnboardingPresentFragment onboardingPresentFragment = (OnboardingPresentFragment) this.target;
                int defaultPosition = OnboardingPresentFragment.DEFAULT_POSITION;
                // Needs an attached activity and a current master; if either is missing the click
                // does nothing.
                if (!(onboardingPresentFragment.getActivity() == null || GlobalData.getInstance().getCurrentMaster() == null)) {
                    ((ClipboardManager) onboardingPresentFragment.getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(onboardingPresentFragment.getString(R.string.onboarding2_present_site_clipboard), GlobalData.getInstance().getCurrentMaster().getMoiprofiLinkOrEmpty()));
                    // The toast is inside the same guard as the copy, so it shows only after a
                    // clip has been set.
                    Toast.makeText(onboardingPresentFragment.getActivity(), R.string.onboarding2_present_site_clipboard_message, Toast.LENGTH_SHORT).show();
                }
                return;
            case 18:
                PartnerDetailsActivity partnerDetailsActivity = (PartnerDetailsActivity) this.target;
                int allPayment = PartnerDetailsActivity.ALL_PAYMENT;
                Objects.requireNonNull(partnerDetailsActivity);
                // Two analytics events come before the launch: a free-form one naming the partner,
                // then the fixed BuyOffers event. The web view then opens the offer's url_to_buy.
                Analytics.trackEvent("offer_buy: " + partnerDetailsActivity.offer.partner_name);
                Analytics.AnalyticsEvent.BuyOffers.send();
                Intent buyIntent = new Intent(partnerDetailsActivity, WebViewActivity.class);
                buyIntent.putExtra("url_extra", partnerDetailsActivity.offer.url_to_buy);
                partnerDetailsActivity.startActivity(buyIntent);
                return;
            case 19:
                PrepaymentSettingsActivity prepaymentSettingsActivity = (PrepaymentSettingsActivity) this.target;
                // All three checkboxes are cleared and only child 0 of the clicked view is
                // checked. The clicked view must therefore be a ViewGroup whose first child is a
                // CheckBox.
                prepaymentSettingsActivity.all.setChecked(false);
                prepaymentSettingsActivity._new.setChecked(false);
                prepaymentSettingsActivity.own.setChecked(false);
                ((CheckBox) ((ViewGroup) view).getChildAt(0)).setChecked(true);
                PrepaymentSettings prepaymentSettings = prepaymentSettingsActivity.settings;
                // After this reset, the row whose id matches gets its accept flag set and the
                // views refresh. Example: clicking option_new_layout ends with toNew.accept true
                // and all and own false. A view with any other id returns before updateViews,
                // leaving all three flags false.
                prepaymentSettings.all.accept = false;
                prepaymentSettings.toNew.accept = false;
                prepaymentSettings.own.accept = false;
                int id = view.getId();
                if (id != R.id.option_all_layout) {
                    if (id != R.id.option_new_layout) {
                        if (id != R.id.option_own_layout) {
                            return;
                        }
                        PrepaymentSettings ownSelection = prepaymentSettingsActivity.settings;
                        PrepaymentSettings.PaymentSetting paymentSetting = ownSelection.own;
                        if (paymentSetting.accept) {
                            return;
                        }
                        ownSelection.all.accept = false;
                        ownSelection.toNew.accept = false;
                        paymentSetting.accept = true;
                    } else if (prepaymentSettingsActivity.settings.toNew.accept) {
                        return;
                    } else {
                        PrepaymentSettings newSelection = prepaymentSettingsActivity.settings;
                        newSelection.all.accept = false;
                        newSelection.toNew.accept = true;
                        newSelection.own.accept = false;
                    }
                } else if (prepaymentSettingsActivity.settings.all.accept) {
                    return;
                } else {
                    PrepaymentSettings allSelection = prepaymentSettingsActivity.settings;
                    allSelection.all.accept = true;
                    allSelection.toNew.accept = false;
                    allSelection.own.accept = false;
                }
                prepaymentSettingsActivity.updateViews();
                return;
            case 20:
                WithdrawStatusCallback withdrawStatusCallback = (WithdrawStatusCallback) this.target;
                // Reloads the saving account through the callback's outer object and passes along
                // its showSuccess value.
                withdrawStatusCallback.outer.loadSavingAccount(withdrawStatusCallback.showSuccess);
                return;
            case 21:
                MarketplaceRulesActivity marketplaceRulesActivity = (MarketplaceRulesActivity) this.target;
                int requestCode = MarketplaceRulesActivity.REQUEST_CODE;
                // RESULT_OK is set before finish, so the caller receives it in onActivityResult.
                marketplaceRulesActivity.setResult(Activity.RESULT_OK);
                marketplaceRulesActivity.finish();
                return;
            case 22:
                LoginActivity loginActivity = (LoginActivity) this.target;
                Objects.requireNonNull(loginActivity);
                // The clicked id picks the action. Forgot-password opens PasswordRecoverActivity,
                // the enter button authorizes, the VK button starts VK login, and any other id
                // does nothing.
                int clickedId = view.getId();
                if (clickedId != R.id.frag_entr_tv_forgot_pass) {
                    if (clickedId != R.id.fragm_entr_btn_enter) {
                        if (clickedId == R.id.welcome_login_with_vk_button) {
                            Analytics.track(6);
                            Objects.requireNonNull(Analytics.instance);
                            // The VK SDK picks the VK app when it is installed and its web-view
                            // screen otherwise; both answer under request code 282, which
                            // LoginActivity.onActivityResult hands back to the SDK.
                            VK.login(loginActivity, Arrays.asList(VKScope.OFFLINE));
                        }
                    } else {
                        Analytics.track(5);
                        // A null from collectCredentials skips authorization. Otherwise it is
                        // called again to build the request, and LoginCallback receives the
                        // outcome.
                        if (loginActivity.collectCredentials() != null) {
                            AppUtils.setLoading(false);
                            SalonRepository.getInstance().authorize(loginActivity.collectCredentials(), new LoginCallback(loginActivity));
                        }
                    }
                } else {
                    intent = new Intent(loginActivity, PasswordRecoverActivity.class);
                    loginActivity.startActivity(intent);
                }
                return;
            case 23:
                WeekScheduleDialog weekScheduleDialog = (WeekScheduleDialog) this.target;
                weekScheduleDialog.dismiss();
                return;
            case 24:
                EditServiceDescriptionFragment editServiceDescriptionFragment = (EditServiceDescriptionFragment) this.target;
                editServiceDescriptionFragment.dismiss();
                return;
            case 25:
                ServicesStep.ServicesAdapter servicesAdapter = (ServicesStep.ServicesAdapter) this.target;
                Objects.requireNonNull(servicesAdapter);
                // The dialog cannot be
                // cancelled, so only OK or Cancel closes it. The clicked view goes to the delete
                // listener.
                new AlertDialog.Builder(servicesAdapter.getOwner().fragment.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.service_service).setMessage(R.string.alert_dialog_delete_service_msg).setPositiveButton(R.string.alert_dialog_ok, new DeleteServiceClickListener(servicesAdapter, view)).setNegativeButton(R.string.cancel, null).setCancelable(false).create().show();
                return;
            case 26:
                Objects.requireNonNull((RegistrationConfirmView) this.target);
                // While the timer has not expired, the click does nothing. Otherwise the countdown
                // restarts before the resend request goes out with an empty parameter map and an
                // EmptyCallback.
                if (ResendTimer.instance.isExpired()) {
                    HashMap<String, String> params = new HashMap<>();
                    ResendTimer.instance.startCountdown();
                    SalonRepository.getInstance().resendPhoneVerification(params, new EmptyCallback());
                }
                return;
            case 27:
                CompoundButton compoundButton = ((GroupFilterActivity.FilterViewHolder) this.target).checkBox;
                // Tapping anywhere on the row flips its checkbox, whatever state it is in.
                compoundButton.setChecked(!compoundButton.isChecked());
                return;
            case 28:
                AfterSessionBreakActivity afterSessionBreakActivity = (AfterSessionBreakActivity) this.target;
                Objects.requireNonNull(afterSessionBreakActivity);
                // Uses the same 2492 code and screen as case 3, but without EXTRA_FOR_SERVICE.
                afterSessionBreakActivity.startActivityForResult(new Intent(afterSessionBreakActivity, AfterSessionBreakDurationActivity.class), 2492);
                return;
            default:
                ScheduleRemindActivity scheduleRemindActivity = (ScheduleRemindActivity) this.target;
                scheduleRemindActivity.finish();
                return;
        }
    }

    /**
     * The arguments come target first and kind second. Both fields are final, so a listener's
     * branch and target are fixed for its lifetime.
     */
    public ClickDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
