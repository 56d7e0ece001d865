/*
 * Screen for a master's online-booking settings: a switch turns web ordering on or off, and the
 * cards below it share one click listener. onCreate resolves every view into OnlineOrderingBinding
 * and ends with refresh, which binds the current master from GlobalData. Switch toggles and wheel
 * picks reported to onValueSelected go to SalonRepository.updateMasterField with the shared
 * callback. On success the three booking fields are copied into GlobalData's current master and
 * the returned master is bound; on failure the stored master is bound again, so the screen falls
 * back to its last known state.
 */
package ru.eldenex.screens.settings.online_order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import base.BaseActivity;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.dashboard.listeners.DashboardClickListener;
import app.bradavel.BradaVelManager;
import app.rx.Consumer;
import binding.OnlineOrderingBinding;



import fonts.AppTypefaces;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;

import screens.settings.WebOrderingCallback;

import sync2.DispatchAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

/**
 * The activity receives onValueSelected(requestId, index) through WheelSelectorListener, and the
 * request id tells which setting the index belongs to.
 */
public final class DBWebOrderingSettingsActivity extends BaseActivity implements WheelSelectorFragment.WheelSelectorListener {
    /**
     * The nested class declares no members; this field is only its single shared instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Request ids compared in onValueSelected: this one selects the book-after setting from the
     * hours list, the next one the book-for setting from the days list, and any other id is
     * ignored.
     */
    private static final int REQUEST_AFTER_HOURS = 4353;
    private static final int REQUEST_FOR_DAYS = 7598;

    /**
     * Assigned once in onCreate after every view has been found; read through getBinding, which
     * throws while it is still unset.
     */
    public OnlineOrderingBinding binding;
    /**
     * Sends the switch's new state to the server, by a different path for each direction.
     */
    public final SettingsMasterWebOrderingActivity.GuardedCheckedListener checkedChangeListener = new SettingsMasterWebOrderingActivity.GuardedCheckedListener() {
        @Override
        public final void onUserChecked(CompoundButton buttonView, boolean selected) {
            // Turning off logs the deactivation event and sends is_web_ordering right away; since
            // selected is false in this branch, the value sent is always "false", and the reply
            // goes to the shared callback.
            if (!selected) {
                Analytics.AnalyticsEvent.DeactivationOnlineBooking.send();
                SalonRepository.getInstance().updateMasterField("is_web_ordering", selected ? "true" : "false", DBWebOrderingSettingsActivity.this.callback);
            } else {
                // Turning on is not sent directly: the feature check for online_ordering gets a
                // WebOrderingCallback that carries the activity, this listener and the new state,
                // and the outcome is left to that callback.
                Intrinsics.checkNotNull(buttonView);
                final Context context = buttonView.getContext();
                WebOrderingCallback callback = new WebOrderingCallback(DBWebOrderingSettingsActivity.this, this, selected);
                BradaVelManager.checkFeature(context, "online_ordering", callback);
            }
        }
    };
    /**
     * Shared by every update request on this screen; both outcomes end by binding a master to the
     * views.
     */
    public Callback<Master> callback = new Callback<Master>() {
        @Override
        public final void success(Master master, Response response) {
            Intrinsics.checkNotNullParameter(master, "master");
            Intrinsics.checkNotNullParameter(response, "response");
            // Only these three fields are copied into the global current master, so later
            // refreshes and the comparisons in onValueSelected see the saved values.
            GlobalData.getInstance().getCurrentMaster().is_web_ordering = master.isWebOrdering();
            GlobalData.getInstance().getCurrentMaster().allow_customers_to_book_after = master.allow_customers_to_book_after;
            GlobalData.getInstance().getCurrentMaster().allow_customers_to_book_for = master.allow_customers_to_book_for;
            bindMaster(master);
        }

        @Override
        public final void failure(RetrofitError retrofitError) {
            Intrinsics.checkNotNullParameter(retrofitError, "error");
            // The global master is left unchanged on failure, so binding it reverts the screen;
            // for example, a switch the user just turned off goes back on if the stored master
            // still has web ordering.
            refresh(DBWebOrderingSettingsActivity.this);
        }
    };

    /**
     * Syncs the switch with the master's web-ordering state, then passes every view under the
     * content layout to a DispatchAdapter. The switch is touched only when it differs from the
     * master. The listener's enabled flag is cleared while the switch is set and restored right
     * after, so a change made here from data is kept apart from user toggles.
     */
    public final void bindMaster(Master master) {
        Intrinsics.checkNotNullParameter(master, "master");
        if (getBinding().orderingSwitch.isChecked() != master.isWebOrdering()) {
            checkedChangeListener.enabled = false;
            getBinding().orderingSwitch.setChecked(master.isWebOrdering());
            checkedChangeListener.enabled = true;
        }
        LinearLayout linearLayout = getBinding().contentLayout;
        Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.contentLayout");
        // Through forEachView the ordering switch card itself reaches the adapter, but its
        // children do not.
        forEachView(linearLayout, new DispatchAdapter(this, 14));
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_db_online_ordering;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View contentView = findViewById(R.id.root);
        // Each required view is looked up in turn, and i is updated to its id before the lookup,
        // so when one is missing the nesting falls through to the throw at the end with i naming
        // that view.
        int i = R.id.availability_caption;
        TextView textView = (TextView) ViewBindings.findChildViewById(contentView, i);
        if (textView != null) {
            i = R.id.availability_card;
            CardView cardView = (CardView) ViewBindings.findChildViewById(contentView, i);
            if (cardView != null) {
                i = R.id.availability_icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(contentView, i);
                if (imageView != null) {
                    i = R.id.availability_title;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(contentView, i);
                    if (textView2 != null) {
                        i = R.id.content_layout;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(contentView, i);
                        if (linearLayout != null) {
                            i = R.id.limit_caption;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(contentView, i);
                            if (textView3 != null) {
                                i = R.id.limit_card;
                                CardView cardView2 = (CardView) ViewBindings.findChildViewById(contentView, i);
                                if (cardView2 != null) {
                                    i = R.id.limit_icon;
                                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(contentView, i);
                                    if (imageView2 != null) {
                                        i = R.id.limit_title;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(contentView, i);
                                        if (textView4 != null) {
                                            i = R.id.mobile_caption;
                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(contentView, i);
                                            if (textView5 != null) {
                                                i = R.id.mobile_card;
                                                CardView cardView3 = (CardView) ViewBindings.findChildViewById(contentView, i);
                                                if (cardView3 != null) {
                                                    i = R.id.mobile_icon;
                                                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(contentView, i);
                                                    if (imageView3 != null) {
                                                        i = R.id.mobile_title;
                                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(contentView, i);
                                                        if (textView6 != null) {
                                                            i = R.id.ordering_switch;
                                                            Switch switchR = (Switch) ViewBindings.findChildViewById(contentView, i);
                                                            if (switchR != null) {
                                                                i = R.id.ordering_switch_card;
                                                                CardView cardView4 = (CardView) ViewBindings.findChildViewById(contentView, i);
                                                                if (cardView4 != null) {
                                                                    i = R.id.ordering_title;
                                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(contentView, i);
                                                                    if (textView7 != null) {
                                                                        i = R.id.personal_caption;
                                                                        TextView textView8 = (TextView) ViewBindings.findChildViewById(contentView, i);
                                                                        if (textView8 != null) {
                                                                            i = R.id.personal_card;
                                                                            CardView cardView5 = (CardView) ViewBindings.findChildViewById(contentView, i);
                                                                            if (cardView5 != null) {
                                                                                i = R.id.personal_icon;
                                                                                ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(contentView, i);
                                                                                if (imageView4 != null) {
                                                                                    i = R.id.personal_title;
                                                                                    TextView textView9 = (TextView) ViewBindings.findChildViewById(contentView, i);
                                                                                    if (textView9 != null) {
                                                                                        // The root is the binding's root and must be a
                                                                                        // FrameLayout; any other root type fails here with a
                                                                                        // ClassCastException rather than the missing-view
                                                                                        // error.
                                                                                        FrameLayout frameLayout = (FrameLayout) contentView;
                                                                                        i = R.id.vk_caption;
                                                                                        TextView textView10 = (TextView) ViewBindings.findChildViewById(contentView, i);
                                                                                        if (textView10 != null) {
                                                                                            i = R.id.vk_card;
                                                                                            CardView cardView6 = (CardView) ViewBindings.findChildViewById(contentView, i);
                                                                                            if (cardView6 != null) {
                                                                                                i = R.id.vk_icon;
                                                                                                ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(contentView, i);
                                                                                                if (imageView5 != null) {
                                                                                                    i = R.id.vk_title;
                                                                                                    TextView textView11 = (TextView) ViewBindings.findChildViewById(contentView, i);
                                                                                                    if (textView11 != null) {
                                                                                                        // Every lookup succeeded; the binding has to be set
                                                                                                        // before any getBinding call below, which would
                                                                                                        // throw otherwise.
                                                                                                        binding = new OnlineOrderingBinding(textView, cardView, textView2, linearLayout, textView3, cardView2, textView4, textView5, cardView3, textView6, switchR, cardView4, textView7, textView8, cardView5, textView9, frameLayout, textView10, cardView6, textView11);
                                                                                                        setActionBarTitle(getString(R.string.faq_header_online_ordering));
                                                                                                        // Black text gets the title typeface, any other text the regular one
                                                                                                        AppTypefaces.applyTypeface(getBinding().root, (TextView child) -> child.getCurrentTextColor() == -16777216 ? AppTypefaces.gilroyBold : AppTypefaces.regular);
                                                                                                        // The guarded listener is attached before refresh,
                                                                                                        // so the first bindMaster already goes through its
                                                                                                        // enabled flag.
                                                                                                        getBinding().orderingSwitch.setOnCheckedChangeListener(checkedChangeListener);
                                                                                                        // One listener instance serves all five cards.
                                                                                                        DashboardClickListener dashboardClickListener = new DashboardClickListener(this, 7);
                                                                                                        getBinding().availabilityCard.setOnClickListener(dashboardClickListener);
                                                                                                        getBinding().limitCard.setOnClickListener(dashboardClickListener);
                                                                                                        getBinding().personalCard.setOnClickListener(dashboardClickListener);
                                                                                                        getBinding().mobileCard.setOnClickListener(dashboardClickListener);
                                                                                                        getBinding().vkCard.setOnClickListener(dashboardClickListener);
                                                                                                        // Shows the stored master right away, with no server
                                                                                                        // request.
                                                                                                        refresh(this);
                                                                                                        return;
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns i into the id's resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(contentView.getResources().getResourceName(i)));
    }

    // Visits every descendant of root; the ordering switch card is not descended into.
    public final void forEachView(ViewGroup root, Consumer<View> consumer) {
        Intrinsics.checkNotNullParameter(root, "root");
        int childCount = root.getChildCount();
        // Depth first and post-order: a child group's descendants reach the consumer before the
        // group itself does. The consumer is cast to DispatchAdapter, so any other Consumer passed
        // in raises a ClassCastException.
        for (int i = 0; i < childCount; i++) {
            View childAt = root.getChildAt(i);
            if ((childAt instanceof ViewGroup) && !Intrinsics.areEqual(childAt, getBinding().orderingSwitchCard)) {
                forEachView((ViewGroup) childAt, consumer);
            }
            ((DispatchAdapter) consumer).call(childAt);
        }
    }

    @Override
    public final void onValueSelected(int key, int index) {
        SalonRepository repository;
        String key2;
        Callback<Master> callback;
        Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        // Keys matching neither request id return without sending a request.
        if (key != REQUEST_AFTER_HOURS) {
            if (key == REQUEST_FOR_DAYS) {
                Object obj = getDaysValues().get(index);
                Intrinsics.checkNotNullExpressionValue(obj, "getDaysValues()[index]");
                // The picked entry is parsed as a whole number; a non-numeric entry throws
                // NumberFormatException, and an index outside the list throws
                // IndexOutOfBoundsException.
                int parseInt = Integer.parseInt((String) obj);
                // A request is sent only when the value changes: if the entry reads "7" and
                // allow_customers_to_book_for is already 7, nothing is sent.
                if (parseInt != currentMaster.allow_customers_to_book_for) {
                    repository = SalonRepository.getInstance();
                    key2 = "allow_customers_to_book_for";
                    String valueOf = String.valueOf(parseInt);
                    callback = this.callback;
                    repository.updateMasterField(key2, valueOf, callback);
                    return;
                }
                return;
            }
            return;
        }
        Object hoursValue = getHoursValues().get(index);
        Intrinsics.checkNotNullExpressionValue(hoursValue, "getHoursValues()[index]");
        int parseInt2 = Integer.parseInt((String) hoursValue);
        // Same rule for the hours setting: an unchanged value sends nothing, and otherwise the
        // parsed number goes out as a decimal string.
        if (parseInt2 == currentMaster.allow_customers_to_book_after) {
            return;
        }
        repository = SalonRepository.getInstance();
        key2 = "allow_customers_to_book_after";
        String valueOf2 = String.valueOf(parseInt2);
        callback = this.callback;
        repository.updateMasterField(key2, valueOf2, callback);
    }

    /**
     * Throws the uninitialized-property exception until onCreate has built the binding, so the
     * listeners and callbacks that call it depend on onCreate having finished.
     */
    public final OnlineOrderingBinding getBinding() {
        OnlineOrderingBinding onlineOrderingBinding = binding;
        if (onlineOrderingBinding != null) {
            return onlineOrderingBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    /**
     * Builds a new list on each call from the string-array resource, so callers can change it
     * without affecting the resource; positions follow the array order that onValueSelected
     * indexes into.
     */
    public final ArrayList<String> getDaysValues() {
        String[] stringArray = getResources().getStringArray(R.array.profile_month_values);
        return new ArrayList<>(Arrays.asList(Arrays.copyOf(stringArray, stringArray.length)));
    }

    public final ArrayList<String> getHoursValues() {
        String[] stringArray = getResources().getStringArray(R.array.profile_hours_values);
        return new ArrayList<>(Arrays.asList(Arrays.copyOf(stringArray, stringArray.length)));
    }

    /**
     * Static so that onCreate and the callback's failure path share it; reads the current master
     * from GlobalData, which the null check requires to be present, and binds it.
     */
    public static void refresh(DBWebOrderingSettingsActivity activity) {
        Master master = GlobalData.getInstance().getCurrentMaster();
        Intrinsics.checkNotNullExpressionValue(master, "getInstance().master");
        activity.bindMaster(master);
    }

    public static final class Companion {
    }
}
