/*
 * Each action index expects a target of one matching type and casts it, so a mismatched pair
 * throws ClassCastException when run. The actions are: open a blank vaccination certificate
 * editor, swap a dashboard back button for a menu button, re-filter a contacts list, confirm a
 * customer group deletion, and save group membership changes. The rest close a hint screen without
 * animation, refresh a continue button, scroll a portfolio list to the top, or by default show an
 * income report.
 */
package app.vaccination;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;
import ru.dalvetix.screens.vaccination.VaccinationCerfsActivity;
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;
import ru.dalvetix.screens.customergroups.GroupToContactsActivity;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;

import app.api.callbacks.SalonRepository;
import app.clicks.ClickHandler;
import app.clicks.DashboardFragment;
import app.clients.ContactsListLoader;
import app.clients.ListLoader;
import app.contacts.groups.GroupContactsUpdateCallback;
import app.contacts.groups.GroupDeleteClickListener;
import app.reports.income.IncomeReportFragment;
import app.reports.tabs.ReportsFragment;
import app.ui.binding.NotificationSwitchBinding;
import registration.PhoneNumberFragment;

/** Runs one of several deferred UI actions on the given target, chosen by the action index. */
public final class UiActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public UiActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        switch (action) {
            // The editor gets an empty VaccinationCert as its extra and reports back to the
            // activity's result handler under request code 9833.
            case 0: {
                final VaccinationCerfsActivity activity = (VaccinationCerfsActivity) target;
                final VaccinationCert cert = new VaccinationCert();
                final Intent intent = new Intent(activity, VaccCertEditActivity.class);
                intent.putExtra(VaccCertEditActivity.EXTRA_CERT, cert);
                activity.startActivityForResult(intent, 9833);
                break;
            }
            case 1: {
                final DashboardFragment fragment = (DashboardFragment) target;
                ImageView backButton = null;
                final NotificationSwitchBinding binding = fragment.binding;
                if (binding != null) {
                    final View root = (FrameLayout) binding.rootView;
                    if (root != null) {
                        backButton = (ImageView) root.findViewById(R.id.back_button);
                    }
                }
                // If the binding, its root or the back_button view is missing, this action does
                // nothing.
                if (backButton == null) {
                    break;
                }
                backButton.setOnClickListener(new ClickHandler(fragment, 1));
                backButton.setImageResource(R.drawable.ic_dash_menu);
                break;
            }
            case 2: {
                // Re-applies the loader's own current query.
                final ListLoader loader = (ContactsListLoader) target;
                loader.filter(loader.query);
                break;
            }
            case 3: {
                final CustomerGroupEditActivity activity = (CustomerGroupEditActivity) target;
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog. Only OK, which hands off to GroupDeleteClickListener, or Cancel, which
                // just dismisses, closes it.
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.dash_contacts_groups_delete)
                    .setMessage(R.string.dash_contacts_groups_delete_prompt).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new GroupDeleteClickListener(activity))
                    .setNegativeButton(R.string.cancel, null).show();
                break;
            }
            case 4: {
                final GroupToContactsActivity activity = (GroupToContactsActivity) target;
                // added and removed come from comparing currentSelection with originalSelection.
                // If both are empty, the screen closes with no request; otherwise both lists go to
                // updateGroupContacts together with GroupContactsUpdateCallback.
                final List<Contact> added = activity.currentSelection.checkedOnlyHere(activity.originalSelection);
                final List<Contact> removed = activity.currentSelection.checkedOnlyThere(activity.originalSelection);
                if (added.isEmpty() && removed.isEmpty()) {
                    activity.finish();
                } else {
                    SalonRepository.getInstance().updateGroupContacts(activity.group.id, added, removed,
                        new GroupContactsUpdateCallback(activity, added, removed));
                }
                break;
            }
            case 5: {
                final DBProfileHintDialogActivity activity = (DBProfileHintDialogActivity) target;
                activity.finish();
                // Called after finish with zero animations, so the screen closes without a
                // transition.
                activity.overridePendingTransition(0, 0);
                break;
            }
            case 6:
                ((PhoneNumberFragment) target).updateContinueButtonVisibility();
                break;
            case 7: {
                final DBPortfolioNew portfolio = (DBPortfolioNew) target;
                // The scroll runs only while the view is attached to a window, so a run after
                // detaching does nothing.
                if (portfolio.isAttachedToWindow()) {
                    portfolio.recycler.scrollToPosition(0);
                }
                break;
            }
            // Every index outside 0 to 7 lands here, so its target must be a ReportsFragment.
            default:
                ((ReportsFragment) target).showReport(new IncomeReportFragment(), 0);
        }
    }
}
