/*
 * Base fragment for the pages of a client card. The host activity sets `listener` (a
 * `ScrollCallbacks`); subclasses report scroll offsets and their scroll view to it, and hand it a
 * `PaddingListener`. `getContact` reads the contact from the hosting `CustomerCardDBActivity`'s
 * contact holder. `validate` accepts by default.
 */
package clientcard;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import ru.dalvetix.model.Contact;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;

import fonts.AppTypefaces;

public class ClientCardFragment extends Fragment {

   public interface ScrollCallbacks {
      void setPaddingListener(PaddingListener listener);
      void onScrolled(int y);
      void bindScrollView(View view);
   }

   public interface PaddingListener {
      void onPaddingChanged(int top, int bottom);
   }

   public ScrollCallbacks listener;

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      AppTypefaces.applyToTextViews(view, TextStyler.INSTANCE);
   }

   public boolean validate() {
      return true;
   }

   public final Contact getContact() {
      CustomerCardDBActivity activity = (CustomerCardDBActivity) getActivity();
      // Returns null while the fragment is detached. The cast throws if the fragment is hosted by
      // any other activity type.
      return activity != null ? activity.getContactHolder().getContact() : null;
   }
}
