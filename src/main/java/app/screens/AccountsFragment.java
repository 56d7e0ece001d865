/*
 * Shows the current master's accounts and sends every choice on to onboarding: creating an
 * account, picking one, or logging out. onCreateView reads the master from GlobalData, loads its
 * accounts through SalonQueries, and shows the chooser layout only when that list has entries.
 * Create and select both go through openOnboarding, which clears session data, starts
 * Onboarding2Activity and finishes the host activity. Logout first shows a confirm dialog, and
 * LogoutHandler receives the answer.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import app.accounts.AccountSelectionListener;
import app.adapters.AccountAdapter;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.Account;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;

public class AccountsFragment extends BaseFragment implements AccountSelectionListener, View.OnClickListener {
    public AccountsFragment() {
    }

    @Override
    public void onCreateAccount() {
        // Passing null leaves out the "account_id" extra, so onboarding opens with no account
        // chosen, the same as the create button.
        this.openOnboarding((Integer)null);
    }

    @Override
    public void onAccountSelected(final int id) {
        // The int id is boxed into openOnboarding's Integer parameter and sent as the "account_id"
        // extra.
        this.openOnboarding(id);
    }

    @Override
    public void onLogout() {
        // The dialog reports the user's choice to LogoutHandler as a Message. Only what == 1 leads
        // to logout, and any other reply leaves this screen as it is.
        AppUtils.showConfirmDialog(this.getActivity(), new LogoutHandler(this), this.getResources().getString(R.string.alert_dialog_exit_title), this.getResources().getString(R.string.alert_dialog_exit), this.getResources().getString(R.string.alert_dialog_yes), this.getResources().getString(R.string.alert_dialog_no));
    }

    @Override
    public void onClick(final View v) {
        // Ids other than the two buttons wired in onCreateView fall through with no action.
        switch(v.getId()) {
            case R.id.create_account:
                this.openOnboarding((Integer)null);
                break;
            case R.id.quit:
                // Quit shares the confirm-dialog path with the adapter's logout callback.
                this.onLogout();
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup view, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        final View inflate = inflater.inflate(R.layout.fragment_accounts, view, false);
        inflate.findViewById(R.id.create_account).setOnClickListener(this);
        inflate.findViewById(R.id.quit).setOnClickListener(this);
        final RecyclerView recyclerView = (RecyclerView)inflate.findViewById(R.id.accounts_recycler_view);
        // The list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        final Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        final LinearLayout linearLayout = (LinearLayout)inflate.findViewById(R.id.choose_account_layout);
        // The chooser is hidden by default. With no current master, or a null or empty account
        // list, it stays hidden and the recycler gets no adapter.
        linearLayout.setVisibility(View.GONE);
        if (currentMaster != null) {
            final List<Account> accountsForMaster = SalonQueries.getAccountsForMaster(currentMaster);
            if (accountsForMaster != null && accountsForMaster.size() > 0) {
                linearLayout.setVisibility(View.VISIBLE);
                // This fragment is passed as the listener, so the adapter's selections arrive at
                // onAccountSelected.
                recyclerView.setAdapter(new AccountAdapter(accountsForMaster, this, 2));
            }
        }
        return inflate;
    }

    /**
     * Session data is cleared before onboarding starts. The intent has FLAG_ACTIVITY_CLEAR_TOP,
     * and this activity is finished as well.
     */
    public final void openOnboarding(final Integer n) {
        // Clearing happens before the intent is built, so onboarding starts from an empty session
        // whether or not an id is given.
        SalonRepository.getInstance().clearSessionData();
        final Intent intent = new Intent(this.getActivity(), Onboarding2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (n != null) {
            intent.putExtra("account_id", n);
        }
        this.startActivity(intent);
        // Finishing right after startActivity removes this screen from the back stack, so Back
        // from onboarding does not return here.
        this.getActivity().finish();
    }

    /**
     * The handler is a static nested class that holds the fragment through a WeakReference, so a
     * pending dialog reply does not keep the fragment strongly reachable.
     */
    public static final class LogoutHandler extends Handler {
        public final WeakReference<AccountsFragment> fragmentRef;

        public LogoutHandler(final AccountsFragment accountsFragment) {
            this.fragmentRef = new WeakReference<AccountsFragment>(accountsFragment);
        }

        @Override
        public void handleMessage(Message logout) {
            if (logout.what == 1) {
                Fragment fragment = this.fragmentRef.get();
                Objects.requireNonNull(fragment);
                try {
                    // Any exception from logout is printed and swallowed, so the move to
                    // onboarding still happens when logout fails.
                    SalonRepository.getInstance().logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This path does not call clearSessionData and puts no account id, unlike
                // openOnboarding.
                Intent intent = new Intent(fragment.getActivity(), Onboarding2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
            }
        }
    }
}
