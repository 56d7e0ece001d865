/*
 * Binds accounts to rows that show the master's name, or the master's email when the name is
 * empty. A tap passes the row's account id to the listener. The mode set at construction only
 * decides whether a row stretches to the parent's width.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.accounts.AccountSelectionListener;
import ru.dalvetix.R;
import ru.dalvetix.model.Account;

/**
 * The master's other accounts; a tap hands the account id to the listener. MODE_ROW shows the
 * accounts side by side (the quit dialog), MODE_LIST one under the other (the accounts screen).
 */
public final class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountHolder> {
    public static final int MODE_ROW = 1;
    public static final int MODE_LIST = 2;

    public final List<Account> accounts;
    public final AccountSelectionListener listener;
    public final int mode;

    /**
     * The list is kept as passed, so later changes to it appear only once the adapter is notified.
     */
    public AccountAdapter(List<Account> accounts, AccountSelectionListener listener, int mode) {
        this.accounts = accounts;
        this.listener = listener;
        this.mode = mode;
    }

    public static final class AccountHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public AccountHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.account_name);
        }
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account, parent, false);
        // In list mode a row fills the parent's width; any other mode keeps the width set in the
        // layout.
        if (mode == MODE_LIST) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new AccountHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountHolder holder, int position) {
        final Account account = accounts.get(position);
        // A missing master gives empty text. A master with an empty name falls back to the
        // master's email.
        String name = account.master != null ? account.master.getName() : "";
        holder.nameView.setText(name.isEmpty() && account.master != null ? account.master.email : name);
        // The click handler is replaced on each bind, so a recycled row reports the account it now
        // shows; with no listener, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAccountSelected(account.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }
}
