/*
 * Shows the current master's catalogue (marketplace) placement status and lets them request
 * placement, hide or unhide it, and open commission, referral and rules screens. `bindViews` wires
 * the buttons and the rules link, then `updateContent` reads the master from `GlobalData` and sets
 * the status text, colours, instructions and button visibility for the effective status.
 * `onResume` reloads the status through `SalonRepository` with a `RecommendationsCallback` unless
 * the `awaitingResult` flag is set. The request button sets that flag and opens the rules screen;
 * an OK result calls `sendInfoRequest`, whose callbacks clear the flag, reload the status, or pass
 * HTTP 422 bodies to `handleError`, which fills the error list through `showErrors`. `onAttach`
 * subscribes to the current-user stream to trigger refreshes, and `onDetach` releases that
 * subscription.
 */
package app.profile.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.BindingHolder;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import fonts.AppTypefaces;

import app.util2.LinkAction;
import app.util2.AppUtils;
import app.util2.HelpLinkHelper;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MPRecommendations;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.model.marketplace.MarketplaceOpsError;
import ru.dalvetix.screens.EditAboutMasterActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.profile.MarketplaceRulesActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivity;
import ru.dalvetix.screens.profile.RecommendationActivity;
import ru.dalvetix.screens.profile.ReferralCodeActivity;

import app.api.callbacks.HideMarketplaceCallback;
import app.api.callbacks.MarketplaceStatusCallback;
import app.api.callbacks.SalonRepository;
import app.handlers.ClickRouter;
import app.handlers.CourseManager;
import app.inputcontent.ActionDispatcher;
import app.bradavel.BradaVelManager;
import app.transition.ModeDispatcher;
import app.ui.ContactsMapperArgs;
import app.ui.ContactsMapperArgsAlt;
import marketplace.RecommendManager;
import trust.ApiProvider;
import ui.BindingFragment;
import helpers.QueryBuilder;
import helpers.UrlHelper;
import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import rx.functions.Action1;

/**
 * The fragment's state lives in the global current master plus the `awaitingResult` flag; the
 * views in `CatalogueHolder` are rebuilt from that state on each refresh.
 */
public class CatalogueFragment extends BindingFragment<CatalogueFragment.CatalogueHolder> {
    public static final int NO_REQUEST_CODE = 0;
    /**
     * These request codes are matched in `onActivityResult` after it masks the incoming code to 16
     * bits, so each must fit in 16 bits; 1848, 3844 and 7643 all do.
     */
    private static final int EDIT_ABOUT_REQUEST_CODE = 1848;
    private static final int RECOMMENDATION_REQUEST_CODE = 3844;
    private static final int CATALOGUE_REQUEST_CODE = 7643;
    /**
     * Set to true just before the rules screen is opened for a catalogue request. It is cleared by
     * a non-OK result, or by either callback of `sendInfoRequest`. While it is true, `onResume`
     * skips its status reload.
     */
    public boolean awaitingResult = false;
    /**
     * Given a value at construction so the field is never null, and replaced by the real user
     * subscription in `onAttach` before `onDetach` unsubscribes it.
     */
    public Subscription subscription = new CompositeSubscription();

    @Override
    public final BindingHolder createBinding(LayoutInflater inflater,
            ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it; the fragment framework adds the view itself.
        return new CatalogueHolder(inflater.inflate(R.layout.fragment_new_clients, parent, false));
    }

    @Override
    public final void bindViews(View root) {
        // The request, hide, referral and commission buttons share one listener, which dispatches
        // on view id. For that reason the ids in `clickListener` must match the ones looked up in
        // `CatalogueHolder`.
        this.binding.requestButton.setOnClickListener(this.clickListener);
        this.binding.hideButton.setOnClickListener(this.clickListener);
        this.binding.referralButton.setOnClickListener(this.clickListener);
        this.binding.commissionButton.setOnClickListener(this.clickListener);
        this.binding.liftBanner.setOnClickListener(new ClickRouter(this, 21));
        Context context = getActivity();
        // Resources are read through the host activity, so without one the rules text stays plain
        // and unclickable; `updateContent` still runs below.
        if (context != null) {
            String[] supportLinksArray = context.getResources().getStringArray(R.array.support_links);
            List<String> supportLinks = new ArrayList<>();
            Collections.addAll(supportLinks, supportLinksArray);
            TextView rules = binding.rulesLink;
            // The link opens the marketplace rules page.
            Runnable rulesClickAction = () -> {
                Intent intent = new Intent(getActivity(), MarketplaceRulesActivity.class);
                intent.putExtra("url_extra", "https://profile-service.example/catalog");
                startActivity(intent);
            };
            // The whole rules text acts as a single clickable link
            SpannableString content = new SpannableString(rules.getText());
            content.setSpan(new LinkAction(rulesClickAction), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.main_green)), 0,
                    content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without `LinkMovementMethod` the `TextView` would not forward taps to the clickable
            // span set above.
            rules.setMovementMethod(LinkMovementMethod.getInstance());
            rules.setText(content);
        }
        // Filled last, after all listeners are attached, so the first render uses whatever master
        // is currently in `GlobalData`.
        updateContent();
    }

    /**
     * Redraws the status panel from the current master's effective marketplace status. The
     * commission button, status label, instructions and request/hide buttons are set here. The
     * error list is refilled only for the two restricted statuses.
     */
    public final void updateContent() {
        // Reads recommendations previously stored by `handleError` through
        // `RecommendManager.saveRecommendations`; only the `approved_restricted` and
        // `in_review_restricted` branches use them.
        MPRecommendations savedRecommendations = RecommendManager.getRecommendations();
        final Master master = getMaster();
        // Nothing is drawn without a master or a host activity, so views keep their previous
        // content in that case.
        if (master == null || getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        Master master2 = getMaster();
        // Hidden first, then shown in two cases. The first is when the status is `not_payed`. The
        // second is when the status is `approved` or `approved_restricted`, the feature flag
        // `mp_placement_without_commission` is not allowed and the tariff is not premium. Example:
        // approved, flag not allowed, premium tariff gives hidden; the same with a non-premium
        // tariff gives visible.
        this.binding.commissionButton.setVisibility(View.GONE);
        if (master2 != null && getActivity() != null && (
                master2.getEffectiveMarketplaceStatus() == Master.MarketplaceStatus.not_payed
                        || ((master2.getEffectiveMarketplaceStatus() == Master.MarketplaceStatus.approved
                        || master2.getEffectiveMarketplaceStatus()
                        == Master.MarketplaceStatus.approved_restricted) && !BradaVelManager.isFeatureAllowed(
                        getActivity(), "mp_placement_without_commission")
                        && master2.getTariff() != Master.Tariff.premium))) {
            this.binding.commissionButton.setVisibility(View.VISIBLE);
        }
        // The bonus code view is hidden on every refresh, yet its text is still read when the
        // catalogue request result arrives.
        this.binding.bonusCodeButton.setVisibility(View.GONE);
        // Reset on every refresh because the `approved_restricted` branch recolours the
        // instructions; without this a later status would keep that colour.
        this.binding.instructions.setTextColor(getResources().getColor(R.color.dark_accent));
        // Each branch sets the status label, the instructions and which of the request/hide
        // buttons is visible. A status with no branch leaves those views as they were.
        switch (getMaster().getEffectiveMarketplaceStatus()) {
            case out:
                this.binding.status.setText(R.string.profile_catalogue_status_out);
                showInstructions(R.string.profile_catalogue_instructions_out);
                this.binding.requestButton.setVisibility(View.VISIBLE);
                this.binding.hideButton.setVisibility(View.GONE);
                break;
            case hidden:
                this.binding.status.setText(R.string.profile_catalogue_status_hidden);
                showInstructions(R.string.profile_catalogue_instructions_hidden);
                this.binding.requestButton.setVisibility(View.VISIBLE);
                this.binding.hideButton.setVisibility(View.GONE);
                break;
            case blocked:
                this.binding.status.setText(R.string.profile_catalogue_status_blocked);
                showInstructions(R.string.profile_catalogue_instructions_blocked);
                this.binding.requestButton.setVisibility(View.GONE);
                this.binding.hideButton.setVisibility(View.GONE);
                break;
            case rejected:
                this.binding.status.setText(R.string.profile_catalogue_status_rejected);
                showInstructions(R.string.profile_catalogue_instructions_rejected);
                this.binding.requestButton.setVisibility(View.VISIBLE);
                this.binding.hideButton.setVisibility(View.GONE);
                break;
            case suspended:
                this.binding.status.setText(R.string.profile_catalogue_status_suspended);
                showInstructions(R.string.profile_catalogue_instructions_suspended);
                this.binding.requestButton.setVisibility(View.GONE);
                this.binding.hideButton.setVisibility(View.GONE);
                break;
            case not_payed:
                this.binding.status.setText(R.string.profile_catalogue_status_blocked_not_payed);
                showInstructions(R.string.profile_catalogue_instructions_blocked_not_payed);
                this.binding.requestButton.setVisibility(View.GONE);
                this.binding.hideButton.setVisibility(View.GONE);
                break;
            case approved_restricted:
                this.binding.status.setText(R.string.profile_catalogue_status_approved_restricted);
                // A null error map means only the recommendations summary row is built, not
                // individual fix rows.
                showErrors(null, savedRecommendations);
                showInstructions(R.string.profile_catalogue_instructions_approved_restricted);
                this.binding.requestButton.setVisibility(View.GONE);
                this.binding.hideButton.setVisibility(View.VISIBLE);
                this.binding.instructions.setTextColor(
                        statusColor(getMaster().getEffectiveMarketplaceStatus()));
                break;
            case in_review:
                this.binding.status.setText(R.string.profile_catalogue_status_review);
                showInstructions(R.string.profile_catalogue_instructions_review);
                this.binding.requestButton.setVisibility(View.GONE);
                this.binding.hideButton.setVisibility(View.GONE);
                break;
            // This branch does not call `showInstructions`, so the instructions keep whatever text
            // they had from the previous render or from `handleError`.
            case in_review_restricted:
                this.binding.status.setText(R.string.profile_catalogue_status_review);
                showErrors(null, savedRecommendations);
                this.binding.requestButton.setVisibility(View.GONE);
                this.binding.hideButton.setVisibility(View.GONE);
                break;
            case approved:
                this.binding.status.setText(R.string.profile_catalogue_status_approved);
                showInstructions(R.string.profile_catalogue_instructions_approved);
                this.binding.requestButton.setVisibility(View.GONE);
                this.binding.hideButton.setVisibility(View.VISIBLE);
                break;
        }
        // Colour and request label are applied after the switch for every status; only `rejected`
        // switches the label to the resend wording.
        this.binding.status.setTextColor(statusColor(getMaster().getEffectiveMarketplaceStatus()));
        this.binding.requestButton.setText(getMaster().getEffectiveMarketplaceStatus() == Master.MarketplaceStatus.rejected ? R.string.profile_catalogue_resend_request : R.string.profile_send_catalogue_request);
    }

    /**
     * Returns a colour as a packed ARGB int. `in_review` and `in_review_restricted` share one
     * colour and `approved` has its own. Null and every other status fall back to the same default
     * value.
     */
    public static int statusColor(Master.MarketplaceStatus marketplaceStatus) {
        if (marketplaceStatus == null) {
            return -4173744;
        }
        switch (marketplaceStatus) {
            case in_review:
            case in_review_restricted:
                return -4145072;
            case approved:
                return -11485104;
            default:
                return -4173744;
        }
    }

    /**
     * Formats the given instruction string resource with the master's
     * `comment_to_marketplace_status` substituted for its placeholder, then colours the inserted
     * comment. For a rejected master the comment is first wrapped in the rejected-reasons string.
     */
    public final void showInstructions(int instructionsRes) {

        SpannableStringBuilder commentBuilder = new SpannableStringBuilder();
        if (GlobalData.getInstance().getCurrentMaster() != null
                && !TextUtils.isEmpty(GlobalData.getInstance()
                .getCurrentMaster().comment_to_marketplace_status)) {
            // The surrounding newlines put the comment on its own line inside the instruction
            // text.
            commentBuilder.append('\n');
            commentBuilder.append(
                    GlobalData.getInstance().getCurrentMaster().getEffectiveMarketplaceStatus() == Master.MarketplaceStatus.rejected ? getString(
                            R.string.profile_catalogue_instructions_rejected_reasons,
                            GlobalData.getInstance()
                                    .getCurrentMaster().comment_to_marketplace_status) : GlobalData.getInstance().getCurrentMaster().comment_to_marketplace_status);
            commentBuilder.append('\n');
        }
        String instructionsUnformatted = getString(instructionsRes);
        // The colour span is placed from the last `%s` of the raw template. That is correct only
        // if nothing before the placeholder changes length when formatted. Example: template
        // "Status: %s" gives index 8; a comment "\nfoo\n" of length 5 is coloured over 8..13.
        int commentStartIndex = instructionsUnformatted.lastIndexOf("%s");
        TextView instructions = this.binding.instructions;
        // If the resource has no `%s`, `String.format` ignores the extra argument,
        // `commentStartIndex` is -1, and the colouring step below is skipped.
        String instructionsText = getString(instructionsRes, commentBuilder.toString());
        CharSequence commentText = commentBuilder.toString();
        SpannableString coloredInstructions = new SpannableString(instructionsText);
        if (GlobalData.getInstance().getCurrentMaster() != null && !TextUtils.isEmpty(
                GlobalData.getInstance().getCurrentMaster().comment_to_marketplace_status)
                && commentStartIndex > 0) {
            coloredInstructions.setSpan(new ForegroundColorSpan(-44976), commentStartIndex,
                    commentText.length() + commentStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        instructions.setText(coloredInstructions);
        new HelpLinkHelper(getActivity()).attachTo(this.binding.instructions);
    }

    /**
     * Rebuilds `errorsLayout` from scratch in three parts: one row with a fix button per error
     * entry, a divider if there was at least one error, then a single recommendations summary row.
     * The summary appears only for certain statuses.
     */
    public final void showErrors(Map<String, String> errors, MPRecommendations recommendations) {
        // Each preference defaults to true. When it is stored as false, the matching key is
        // removed from the passed recommendations map itself, so the caller's object is changed
        // too.
        if (recommendations != null && recommendations.marketplace_recommendations != null
                && !SalonApp.instance.getSharedPreferences("salon_preferences",
                Context.MODE_PRIVATE).getBoolean(RecommendManager.getServicesNamesKey(), true)) {
            recommendations.marketplace_recommendations.remove("standardize_service_name");
        }
        if (recommendations != null && recommendations.marketplace_recommendations != null
                && !SalonApp.instance.getSharedPreferences("salon_preferences",
                Context.MODE_PRIVATE).getBoolean(RecommendManager.getPhotosCountKey(), true)) {
            recommendations.marketplace_recommendations.remove("at_least_10_photo");
        }
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        this.binding.errorsLayout.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        boolean aboutError;
        if (errors != null) {
            // One listener serves every fix button and reads the error key from the view tag set
            // below. Profile-related keys post a sticky screen request to `MainActivity` and leave
            // this screen. The about key opens the editor for a result, and the web-ordering key
            // opens its settings. Unknown keys do nothing.
            View.OnClickListener clickListener = v -> {
                String path = (String) v.getTag();
                Objects.requireNonNull(path);
                switch (path) {
                    case "avatar_presence":
                    case "at_least_3_photo":
                    case "cover_photo_presence":
                    case "address_presence":
                        // A sticky event stays in `EventBus` and is delivered to subscribers that
                        // register later, so `MainActivity` can receive it after this screen is
                        // closed.
                        EventBus.getDefault().postSticky(new MainActivity.ScreenRequest(5));
                        goBack();
                        break;
                    case "at_least_5_events":
                        EventBus.getDefault().postSticky(new MainActivity.ScreenRequest(2));
                        goBack();
                        break;
                    case "place_presence":
                        EventBus.getDefault().postSticky(new MainActivity.ScreenRequest(ContactsMapperArgsAlt.instance0));
                        goBack();
                        break;
                    case "master_kinds_presence":
                        EventBus.getDefault().postSticky(new MainActivity.ScreenRequest(ContactsMapperArgs.instance0));
                        goBack();
                        break;
                    case "service_prices_presence":
                        EventBus.getDefault().postSticky(new MainActivity.ScreenRequest(new ActionDispatcher(this, 24)));
                        goBack();
                        break;
                    case "about_info_presence":
                        String about = GlobalData.getInstance().getCurrentMaster().about;
                        Intent intent = new Intent(getActivity(), EditAboutMasterActivity.class);
                        intent.putExtra(EditAboutMasterActivity.aboutTextExtraKey, about);
                        // The edited text comes back under `EDIT_ABOUT_REQUEST_CODE` and is saved
                        // in `onActivityResult`.
                        startActivityForResult(intent, EDIT_ABOUT_REQUEST_CODE);
                        break;
                    case "enable_web_ordering":
                        SettingsMasterWebOrderingActivity.open(getActivity());
                        break;
                }
            };
            // Rows appear in the map's own iteration order, and each row's fix button is tagged
            // with its error key.
            for (String key : errors.keySet()) {
                ViewGroup errorsView = (ViewGroup) inflater.inflate(R.layout.item_marketplace_error,
                        this.binding.errorsLayout, false);
                TextView errorText = (TextView) errorsView.findViewById(R.id.text);
                TextView fixButton = errorsView.findViewById(R.id.fix_button);
                fixButton.setTag(key);
                fixButton.setOnClickListener(clickListener);
                errorText.setText(errors.get(key));
                this.binding.errorsLayout.addView(errorsView);
            }
            if (!errors.isEmpty()) {
                inflater.inflate(R.layout.view_divider, this.binding.errorsLayout, true);
            }
        }
        if (recommendations != null && recommendations.marketplace_recommendations != null
                && !recommendations.marketplace_recommendations.isEmpty()) {
            Master.MarketplaceStatus marketplaceStatus = recommendations.marketplace_status;
            // The summary row is shown only when the recommendations' status is `approved`,
            // `in_review`, `in_review_restricted` or `approved_restricted`.
            aboutError =
                    marketplaceStatus == Master.MarketplaceStatus.approved || marketplaceStatus == Master.MarketplaceStatus.in_review || marketplaceStatus == Master.MarketplaceStatus.in_review_restricted || marketplaceStatus == Master.MarketplaceStatus.approved_restricted;
            if (aboutError) {
                ViewGroup recommendationsView = (ViewGroup) inflater.inflate(
                        R.layout.item_marketplace_recomendations, this.binding.errorsLayout, true);
                TextView recomendationsCount = recommendationsView.findViewById(R.id.count);
                recomendationsCount.setTypeface(AppTypefaces.regular);
                ((TextView) recommendationsView.findViewById(R.id.text)).setTypeface(
                        AppTypefaces.gilroyMedium);
                // The count is the number of recommendation keys left after the preference-based
                // removals above. Example: three keys including `at_least_10_photo`, with the
                // photos preference false, shows 2.
                recomendationsCount.setText(
                        Integer.toString(new LinkedHashMap(recommendations.marketplace_recommendations).size()));
                // The recommendation the user picks returns under `RECOMMENDATION_REQUEST_CODE`
                // and is routed in `onActivityResult`.
                recommendationsView.setOnClickListener(v -> startActivityForResult(
                        new Intent(getActivity(), RecommendationActivity.class),
                        RECOMMENDATION_REQUEST_CODE));
            }
        }
    }

    /**
     * Inside `MainActivity` this hands over to the pending screen request posted just before; in
     * any other host activity it finishes that activity. With no activity it does nothing.
     */
    public final void goBack() {
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).consumeScreenRequest();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public final void onActivityResult(int code, int resultCode, Intent data) {
        // Only the low 16 bits carry this fragment's request code
        code = code & 0xffff;
        // Only OK results trigger actions; any other result clears `awaitingResult`, so the
        // following `onResume` reloads the status.
        if (resultCode == Activity.RESULT_OK) {
            switch (code) {
                case EDIT_ABOUT_REQUEST_CODE:
                    // The in-memory master is updated immediately and the same text is sent to the
                    // server as the "about" field. An OK result is expected to carry data.
                    Master currentMaster = GlobalData.getInstance().getCurrentMaster();
                    String str = EditAboutMasterActivity.resultAboutTextKey;
                    currentMaster.about = data.getStringExtra(str);
                    SalonRepository.getInstance()
                            .updateMasterStringField("about", data.getStringExtra(str), new SalonRepository.ApiCallback<>());
                    break;
                case CATALOGUE_REQUEST_CODE:
                    // The bonus code is sent only when the status is `out` and the bonus view has
                    // non-empty text; otherwise null is passed. `awaitingResult` stays true until
                    // the request's callback runs.
                    sendInfoRequest(
                            GlobalData.getInstance().getCurrentMaster().getEffectiveMarketplaceStatus() == Master.MarketplaceStatus.out && this.binding.bonusCodeButton.getText().length() > 0 ? this.binding.bonusCodeButton.getText().toString() : null);
                    break;
                case RECOMMENDATION_REQUEST_CODE:
                    int defaultValue = RecommendationActivity.defaultValue;
                    String selectedRecomendation = data.getStringExtra(
                            "RecommendationActivity.EXTRA_RECOMMENDATION_SELECTED");
                    if (getActivity() != null) {
                        // Routing takes two steps: key to row number, then row number to action.
                        // `fill_in_calendar` maps to row 0 and to screen request 2. Unknown keys
                        // become -1 and match no action.
                        int row_next = 0;
                        Objects.requireNonNull(selectedRecomendation);
                        switch (selectedRecomendation) {
                            case "fill_in_calendar":
                                break;
                            case "standardize_service_name":
                                row_next = 1;
                                break;
                            case "event_review_presence":
                                row_next = 2;
                                break;
                            case "master_kind_for_service_presence":
                                row_next = 3;
                                break;
                            case "service_description_presence":
                                row_next = 4;
                                break;
                            case "at_least_10_photo":
                                row_next = 5;
                                break;
                            default:
                                row_next = -1;
                                break;
                        }
                        switch (row_next) {
                            case 0:
                                EventBus.getDefault().postSticky(
                                        new MainActivity.ScreenRequest(2));
                                goBack();
                                break;
                            case 1:
                                ProfileServicesActivity.launchWithSource(getActivity(),
                                        "standardize_service_name");
                                break;
                            // Unlike the other rows, this one uses a non-sticky `post`, which
                            // reaches only subscribers registered at that moment.
                            case 2:
                                EventBus.getDefault().post(
                                        new MainActivity.ScreenRequest(ModeDispatcher.ratingSummer));
                                goBack();
                                break;
                            case 3:
                                ProfileServicesActivity.launchWithSource(getActivity(),
                                        "master_kind_for_service_presence");
                                break;
                            case 4:
                                ProfileServicesActivity.launchWithSource(getActivity(),
                                        "service_description_presence");
                                break;
                            case 5:
                                EventBus.getDefault().postSticky(
                                        new MainActivity.ScreenRequest(5));
                                goBack();
                                break;
                        }
                    }
                    break;
            }
        } else {
            this.awaitingResult = false;
        }
        // The superclass receives the masked 16-bit code rather than the original value.
        super.onActivityResult(code, resultCode, data);
    }

    /**
     * Chooses the endpoint by status. By operator precedence the test reads "no master, or (status
     * is neither out nor rejected)". It calls unhide in that case and otherwise sends a placement
     * request with the bonus code. Example: hidden calls unhide; rejected sends a request.
     */
    private void sendInfoRequest(String bonusCode) {
        SalonRepository instance = SalonRepository.getInstance();
        retrofit.Callback onInfoSended = new retrofit.Callback() {
            @Override
            public final void success(Object obj, Response response) {
                JsonElement jsonElement = (JsonElement) obj;
                if (getActivity() == null) {
                    return;
                }
                // On success the flag is cleared and the status reloaded, so the panel redraws
                // through `RecommendationsCallback`.
                awaitingResult = false;
                AppUtils.beforeRequest(false);
                SalonRepository.getInstance()
                        .loadMarketplaceStatus(new RecommendationsCallback(CatalogueFragment.this));
                CourseManager.INSTANCE.check(getActivity());
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
                // HTTP 422 bodies are turned into an error list and message; either way the flag
                // is cleared so the next resume reloads.
                handleError(CatalogueFragment.this, retrofitError);
                awaitingResult = false;
            }
        };
        AppUtils.beforeRequest(false);
        SalonsAPI apiClient = ApiProvider.getApi();
        MarketplaceStatusCallback onInfoSended2 = new MarketplaceStatusCallback(onInfoSended);
        if (GlobalData.getInstance()
                .getCurrentMaster() == null || GlobalData.getInstance()
                .getCurrentMaster()
                .getEffectiveMarketplaceStatus() != Master.MarketplaceStatus.out && GlobalData.getInstance()
                .getCurrentMaster()
                .getEffectiveMarketplaceStatus() != Master.MarketplaceStatus.rejected) {
            apiClient.postMasterMarketplaceUnhide(instance.getSessionKey(),
                    onInfoSended2);
        } else {
            apiClient.postMasterMarketplaceRequest(
                    instance.getSessionKey(), bonusCode, onInfoSended2);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Skipped while a catalogue request is pending. On return from the rules screen,
        // `onActivityResult` runs before `onResume`: an OK result keeps the flag set and leaves
        // reloading to `sendInfoRequest`, while any other result has already cleared it.
        if (!this.awaitingResult) {
            AppUtils.beforeRequest(false);
            SalonRepository.getInstance()
                    .loadMarketplaceStatus(new RecommendationsCallback(this));
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every emission of the current user schedules a `RefreshRunnable` on the view's message
        // queue. Emissions that arrive while there is no view are dropped.
        this.subscription = GlobalData.getInstance().getCurrentUserHolder().subscribe(new Action1() {
            @Override
            public final void call(Object o) {
                User user = (User) o;
                View view = CatalogueFragment.this.getView();
                if (view != null) {
                    view.post(new RefreshRunnable(CatalogueFragment.this));
                }
            }
        });
    }

    @Override
    public final void onDetach() {
        // Detaching counts as course task 11 (new clients) done and releases the current-user
        // subscription taken in onAttach.
        CourseManager.INSTANCE.trackAction(11, getActivity());
        this.subscription.unsubscribe();
        super.onDetach();
    }

    /**
     * Created in the field initializer, so it exists before `bindViews` attaches it; dispatches on
     * the clicked view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.catalog_hide:
                    // The hide action runs only after confirmation. On success the panel is
                    // redrawn with `updateContent`, provided the fragment still has an activity.
                    new AlertDialog.Builder(getActivity(),
                            AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(
                            R.string.profile_catalogue_hide_confirmation).setPositiveButton(
                            17039370,
                            (dialog, which) -> {
                                SalonRepository repository = SalonRepository.getInstance();
                                retrofit.Callback onHidden = new retrofit.Callback() {
                                    @Override
                                    public final void success(Object obj, Response response) {
                                        JsonElement jsonElement = (JsonElement) obj;
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        updateContent();
                                    }

                                    @Override
                                    public final void failure(RetrofitError retrofitError) {
                                        handleError(CatalogueFragment.this, retrofitError);
                                    }
                                };
                                AppUtils.beforeRequest(false);
                                SalonsAPI api = ApiProvider.getApi();
                                HideMarketplaceCallback hideCallback = new HideMarketplaceCallback(onHidden);
                                api.postMasterMarketplaceHide(repository.getSessionKey(), hideCallback);
                            }).setNegativeButton(R.string.cancel, null).show();
                    return;
                case R.id.catalog_request:
                    Intent intent = new Intent(getActivity(), MarketplaceRulesActivity.class);
                    intent.putExtra("url_extra",
                            "https://profile-service.example/catalog");
                    // The flag must be set before launching so the `onResume` that follows the
                    // return does not reload ahead of the request being sent.
                    awaitingResult = true;
                    startActivityForResult(intent, CATALOGUE_REQUEST_CODE);
                    return;
                case R.id.commission_button:
                    // Opens the commission page in `WebViewActivity`, using the URL built through
                    // `QueryBuilder` and `UrlHelper`.
                    String uri = UrlHelper.buildString(
                            QueryBuilder.begin("https://profile-service.example/masters/me?session_key="));
                    Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                    intent2.putExtra("url_extra", uri);
                    getActivity().startActivity(intent2);
                    return;
                case R.id.referral_button:
                    CatalogueFragment catalogueFragment = CatalogueFragment.this;
                    int defaultValue = ReferralCodeActivity.defaultValue;
                    catalogueFragment.startActivity(
                            new Intent(catalogueFragment.getActivity(),
                                    ReferralCodeActivity.class));
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Acts only while the fragment is attached. It needs an HTTP 422 response whose body parses as
     * `MarketplaceOpsError` with `marketplace_recommendations` present. Two separate
     * recommendation objects are built from the body: one is saved for later refreshes and one is
     * shown now. The instructions text is then replaced with the server's messages.
     */
    public static void handleError(CatalogueFragment fragment,
            RetrofitError retrofitError) {
        if (fragment.getActivity() != null && fragment.isAdded()) {
            if (retrofitError != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 422) {
                MarketplaceOpsError errorInfo = (MarketplaceOpsError) retrofitError.getBodyAs(
                        MarketplaceOpsError.class);
                if (errorInfo != null && errorInfo.marketplace_recommendations != null) {
                    MPRecommendations recommendations = new MPRecommendations();
                    recommendations.marketplace_status = errorInfo.marketplace_status;
                    // Recommendations are copied only when `errors` is present; otherwise they
                    // stay null, and `showErrors` builds no summary row.
                    if (errorInfo.errors != null) {
                        recommendations.marketplace_recommendations = errorInfo.marketplace_recommendations;
                    }
                    RecommendManager.saveRecommendations(recommendations);
                    Map<String, String> messages = errorInfo.marketplace_errors;
                    MPRecommendations recommendations2 = new MPRecommendations();
                    recommendations2.marketplace_status = errorInfo.marketplace_status;
                    if (errorInfo.errors != null) {
                        recommendations2.marketplace_recommendations = errorInfo.marketplace_recommendations;
                    }
                    fragment.showErrors(messages, recommendations2);
                    StringBuilder messageBuilder = new StringBuilder();
                    // Status messages are used only when there is no `marketplace_errors` map. A
                    // blank line separates them from promo-code messages. Example: status ["A"]
                    // and promo ["B"] give "A.\n\nB.\n".
                    if (errorInfo.marketplace_errors == null && errorInfo.errors != null && errorInfo.errors.marketplace_status != null) {
                        for (String str : errorInfo.errors.marketplace_status) {
                            messageBuilder.append(str);
                            messageBuilder.append(".\n");
                        }
                        if (errorInfo.errors.referral_promocode != null) {
                            messageBuilder.append("\n");
                        }
                    }
                    if (errorInfo.errors != null && errorInfo.errors.referral_promocode != null) {
                        for (String promocodeMessage : errorInfo.errors.referral_promocode) {
                            messageBuilder.append(promocodeMessage);
                            messageBuilder.append(".\n");
                        }
                    }
                    // Overwrites the text set by `showInstructions`. With no messages at all, this
                    // sets empty text.
                    fragment.binding.instructions.setText(messageBuilder.toString());
                }
            }
        }
    }

    /**
     * Re-reads `GlobalData` on each call, so it may return null; callers that use it repeatedly
     * see the latest master.
     */
    public final Master getMaster() {
        return GlobalData.getInstance().getCurrentMaster();
    }

    /**
     * Looks up the panel's views once by id and applies typefaces. Views such as the
     * `lift_header`, `lift_text` and status labels are only styled here and are not kept as
     * fields.
     */
    public final class CatalogueHolder extends BindingHolder {
        public TextView instructions;
        public TextView status;
        public TextView requestButton;
        public View hideButton;
        public Button referralButton;
        public TextView bonusCodeButton;
        public LinearLayout errorsLayout;
        public View liftBanner;
        public TextView commissionButton;
        public TextView rulesLink;

        public CatalogueHolder(View view) {
            super(view);
            this.instructions =
                    view.findViewById(R.id.profile_catalogue_instructions);
            this.status = view.findViewById(R.id.profile_catalogue_status);
            this.requestButton = view.findViewById(R.id.catalog_request);
            this.hideButton = view.findViewById(R.id.catalog_hide);
            this.referralButton = view.findViewById(R.id.referral_button);
            this.bonusCodeButton = view.findViewById(R.id.bonus_code_button);
            this.errorsLayout = view.findViewById(R.id.errors_layout);
            this.liftBanner = view.findViewById(R.id.lift_banner);
            this.commissionButton = view.findViewById(R.id.commission_button);
            this.rulesLink = view.findViewById(R.id.rules);
            ((TextView) view.findViewById(
                    R.id.lift_header)).setTypeface(AppTypefaces.gilroyBold);
            ((TextView) view.findViewById(R.id.lift_text)).setTypeface(
                    AppTypefaces.gilroyMedium);
            ((TextView) view.findViewById(R.id.status)).setTypeface(
                    AppTypefaces.regular);
            ((TextView) view.findViewById(
                    R.id.profile_catalogue_status)).setTypeface(AppTypefaces.gilroyMedium);
            ((TextView) view.findViewById(
                    R.id.profile_catalogue_instructions)).setTypeface(
                    AppTypefaces.regular);
            ((TextView) view.findViewById(R.id.referral_button)).setTypeface(
                    AppTypefaces.gilroyMedium);
            ((TextView) view.findViewById(R.id.catalog_request)).setTypeface(
                    AppTypefaces.gilroyMedium);
            ((TextView) view.findViewById(R.id.catalog_hide)).setTypeface(
                    AppTypefaces.gilroyMedium);
        }
    }
}
