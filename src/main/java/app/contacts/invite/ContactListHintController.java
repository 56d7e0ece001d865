/*
 * Shows up to two one-time hints on the contacts list and records in the "salon_preferences" store
 * which ones were shown. The contacts field must be filled before showHint is called. If some
 * contact passes FunctionalSelector.isContactActive and KEY_FIRST_SHOWN is absent, it draws a
 * round icon bitmap and starts DBClientHintDialogActivity for result 4546. Otherwise, if
 * KEY_SECOND_SHOWN is absent, it calls DBClientHintDialogActivity.show. Each key is written right
 * after its hint, so each hint appears at most once while the preferences keep that key.
 */
package app.contacts.invite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.screens.FunctionalSelector;

import java.util.ArrayList;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;

public final class ContactListHintController
{
    /**
     * Only the presence of these keys is checked, never the boolean stored under them.
     */
    private static final String KEY_FIRST_SHOWN = "ContactListHintController.KEY_FIRST_SHOWN";
    private static final String KEY_SECOND_SHOWN = "ContactListHintController.KEY_SECOND_SHOWN";

    public boolean hintShown = false;
    public ArrayList<Contact> contacts = new ArrayList<>();
    public Fragment fragment;

    public final void showHint(final Fragment fragment)
    {
        // Stored before the activity check, so the field holds the last fragment passed even when
        // nothing is shown.
        this.fragment = fragment;

        if (fragment.getActivity() == null)
        {
            // A detached fragment has no activity for preferences or intents, so nothing is shown
            // or recorded.
            return;
        }

        boolean hasActiveContact = AppUtils.findFirst(this.contacts, FunctionalSelector.isContactActive) != null;
        SharedPreferences preferences = fragment.getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        if (hasActiveContact)
        {
            // The first hint can only appear once some contact is active; with no active contacts
            // the second hint may come first.
            if(!preferences.contains(KEY_FIRST_SHOWN))
            {

                String key = DBClientHintDialogActivity.HEADER;

                if (fragment.getActivity() != null)
                {
                    Intent intent = new Intent(fragment.getActivity(), DBClientHintDialogActivity.class);

                    // The header bitmap is a square of this size holding a white filled circle
                    // with the drawable centred on it.
                    int size = AppUtils.dpToPx(48, fragment.getActivity());
                    Bitmap result = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);

                    Canvas c = new Canvas(result);

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.WHITE);
                    c.drawOval(new RectF(0,0,size, size), paint);

                    Drawable d = ContextCompat.getDrawable(fragment.getActivity(), R.drawable.ic_db_contact_has_app);
                    d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));

                    // Centres the drawable at its intrinsic size: with size 144 and a 96-pixel
                    // icon, both axes shift by (144 - 96) / 2 = 24.
                    c.translate(0 + (size - d.getIntrinsicWidth()) / 2f,  0 + (size - d.getIntrinsicHeight()) / 2f);

                    d.draw(c);


                    DisplayMetrics dm = new DisplayMetrics();
                    fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // The hint's vertical position is 40% of the display height: a 2000-pixel
                    // display gives 800.
                    intent.putExtra("EXTRA_POSITION_Y", (int)(0.4 * dm.heightPixels));

                    intent.putExtra(DBClientHintDialogActivity.HEADER, result);
                    intent.putExtra("EXTRA_TEXT", R.string.dash_contacts_app_hint);
                    fragment.startActivityForResult(intent, 4546);
                    // Passing 0, 0 drops the transition, so the hint appears over the list without
                    // animation.
                    fragment.getActivity().overridePendingTransition(0, 0);
                }

                editor = preferences.edit();
                // Recorded as soon as the first hint starts; the second hint waits for a later
                // call.
                editor.putBoolean(KEY_FIRST_SHOWN, true);
            }
            else
            {
                if(preferences.contains(KEY_SECOND_SHOWN))
                {
                    return;
                }

                DBClientHintDialogActivity.show(this.fragment);
                editor = preferences.edit();
                editor.putBoolean(KEY_SECOND_SHOWN, true);
            }
        }
        else
        {
            if(preferences.contains(KEY_SECOND_SHOWN))
            {
                return;
            }

            DBClientHintDialogActivity.show(this.fragment);
            editor = preferences.edit();
            editor.putBoolean(KEY_SECOND_SHOWN, true);
        }

        // commit writes synchronously; every path that reaches here has assigned editor, because
        // the other paths return early.
        editor.commit();
    }
}
