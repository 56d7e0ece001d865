/*
 * Maps a TextView to AppTypefaces.regular, with the rule picked by kind and eight shared
 * instances; only kind 7, and any value that reaches the default branch, also changes the view.
 * There the text colour is compared with -1, which is 0xFFFFFFFF, opaque white: any other colour
 * is replaced by opaque black (-16777216), while white text keeps its colour and gets the
 * bg_confirm_button_selector background. Every input is cast to TextView first, so any other
 * object type throws ClassCastException.
 */
package app.adapters;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import fonts.AppTypefaces;
import registration.ConfirmPhoneFragment;

import ru.dalvetix.R;
import ru.eldenex.screens.contacts.card.note.CustomerNoteEditDBActivity;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;
import ru.eldenex.screens.profile.screens.address.AddressProfileActivity;
import ru.eldenex.screens.profile.screens.password.ChangePasswordDBActivity;
import ru.eldenex.screens.profile.screens.site.PersonalSiteDBActivity;

/**
 * One Function1 whose behaviour is picked by `kind`. KIND_0 to KIND_7 are shared instances, and
 * every branch returns AppTypefaces.NORMAL.
 */
public final class TextViewStyler implements Function1 {
    public static final TextViewStyler KIND_0 = new TextViewStyler(0);
    public static final TextViewStyler KIND_1 = new TextViewStyler(1);
    public static final TextViewStyler KIND_2 = new TextViewStyler(2);
    public static final TextViewStyler KIND_3 = new TextViewStyler(3);
    public static final TextViewStyler KIND_4 = new TextViewStyler(4);
    public static final TextViewStyler KIND_5 = new TextViewStyler(5);
    public static final TextViewStyler KIND_6 = new TextViewStyler(6);
    public static final TextViewStyler KIND_7 = new TextViewStyler(7);
    /**
     * Kinds 0 to 6 only return the typeface; 7 and any value outside 0 to 6 run the default
     * branch.
     */
    public final int kind;

    public TextViewStyler(int kind) {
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
                String noteKey = CustomerNoteEditDBActivity.EXTRA_TEXT;
                return AppTypefaces.regular;
            }
            case 3: {
                TextView view = (TextView) o;
                String contactKey = CustomerDBEditActivity.EXTRA_CONTACT_KEY;
                return AppTypefaces.regular;
            }
            case 4: {
                TextView view = (TextView) o;
                int defaultValue = AddressProfileActivity.DEFAULT;
                return AppTypefaces.regular;
            }
            case 5: {
                TextView view = (TextView) o;
                int defaultValue = ChangePasswordDBActivity.DEFAULT;
                return AppTypefaces.regular;
            }
            case 6: {
                TextView view = (TextView) o;
                int defaultMode = ConfirmPhoneFragment.DEFAULT_MODE;
                return AppTypefaces.regular;
            }
            default: {
                TextView view = (TextView) o;
                int flags = PersonalSiteDBActivity.NO_FLAGS;
                // For example, grey text becomes black with its background unchanged, while white
                // text keeps its colour over the selector background; a second call on text that
                // was made black leaves it black.
                if (view.getCurrentTextColor() != -1) {
                    view.setTextColor(-16777216);
                } else {
                    view.setBackgroundResource(R.drawable.bg_confirm_button_selector);
                }
                // The typeface is the same whichever way the colour check went.
                return AppTypefaces.regular;
            }
        }
    }
}
