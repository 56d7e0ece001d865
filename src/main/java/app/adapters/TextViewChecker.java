/*
 * Maps a TextView to the typeface it should use, with the rule picked by kind and nine shared
 * instances, one for each kind. Kind 4 gives gilroyBold when the text colour is -16777216, which
 * is 0xFF000000, opaque black; kind 5 gives gilroyBold when the view's id is R.id.name; every
 * other kind, including values above 8, gives AppTypefaces.regular. The input is cast to TextView,
 * so any other object throws ClassCastException.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import fonts.AppTypefaces;

import app.clicks.WhatsappReminderListFragment;
import app.reports.tabs.ReportsFragment;
import profile.ui.ProfileMainFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.vaccination.VaccinationCerfsActivity;
import ru.eldenex.screens.profile.screens.services.NPSpecTreeActivity;

/**
 * Function1 picked by `kind` (KIND_0 to KIND_8). Only kinds 4 and 5 can return HIGHLIGHTED;
 * every other kind returns NORMAL.
 */
public final class TextViewChecker implements Function1 {
    public static final TextViewChecker KIND_0 = new TextViewChecker(0);
    public static final TextViewChecker KIND_1 = new TextViewChecker(1);
    public static final TextViewChecker KIND_2 = new TextViewChecker(2);
    public static final TextViewChecker KIND_3 = new TextViewChecker(3);
    public static final TextViewChecker KIND_4 = new TextViewChecker(4);
    public static final TextViewChecker KIND_5 = new TextViewChecker(5);
    public static final TextViewChecker KIND_6 = new TextViewChecker(6);
    public static final TextViewChecker KIND_7 = new TextViewChecker(7);
    public static final TextViewChecker KIND_8 = new TextViewChecker(8);
    /**
     * Set once in the constructor; values outside 0 to 8 behave like 8 through the default branch.
     */
    public final int kind;

    public TextViewChecker(int kind) {
        this.kind = kind;
    }

    // The static reads only make sure the owning classes are loaded.
    @Override
    public final Object invoke(Object o) {
        switch (this.kind) {
            case 0: {
                TextView view = (TextView) o;
                int viewType = DrawerAdapter.VIEW_TYPE_ITEM;
                return AppTypefaces.regular;
            }
            case 1: {
                TextView view = (TextView) o;
                return AppTypefaces.regular;
            }
            case 2: {
                TextView view = (TextView) o;
                int initialIndex = VaccinationCerfsActivity.CertAdapter.INITIAL_INDEX;
                return AppTypefaces.regular;
            }
            case 3: {
                TextView view = (TextView) o;
                int zeroCount = WhatsappReminderListFragment.ReminderAdapter.ZERO_COUNT;
                return AppTypefaces.regular;
            }
            case 4: {
                TextView view = (TextView) o;
                int none = ProfileMainFragment.NONE;
                // Any other colour, for example opaque grey 0xFF404040, falls back to regular.
                return view.getCurrentTextColor() == -16777216 ? AppTypefaces.gilroyBold : AppTypefaces.regular;
            }
            case 5: {
                View view = (TextView) o;
                String groupIdKey = NPSpecTreeActivity.extraProfGroupId;
                // Only the id is checked here, so the text colour has no effect for this kind.
                return view.getId() == R.id.name ? AppTypefaces.gilroyBold : AppTypefaces.regular;
            }
            case 6: {
                TextView view = (TextView) o;
                int defaultTab = ReportsFragment.DEFAULT_TAB;
                return AppTypefaces.regular;
            }
            case 7: {
                TextView view = (TextView) o;
                return AppTypefaces.regular;
            }
            // Kinds 7 and 8 behave the same, so adding a rule for one of them needs its own case.
            default: {
                TextView view = (TextView) o;
                return AppTypefaces.regular;
            }
        }
    }
}
