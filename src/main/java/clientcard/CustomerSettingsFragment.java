/*
 * Shows a client's settings cards for loyalty discounts, blacklist, rating and groups, and wires
 * their switches and taps. `onCreateView` binds the layout and fails fast on a missing view. It
 * then sets the title and comment typefaces and forwards scroll offsets to the host's
 * `ScrollCallbacks`. `onViewCreated` registers padding, sets each switch from the current master
 * and contact, and only then attaches listeners. The listeners are `SwitchToggleListener`,
 * `CheckedChangeHandler` and `ClickDispatcher`, each built with this fragment. The rating card
 * opens the review editor with request code 3.
 */
package clientcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;


import android.content.Intent;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.EditReviewCustomerActivity;
import app.listeners3.ClickDispatcher;

import databinding.CustomerSettingsBinding;

import app.screens.CheckedChangeHandler;

import app.calendar2.SwitchToggleListener;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.view.CustomScrollView;

import fonts.AppTypefaces;
import androidx.viewbinding.ViewBindings;

public final class CustomerSettingsFragment extends ClientCardFragment {

   /** Read by the shared dialog and runnable hubs (DialogAction 3, ScreenActionRunnable). */
   public static final int initialValue = 0;

   /**
    * Assigned once in `onCreateView`; null before then.
    */
   public CustomerSettingsBinding binding;

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View  binderView =
         inflater.inflate(R.layout.fragment_db_customer_settings, container, false);

      // id of the view looked up last; named in the error when that view is missing
      int missingId = R.id.blacklist_card;
      // `missingId` is set to each id just before its lookup, so the first null result leaves it
      // naming that view. Example: if `discounts_switch` is absent, the error names
      // `discounts_switch`.
      CustomerSettingsBinding created = null;
      // `blacklist_card`, `group_image` and `rating_image` are only checked for presence; the
      // binding does not keep them.
      if (ViewBindings.findChildViewById(binderView, R.id.blacklist_card) != null) {
         missingId = R.id.blacklist_comment;
         TextView blacklistComment = (TextView) ViewBindings.findChildViewById(binderView, R.id.blacklist_comment);
         if (blacklistComment != null) {
            missingId = R.id.blacklist_switch;
            Switch blacklistSwitch = (Switch) ViewBindings.findChildViewById(binderView, R.id.blacklist_switch);
            if (blacklistSwitch != null) {
               missingId = R.id.blacklist_title;
               TextView blacklistTitle = (TextView) ViewBindings.findChildViewById(binderView, R.id.blacklist_title);
               if (blacklistTitle != null) {
                  missingId = R.id.discounts_card;
                  CardView discountsCard = (CardView) ViewBindings.findChildViewById(binderView, R.id.discounts_card);
                  if (discountsCard != null) {
                     missingId = R.id.discounts_comment;
                     TextView discountsComment = (TextView) ViewBindings.findChildViewById(binderView, R.id.discounts_comment);
                     if (discountsComment != null) {
                        missingId = R.id.discounts_switch;
                        Switch discountsSwitch = (Switch) ViewBindings.findChildViewById(binderView, R.id.discounts_switch);
                        if (discountsSwitch != null) {
                           missingId = R.id.discounts_title;
                           TextView discountsTitle = (TextView) ViewBindings.findChildViewById(binderView, R.id.discounts_title);
                           if (discountsTitle != null) {
                              missingId = R.id.group_image;
                              if (ViewBindings.findChildViewById(binderView, R.id.group_image) != null) {
                                 missingId = R.id.groups_card;
                                 CardView groupsCard = (CardView) ViewBindings.findChildViewById(binderView, R.id.groups_card);
                                 if (groupsCard != null) {
                                    missingId = R.id.groups_comment;
                                    TextView groupsComment = (TextView) ViewBindings.findChildViewById(binderView, R.id.groups_comment);
                                    if (groupsComment != null) {
                                       missingId = R.id.groups_title;
                                       TextView groupsTitle = (TextView) ViewBindings.findChildViewById(binderView, R.id.groups_title);
                                       if (groupsTitle != null) {
                                          missingId = R.id.layout;
                                          LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(binderView, R.id.layout);
                                          if (layout != null) {
                                             missingId = R.id.rating_card;
                                             CardView ratingCard = (CardView) ViewBindings.findChildViewById(binderView, R.id.rating_card);
                                             if (ratingCard != null) {
                                                missingId = R.id.rating_comment;
                                                TextView ratingComment =
                                                   (TextView) ViewBindings.findChildViewById(binderView, R.id.rating_comment);
                                                if (ratingComment != null) {
                                                   missingId = R.id.rating_image;
                                                   if (ViewBindings.findChildViewById(binderView, R.id.rating_image) != null) {
                                                      missingId = R.id.rating_title;
                                                      TextView ratingTitle =
                                                         (TextView) ViewBindings.findChildViewById(binderView, R.id.rating_title);
                                                      if (ratingTitle != null) {
                                                         // The inflated root is itself the scroll view and
                                                         // fills both the root and scrollView slots; the cast
                                                         // throws for any other root type.
                                                         CustomScrollView scrollView = (CustomScrollView) binderView;
                                                         created = new CustomerSettingsBinding(scrollView, blacklistComment,
                                                            blacklistSwitch, blacklistTitle, discountsCard, discountsComment,
                                                            discountsSwitch, discountsTitle, groupsCard, groupsComment,
                                                            groupsTitle, layout, ratingCard, ratingComment, ratingTitle,
                                                            scrollView);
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
      // Throws rather than returning a partial binding, so every `getBinding` field used later is
      // non-null.
      if (created == null) {
         String resourceName = binderView.getResources().getResourceName(missingId);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }
      this.binding = created;

      // Titles get the bold face and comments the regular one.
      AppTypefaces.setFont(AppTypefaces.gilroyBold,
         getBinding().discountsTitle, getBinding().blacklistTitle, getBinding().ratingTitle, getBinding().groupsTitle);
      AppTypefaces.setFont(AppTypefaces.regular,
         getBinding().discountsComment, getBinding().blacklistComment, getBinding().ratingComment, getBinding().groupsComment);
      getBinding().scrollView.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {

         @Override
         public void onScrolled(CustomScrollView scrollView, int scrollY) {
            // `listener` is read at scroll time, so a host assigned after creation still receives
            // offsets.
            if (listener != null) {
               listener.onScrolled(scrollY);
            }
         }
      }
      );
      // The host gets the scroll view only if it is already set when the view is created.
      if (this.listener != null) {
         this.listener.bindScrollView(getBinding().scrollView);
      }

      return getBinding().rootView;
   }

   /**
    * Does not call super, so the base class's typeface pass over text views does not run here.
    */
   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      if (this.listener != null) {
         // The host can later push top and bottom padding onto the inner layout; left and right
         // are always reset to 0.
         this.listener.setPaddingListener(new PaddingListener() {

            @Override
            public void onPaddingChanged(int top, int bottom) {
               getBinding().layout.setPadding(0, top, 0, bottom);
            }
         }
         );
      }

      Master master = GlobalData.getInstance().getCurrentMaster();
      // The discount card shows only when a master exists, its program is on and a contact is
      // loaded. Otherwise the card is hidden, though the switch listener below is still attached.
      if (master != null && master.loyalty_program_enabled && getContact() != null ) {
         this.getBinding().discountsCard.setVisibility(View.VISIBLE);
         // The switch is on when the client is not excluded: `true ^ excluded` inverts the flag,
         // so `excluded=false` gives checked=true.
         this.getBinding().discountsSwitch.setChecked(true ^ this.getContact().is_excluded_from_loyalty_program);
      } else {
         this.getBinding().discountsCard.setVisibility(View.GONE);
      }

      // Attached only after `setChecked` above, so setting the initial state does not fire the
      // handler.
      this.getBinding().discountsSwitch.setOnCheckedChangeListener(new SwitchToggleListener(this, 2));

      // Stays off when no contact is set, which the discount check above allows. The state is set
      // before the listener is attached for the same reason as above.
      getBinding().blacklistSwitch.setChecked(getContact() != null && getContact().isBlocked());
      getBinding().blacklistSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));

      // As on the legacy client screen: only a saved contact (id above 0) can be rated, and the
      // review editor gets its profile_id.
      getBinding().ratingCard.setOnClickListener(card -> {
         Contact contact = getContact();
         if (contact != null && contact.id > 0) {
            Intent intent = new Intent(getActivity(), EditReviewCustomerActivity.class);
            intent.putExtra(EditReviewCustomerActivity.CUSTOMER_ID, contact.profile_id);
            startActivityForResult(intent, 3);
         }
      });
      // Group taps go to `ClickDispatcher`, built with this fragment and 13.
      getBinding().groupsCard.setOnClickListener(new ClickDispatcher(this, 13));
   }

   public CustomerSettingsBinding getBinding() {
      return this.binding;
   }
}
