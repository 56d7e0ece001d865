/*
 * Builds a title-less quit dialog with create-account, quit and cancel buttons and, when the
 * current master has accounts, a horizontal account list. Each button click goes to the
 * AccountSelectionListener given to the constructor when it is not null, and every click then
 * dismisses the dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import app.adapters.AccountAdapter;
import app.data.SalonQueries;
import app.accounts.AccountSelectionListener;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Account;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class QuitDialog extends Dialog implements View.OnClickListener {
    public boolean fullMode;
    public AccountSelectionListener listener;
    public Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, which
        // otherwise throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_quit);
        // Throws NullPointerException when the application instance is not set, before any views
        // are wired.
        Objects.requireNonNull(SalonApp.instance);
        this.findViewById(R.id.create_account).setOnClickListener(this);
        this.findViewById(R.id.quit).setOnClickListener(this);
        this.findViewById(R.id.quit_cancel).setOnClickListener(this);
        // The constructor always sets fullMode, so full_mode_layout is hidden here.
        boolean fullMode = this.fullMode;
        if (fullMode) {
            this.findViewById(R.id.full_mode_layout).setVisibility(View.GONE);
        }
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.accounts_recycler_view);
        recyclerView.setHasFixedSize(true);
        // The list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        Master master = GlobalData.getInstance().getCurrentMaster();
        LinearLayout chooseAccountLayout = (LinearLayout) this.findViewById(R.id.choose_account_layout);
        // Hidden by default and shown only for a current master whose account query returns at
        // least one entry; with no master, a null result or an empty list the section stays gone.
        chooseAccountLayout.setVisibility(View.GONE);
        if (master != null) {
            List<Account> accounts = SalonQueries.getAccountsForMaster(master);
            if (accounts != null && accounts.size() > 0) {
                chooseAccountLayout.setVisibility(View.VISIBLE);
                // The adapter gets the same listener the buttons report to.
                recyclerView.setAdapter(new AccountAdapter(accounts, this.listener, 1));
            }
        }
    }

    /**
     * Stores the context for the list's layout manager and the listener used by the buttons and
     * the adapter.
     */
    public QuitDialog(Context context, AccountSelectionListener logoutListener) {
        super(context);
        this.context = context;
        this.listener = logoutListener;
        this.fullMode = true;
    }

    @Override
    public void onClick(View view) {
        // quit_cancel has no case, so a click on it only dismisses.
        switch(view.getId()) {
            case R.id.create_account: {
                if (this.listener != null) {
                    this.listener.onCreateAccount();
                }
                break;
            }
            case R.id.quit: {
                if (this.listener != null) {
                    this.listener.onLogout();
                }
                break;
            }
        }

        // Runs after the listener call, so the listener still sees an open dialog.
        this.dismiss();
    }
}
