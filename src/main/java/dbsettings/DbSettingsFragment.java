/*
 * Builds the database settings screen. onCreateView inflates fragment_db_settings, looks up every
 * required child view by ID, wraps most of them in a DbSettingsBinding and wires the listeners:
 * the menu icon and dump button go through ActionClickListener, six cards share one throttled
 * ClickDispatcher, and two switches mirror preferences stored elsewhere. The binding field is the
 * state the methods share; getBinding throws until onCreateView has set it, so onResume and every
 * listener depend on onCreateView having succeeded first. onAttach also publishes the attaching
 * activity to SalonApp.instance.
 */
package dbsettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.connection.ConnectivityAwareActivity;

import app.screens.CheckedChangeHandler;
import app.screens.ProfileSettingsFragment;

import app.ui.binding.DbSettingsBinding;

import app.util2.ThrottledClickListener;


import clicks.ClickDispatcher;

import fonts.AppTypefaces;

import helpers.QueryBuilder;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SettingsCallWidgetActivity;
import ru.dalvetix.view.TransparentButton;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;


public final class DbSettingsFragment extends ConnectivityAwareActivity {
    /**
     * Passed as the kind for the menu icon's ActionClickListener, which handles kind 0 by opening
     * the navigation drawer; the dump button uses kind 1 instead.
     */
    public static final int DEFAULT_KIND = 0;
    /**
     * Stays null until onCreateView has found every required view; code in this class reads it
     * through getBinding, which throws instead of returning null.
     */
    public DbSettingsBinding binding;

    // Picks the typeface for a text view by its current text color (black or other).
    public static final class TextColorMapper extends Lambda implements Function1 {
        /**
         * The mapper holds no state, so this one shared instance serves every call.
         */
        public static final TextColorMapper INSTANCE = new TextColorMapper();

        public TextColorMapper() {
            // The 1 is the lambda's arity, matching the single argument that Function1.invoke
            // takes.
            super(1);
        }

        @Override
        public final Object invoke(Object o) {
            // The argument is cast without a check, so anything passed in that is not a TextView
            // throws ClassCastException here.
            TextView view = (TextView) o;
            Intrinsics.checkNotNull(view);
            // -16777216 is the signed int for 0xFF000000, opaque black in ARGB. A view whose
            // current text color is exactly black gets gilroyBold; grey 0xFF808080, or
            // half-transparent black 0x80000000, does not match and gets regular.
            return view.getCurrentTextColor() == -16777216 ? AppTypefaces.gilroyBold : AppTypefaces.regular;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        // Throws NullPointerException naming "activity" when called with null, before
        // super.onAttach runs.
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.onAttach(activity);
        // The attaching activity is stored in the app-wide SalonApp.instance.currentActivity after the
        // framework attach. It stays there until reassigned, since onDetach does not clear it.
        SalonApp.instance.currentActivity = activity;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false, so the inflated tree is returned detached and the container is
        // used only for layout parameters; the fragment host adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_db_settings, container, false);
        // i always holds the ID being looked up, set just before each lookup. When a lookup
        // returns null, the nested ifs fall through to the exception at the end, which reports i,
        // so the message names the first missing view in this order.
        int i = R.id.call_icon;
        // findChildViewById returns null when no descendant has the ID. Each result is cast to the
        // type the code expects, so a view of another type in the layout throws ClassCastException
        // rather than taking the missing-view path.
        ImageView callIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.call_icon);
        if (callIcon != null) {
            i = R.id.call_panel_card;
            // The call panel card is required but not put in the binding; it stays a local and
            // gets its click listener further down.
            CardView callPanelCard = (CardView) ViewBindings.findChildViewById(view, R.id.call_panel_card);
            if (callPanelCard != null) {
                i = R.id.db_menu;
                // The menu icon is the first view kept in the binding; it opens the navigation
                // drawer on tap.
                ImageView dbMenu = (ImageView) ViewBindings.findChildViewById(view, R.id.db_menu);
                if (dbMenu != null) {
                    i = R.id.dump_database;
                    // The dump button is a TransparentButton; its click starts the export through
                    // ActionClickListener kind 1.
                    TransparentButton dumpDatabase = (TransparentButton) ViewBindings.findChildViewById(view, R.id.dump_database);
                    if (dumpDatabase != null) {
                        i = R.id.nav_pane_card;
                        // Must exist in the layout, but it is not passed to DbSettingsBinding and
                        // gets no listener here.
                        CardView navPaneCard = (CardView) ViewBindings.findChildViewById(view, R.id.nav_pane_card);
                        if (navPaneCard != null) {
                            i = R.id.nav_panel;
                            // Switch for the navigation panel setting; its checked state is loaded
                            // from ProfileSettingsFragment below.
                            Switch navPanel = (Switch) ViewBindings.findChildViewById(view, R.id.nav_panel);
                            if (navPanel != null) {
                                i = R.id.nav_panel_caption;
                                TextView navPanelCaption = (TextView) ViewBindings.findChildViewById(view, R.id.nav_panel_caption);
                                if (navPanelCaption != null) {
                                    i = R.id.nav_panel_title;
                                    TextView navPanelTitle = (TextView) ViewBindings.findChildViewById(view, R.id.nav_panel_title);
                                    if (navPanelTitle != null) {
                                        i = R.id.offline_card;
                                        // One of the six cards that share the throttled
                                        // ClickDispatcher listener.
                                        CardView offlineCard = (CardView) ViewBindings.findChildViewById(view, R.id.offline_card);
                                        if (offlineCard != null) {
                                            i = R.id.offline_icon;
                                            // Required to be present, though only the enclosing
                                            // offline card is kept and made clickable.
                                            ImageView offlineIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.offline_icon);
                                            if (offlineIcon != null) {
                                                i = R.id.online_call_caption;
                                                TextView onlineCallCaption = (TextView) ViewBindings.findChildViewById(view, R.id.online_call_caption);
                                                if (onlineCallCaption != null) {
                                                    i = R.id.online_call_title;
                                                    TextView onlineCallTitle = (TextView) ViewBindings.findChildViewById(view, R.id.online_call_title);
                                                    if (onlineCallTitle != null) {
                                                        i = R.id.online_card;
                                                        // Also one of the six cards wired to the shared
                                                        // throttled listener.
                                                        CardView onlineCard = (CardView) ViewBindings.findChildViewById(view, R.id.online_card);
                                                        if (onlineCard != null) {
                                                            i = R.id.online_offline_caption;
                                                            TextView onlineOfflineCaption = (TextView) ViewBindings.findChildViewById(view, R.id.online_offline_caption);
                                                            if (onlineOfflineCaption != null) {
                                                                i = R.id.online_offline_title;
                                                                TextView onlineOfflineTitle = (TextView) ViewBindings.findChildViewById(view, R.id.online_offline_title);
                                                                if (onlineOfflineTitle != null) {
                                                                    i = R.id.online_ordering_caption;
                                                                    TextView onlineOrderingCaption = (TextView) ViewBindings.findChildViewById(view, R.id.online_ordering_caption);
                                                                    if (onlineOrderingCaption != null) {
                                                                        i = R.id.online_ordering_icon;
                                                                        // Required like the other icons but not stored in
                                                                        // the binding.
                                                                        ImageView onlineOrderingIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.online_ordering_icon);
                                                                        if (onlineOrderingIcon != null) {
                                                                            i = R.id.online_ordering_title;
                                                                            TextView onlineOrderingTitle = (TextView) ViewBindings.findChildViewById(view, R.id.online_ordering_title);
                                                                            if (onlineOrderingTitle != null) {
                                                                                i = R.id.online_reminder_caption;
                                                                                TextView onlineReminderCaption = (TextView) ViewBindings.findChildViewById(view, R.id.online_reminder_caption);
                                                                                if (onlineReminderCaption != null) {
                                                                                    i = R.id.online_reminder_title;
                                                                                    TextView onlineReminderTitle = (TextView) ViewBindings.findChildViewById(view, R.id.online_reminder_title);
                                                                                    if (onlineReminderTitle != null) {
                                                                                        i = R.id.online_sync_caption;
                                                                                        TextView onlineSyncCaption = (TextView) ViewBindings.findChildViewById(view, R.id.online_sync_caption);
                                                                                        if (onlineSyncCaption != null) {
                                                                                            i = R.id.online_sync_title;
                                                                                            TextView onlineSyncTitle = (TextView) ViewBindings.findChildViewById(view, R.id.online_sync_title);
                                                                                            if (onlineSyncTitle != null) {
                                                                                                i = R.id.personal_page;
                                                                                                // The image itself is only checked for presence; the
                                                                                                // personal page card found a few lookups later is
                                                                                                // what receives taps.
                                                                                                ImageView personalPage = (ImageView) ViewBindings.findChildViewById(view, R.id.personal_page);
                                                                                                if (personalPage != null) {
                                                                                                    i = R.id.personal_page_caption;
                                                                                                    TextView personalPageCaption = (TextView) ViewBindings.findChildViewById(view, R.id.personal_page_caption);
                                                                                                    if (personalPageCaption != null) {
                                                                                                        i = R.id.personal_page_card;
                                                                                                        CardView personalPageCard = (CardView) ViewBindings.findChildViewById(view, R.id.personal_page_card);
                                                                                                        if (personalPageCard != null) {
                                                                                                            i = R.id.personal_page_title;
                                                                                                            TextView personalPageTitle = (TextView) ViewBindings.findChildViewById(view, R.id.personal_page_title);
                                                                                                            if (personalPageTitle != null) {
                                                                                                                i = R.id.remember_screen;
                                                                                                                // Switch for the option handled by
                                                                                                                // MainActivity.StartScreenPrefs; its state is loaded
                                                                                                                // and saved through that object below.
                                                                                                                Switch rememberScreen = (Switch) ViewBindings.findChildViewById(view, R.id.remember_screen);
                                                                                                                if (rememberScreen != null) {
                                                                                                                    i = R.id.remember_screen_caption;
                                                                                                                    TextView rememberScreenCaption = (TextView) ViewBindings.findChildViewById(view, R.id.remember_screen_caption);
                                                                                                                    if (rememberScreenCaption != null) {
                                                                                                                        i = R.id.remember_screen_card;
                                                                                                                        // Required, but the binding keeps only the switch,
                                                                                                                        // caption and title of this group, not the card.
                                                                                                                        CardView rememberScreenCard = (CardView) ViewBindings.findChildViewById(view, R.id.remember_screen_card);
                                                                                                                        if (rememberScreenCard != null) {
                                                                                                                            i = R.id.remember_screen_title;
                                                                                                                            TextView rememberScreenTitle = (TextView) ViewBindings.findChildViewById(view, R.id.remember_screen_title);
                                                                                                                            if (rememberScreenTitle != null) {
                                                                                                                                i = R.id.reminder_card;
                                                                                                                                // Unlike the other cards this one is a
                                                                                                                                // RelativeLayout; it still takes the shared click
                                                                                                                                // listener, since setOnClickListener works on any
                                                                                                                                // View.
                                                                                                                                RelativeLayout reminderCard = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.reminder_card);
                                                                                                                                if (reminderCard != null) {
                                                                                                                                    i = R.id.reminder_icon;
                                                                                                                                    ImageView reminderIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.reminder_icon);
                                                                                                                                    if (reminderIcon != null) {
                                                                                                                                        i = R.id.schedule_caption;
                                                                                                                                        TextView scheduleCaption = (TextView) ViewBindings.findChildViewById(view, R.id.schedule_caption);
                                                                                                                                        if (scheduleCaption != null) {
                                                                                                                                            i = R.id.schedule_card;
                                                                                                                                            CardView scheduleCard = (CardView) ViewBindings.findChildViewById(view, R.id.schedule_card);
                                                                                                                                            if (scheduleCard != null) {
                                                                                                                                                i = R.id.schedule_icon;
                                                                                                                                                ImageView scheduleIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.schedule_icon);
                                                                                                                                                if (scheduleIcon != null) {
                                                                                                                                                    i = R.id.schedule_title;
                                                                                                                                                    TextView scheduleTitle = (TextView) ViewBindings.findChildViewById(view, R.id.schedule_title);
                                                                                                                                                    if (scheduleTitle != null) {
                                                                                                                                                        i = R.id.sms_status;
                                                                                                                                                        // The SMS status image is kept in the binding so
                                                                                                                                                        // that onResume can recolor it each time the screen
                                                                                                                                                        // comes back.
                                                                                                                                                        ImageView smsStatus = (ImageView) ViewBindings.findChildViewById(view, R.id.sms_status);
                                                                                                                                                        if (smsStatus != null) {
                                                                                                                                                            i = R.id.sync_card;
                                                                                                                                                            CardView syncCard = (CardView) ViewBindings.findChildViewById(view, R.id.sync_card);
                                                                                                                                                            if (syncCard != null) {
                                                                                                                                                                i = R.id.sync_icon;
                                                                                                                                                                // Last required view. Of the 39 lookups, 29 views go
                                                                                                                                                                // into the binding together with the root, and the
                                                                                                                                                                // other 10 are only checked to exist.
                                                                                                                                                                ImageView syncIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.sync_icon);
                                                                                                                                                                if (syncIcon != null) {
                                                                                                                                                                    // The arguments must follow DbSettingsBinding's
                                                                                                                                                                    // constructor order. The root is cast to
                                                                                                                                                                    // FrameLayout, so the layout's top element must be a
                                                                                                                                                                    // FrameLayout. The field is assigned before any
                                                                                                                                                                    // getBinding call below, which would otherwise
                                                                                                                                                                    // throw.
                                                                                                                                                                    this.binding = new DbSettingsBinding((FrameLayout) view, dbMenu, dumpDatabase, navPanel, navPanelCaption, navPanelTitle, offlineCard, onlineCallCaption, onlineCallTitle, onlineCard, onlineOfflineCaption, onlineOfflineTitle, onlineOrderingCaption, onlineOrderingTitle, onlineReminderCaption, onlineReminderTitle, onlineSyncCaption, onlineSyncTitle, personalPageCaption, personalPageCard, personalPageTitle, rememberScreen, rememberScreenCaption, rememberScreenTitle, reminderCard, scheduleCaption, scheduleCard, scheduleTitle, smsStatus, syncCard);
                                                                                                                                                                    getBinding().dbMenu.setOnClickListener(new ActionClickListener(this, DEFAULT_KIND));
                                                                                                                                                                    // Passes the whole inflated tree and TextColorMapper
                                                                                                                                                                    // to AppTypefaces.applyTypefaces, which picks each
                                                                                                                                                                    // view's font through the mapper from its text color
                                                                                                                                                                    // as it stands at this point.
                                                                                                                                                                    AppTypefaces.applyTypefaces(getBinding().root, TextColorMapper.INSTANCE);
                                                                                                                                                                    // ClickDispatcher gets this fragment and kind 9. The
                                                                                                                                                                    // single ThrottledClickListener wrapping it is set
                                                                                                                                                                    // on all six cards below rather than one per card,
                                                                                                                                                                    // so any state the wrapper keeps is shared by those
                                                                                                                                                                    // cards.
                                                                                                                                                                    ThrottledClickListener listener = new ThrottledClickListener(new ClickDispatcher(this, 9));
                                                                                                                                                                    getBinding().scheduleCard.setOnClickListener(listener);
                                                                                                                                                                    getBinding().onlineCard.setOnClickListener(listener);
                                                                                                                                                                    getBinding().reminderCard.setOnClickListener(listener);
                                                                                                                                                                    getBinding().syncCard.setOnClickListener(listener);
                                                                                                                                                                    getBinding().offlineCard.setOnClickListener(listener);
                                                                                                                                                                    getBinding().personalPageCard.setOnClickListener(listener);
                                                                                                                                                                    // getActivity() is read on each tap, not once at
                                                                                                                                                                    // setup, so the call gets whatever activity hosts
                                                                                                                                                                    // the fragment at that moment.
                                                                                                                                                                    callPanelCard.setOnClickListener(v -> QueryBuilder.openActivity(getActivity(), SettingsCallWidgetActivity.class));
                                                                                                                                                                    // The saved state is set before the listener is
                                                                                                                                                                    // attached, so this setChecked cannot reach
                                                                                                                                                                    // CheckedChangeHandler; swapping the two lines would
                                                                                                                                                                    // run the handler on every view creation whenever
                                                                                                                                                                    // the stored value differs from the layout default.
                                                                                                                                                                    getBinding().navPanel.setChecked(ProfileSettingsFragment.isNavigationPanelEnabled());
                                                                                                                                                                    getBinding().navPanel.setOnCheckedChangeListener(new CheckedChangeHandler(this, 3));
                                                                                                                                                                    // Built once per view creation from the current
                                                                                                                                                                    // activity and captured by the lambda below, so the
                                                                                                                                                                    // same object serves both the initial read and every
                                                                                                                                                                    // later write.
                                                                                                                                                                    MainActivity.StartScreenPrefs startScreenPrefs = new MainActivity.StartScreenPrefs(getActivity());
                                                                                                                                                                    // The same order as for the navigation switch: state
                                                                                                                                                                    // first, then listener, so loading the stored value
                                                                                                                                                                    // does not write it back.
                                                                                                                                                                    getBinding().rememberScreen.setChecked(startScreenPrefs.isStartScreenOptionEnabled());
                                                                                                                                                                    // Each toggle saves the new checked state right
                                                                                                                                                                    // away; nothing here validates or batches it.
                                                                                                                                                                    getBinding().rememberScreen.setOnCheckedChangeListener((buttonView, isChecked) -> startScreenPrefs.setStartScreenOptionEnabled(isChecked));
                                                                                                                                                                    // Kind 1 sends taps to ActionClickListener's default
                                                                                                                                                                    // branch, which runs the database export.
                                                                                                                                                                    getBinding().dumpDatabase.setOnClickListener(new ActionClickListener(this, 1));
                                                                                                                                                                    // The root returned is the view inflated above, now
                                                                                                                                                                    // held by the binding.
                                                                                                                                                                    return getBinding().root;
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
        // Reached only when a lookup returned null, with i naming that view. getResourceName gives
        // the package:type/entry form, so a missing sms_status yields "Missing required view with
        // ID: " followed by its package, ":id/sms_status".
        String sb = "Missing required view with ID: ".concat(view.getResources().getResourceName(i));
        NullPointerException nullPointer = new NullPointerException(sb);
        // Thrown before the binding field is assigned and before any listener is set, so the
        // binding keeps whatever value it had before, null on a first creation.
        throw nullPointer;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        // Only the superclass step runs here; the binding keeps its views, and nothing set in
        // onAttach is undone.
        super.onDetach();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, so a status changed while the screen was hidden
        // shows on return. It depends on onCreateView having set the binding, which the fragment
        // lifecycle does before onResume; if view creation failed, getBinding throws here.
        ProfileSettingsFragment.updateSmsStatusColor(getActivity(), getBinding().smsStatus);
    }

    /**
     * Returns the binding or throws UninitializedPropertyAccessException naming "binding". That
     * Kotlin runtime call always throws, so the throw null after it is never reached; it only lets
     * the method end without a return value.
     */
    public final DbSettingsBinding getBinding() {
        DbSettingsBinding dbsettingsBinding = this.binding;
        if (dbsettingsBinding != null) {
            return dbsettingsBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

}
